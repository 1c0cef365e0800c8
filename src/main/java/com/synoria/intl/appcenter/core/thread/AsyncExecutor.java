/*
 * Entry point for submitting background runnables, where getInstance returns whatever
 * DefaultAsyncExecutor.getDefault provides.
 */
package com.synoria.intl.appcenter.core.thread;

public abstract class AsyncExecutor {

    public static AsyncExecutor getInstance() {
        return DefaultAsyncExecutor.getDefault();
    }

    public abstract AsyncTask submit(Runnable task, ExecObserver observer);

}
