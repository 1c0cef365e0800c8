// Stand-in for the in-house domain library's main-thread provider (com.synoria.intl.domain.executor.impl.ExecutorProvider), over a Handler on the main Looper.
package com.synoria.intl.domain.executor.impl;

import android.os.Handler;
import android.os.Looper;

import com.synoria.intl.domain.executor.MainThread;

/**
 * The app's one MainThread: posts each runnable to the main Looper's queue.
 */
public class ExecutorProvider implements MainThread {

    private static volatile ExecutorProvider instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private ExecutorProvider() {
    }

    public static ExecutorProvider getInstance() {
        if (instance == null) {
            synchronized (ExecutorProvider.class) {
                if (instance == null) {
                    instance = new ExecutorProvider();
                }
            }
        }
        return instance;
    }

    @Override
    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
