/*
 * Runs a plugin update on the shared thread pool and exposes its result as a FutureTask. create
 * starts the task at once through PluginManager.execute and returns it, or returns null when there
 * is no workspace. The callable first prunes old versions on disk. It then asks the Updater for a
 * newer build of the workspace's newest plugin and installs any result into the workspace. get()
 * yields the installed FilePlugin, or null when the updater found nothing.
 */
package com.meizu.dynamic;

import com.meizu.dynamic.util.DynamicLog;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class PluginUpdateTask extends FutureTask<FilePlugin> {

    static class UpdateCallable implements Callable<FilePlugin> {

        private PluginWorkSpace workSpace;
        private Updater updater;

        public UpdateCallable(PluginWorkSpace workSpace, Updater updater) {
            this.workSpace = workSpace;
            this.updater = updater;
        }

        @Override
        public FilePlugin call() throws Exception {
            return runUpdate();
        }

        /**
         * The returned FilePlugin is the one passed to installPlugin, not the moved copy that
         * installPlugin returns.
         */
        public FilePlugin runUpdate() throws Exception {
            try {
                workSpace.cleanHistory();
                Plugin plugin = workSpace.getPlugin();
                DynamicLog.debug("check update [packageName=" + plugin.getPackageName() + ", " +
                        "versionName=" + plugin.getVersionName() + ", versionCode=" + plugin.getVersionCode() + "]");
                FilePlugin filePlugin = updater.update(plugin);
                if (filePlugin != null) {
                    DynamicLog.debug("update plugin success " +
                            "[packageName=" + filePlugin.getPackageName() + ", " +
                            "versionName=" + filePlugin.getVersionName() + ", versionCode=" + filePlugin.getVersionCode() + "]");
                    workSpace.installPlugin(filePlugin);
                }
                return filePlugin;
            } catch (Exception e) {
                DynamicLog.warnWithCause("UpdateCallable exception", e);
                // Rethrown after logging, so FutureTask stores the exception and get() throws it
                // wrapped in an ExecutionException.
                throw e;
            }
        }
    }

    /**
     * The task is already submitted when returned; callers only wait on it and never run it
     * themselves.
     */
    public static PluginUpdateTask create(PluginWorkSpace workSpace, Updater updater) {
        if (workSpace == null) {
            return null;
        } else {
            UpdateCallable callable = new UpdateCallable(workSpace, updater);
            PluginUpdateTask task = new PluginUpdateTask(callable);
            PluginManager.execute(task);
            return task;
        }
    }

    /**
     * Private so that tasks are only built, and started, through create.
     */
    private PluginUpdateTask(Callable<FilePlugin> callable) {
        super(callable);
    }

}
