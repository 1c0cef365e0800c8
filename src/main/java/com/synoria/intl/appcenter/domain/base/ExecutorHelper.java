/*
 * Runs callables one at a time on a shared background thread and blocks the caller until each one
 * finishes.
 */
package com.synoria.intl.appcenter.domain.base;

import android.support.annotation.Nullable;

import com.synoria.intl.appcenter.util.AppLog;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorHelper {

    /**
     * Zero core threads and an unbounded queue allow at most one worker, which exits after 60 idle
     * seconds.
     */
    private static final ExecutorService executor =
            new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    @Nullable
    protected static <T> T submitAndGet(Callable<T> task) {
        Future<T> future = executor.submit(task);
        T result = null;
        try {
            // Any failure is logged and yields null.
            result = future.get();
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return result;
    }
}
