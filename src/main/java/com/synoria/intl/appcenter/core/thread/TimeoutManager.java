/*
 * Keeps a map from timeout observers to scheduled futures, together with a scheduler backed by one
 * thread. TimeoutObserver declares no methods, and AsyncTaskImpl implements it.
 */
package com.synoria.intl.appcenter.core.thread;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

class TimeoutManager {
    private Map<TimeoutObserver, ScheduledFuture<?>> timeouts = new HashMap<>();
    private ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

    interface TimeoutObserver {

    }

}
