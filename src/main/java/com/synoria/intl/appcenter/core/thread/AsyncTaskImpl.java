/*
 * Wraps a runnable in a FutureTask whose callable is this object. Running the future runs the
 * task, then notifies the cleaner, then the observer, and yields true. If the runnable throws,
 * neither callback is reached and the future holds the exception instead.
 */
package com.synoria.intl.appcenter.core.thread;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

class AsyncTaskImpl implements AsyncTask, TimeoutManager.TimeoutObserver, Callable {
    private final ExecObserver observer;
    private final FutureTask<Boolean> future;
    private final Runnable task;
    private final TaskCleaner cleaner;

    protected AsyncTaskImpl(Runnable task, ExecObserver observer, TaskCleaner cleaner) {
        this.task = task;
        // The future calls back into call only when it is run, by which point observer and cleaner
        // have been assigned.
        this.future = new FutureTask<>(this);
        this.observer = observer;
        this.cleaner = cleaner;
    }

    @Override
    public Object call() throws Exception {
        return execute();
    }

    public Boolean execute() throws Exception {
        task.run();
        // The cleaner is told before the observer, and either one is skipped when null.
        notifyCleaner();
        notifyObserver();
        return true;
    }

    public FutureTask<Boolean> getFuture() {
        return future;
    }

    private void notifyCleaner() {
        if (cleaner != null) {
            cleaner.clean(this);
        }
    }

    private void notifyObserver() {
        if (observer != null) {
            observer.onComplete();
        }
    }

    public interface TaskCleaner {
        void clean(AsyncTaskImpl task);
    }

}
