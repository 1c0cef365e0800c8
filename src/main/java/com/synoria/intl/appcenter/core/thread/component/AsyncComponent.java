/*
 * Plugin that hands each runnable to its own TaskComponent, which submits it to the shared
 * AsyncExecutor and returns the resulting AsyncTask.
 */
package com.synoria.intl.appcenter.core.thread.component;

import com.synoria.intl.appcenter.core.thread.AsyncTask;
import com.synoria.intl.themplugin.base.PluginBase;

public class AsyncComponent extends PluginBase implements IExecComponent {
    private TaskComponent taskComponent = new TaskComponent();

    public AsyncTask execute(Runnable task) {
        return taskComponent.execute(task);
    }

}
