/*
 * Submits each runnable to the AsyncExecutor instance with null as the observer, so no completion
 * callback is passed, and returns the resulting AsyncTask.
 */
package com.synoria.intl.appcenter.core.thread.component;

import com.synoria.intl.appcenter.core.thread.AsyncExecutor;
import com.synoria.intl.appcenter.core.thread.AsyncTask;

public class TaskComponent implements IExecComponent {

    private AsyncExecutor asyncExecutor = AsyncExecutor.getInstance();

    public AsyncTask execute(Runnable runnable) {
        return asyncExecutor.submit(runnable, null);
    }

}
