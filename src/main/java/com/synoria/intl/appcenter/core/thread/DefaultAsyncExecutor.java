package com.synoria.intl.appcenter.core.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each submitted task on a pool of background threads; the observer is told once the task
 * has run.
 */
class DefaultAsyncExecutor extends AsyncExecutor {
    private static final DefaultAsyncExecutor DEFAULT = new DefaultAsyncExecutor();

    private final ExecutorService pool = Executors.newCachedThreadPool();

    static AsyncExecutor getDefault() {
        return DEFAULT;
    }

    @Override
    public AsyncTask submit(Runnable task, ExecObserver observer) {
        AsyncTaskImpl asyncTask = new AsyncTaskImpl(task, observer, null);
        pool.execute(asyncTask.getFuture());
        return asyncTask;
    }
}
