/*
 * A FutureTask whose PluginCallable checks a plugin from a workspace and loads it, either directly
 * or through InstallTask when dex optimization is pending. Both paths report to onPluginInstalled,
 * which stores the loader and its class loader for getClassLoader and createContext.
 * setPluginFuture must be given this future before the task runs, or no result is recorded here.
 * scheduleCleanup hands workspace.markBad to PluginManager.execute.
 */
package com.meizu.dynamic;

import android.content.Context;

import com.meizu.dynamic.util.DynamicLog;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class PluginFuture extends FutureTask<PluginLoader> {

    private PluginWorkSpace workspace;

    /**
     * Null until onPluginInstalled runs, and stays null after a failed install.
     */
    private PluginLoader plugin;

    private ClassLoader classLoader;

    PluginFuture(PluginCallable pluginCallable, PluginWorkSpace workspace) {
        super(pluginCallable);
        this.workspace = workspace;
    }

    void onPluginInstalled(PluginLoader plugin) {
        this.plugin = plugin;
        if (plugin != null) {
            DynamicLog.debug("install plugin success");
            this.classLoader = plugin.getClassLoader();
        } else {
            DynamicLog.debug("install plugin failure");
        }
    }

    /**
     * Without a workspace there is no plugin apk, and the plugin's classes are looked up in the
     * host's own class loader.
     */
    public ClassLoader getClassLoader() {
        // With a workspace this is null until a successful install.
        return workspace == null ? PluginFuture.class.getClassLoader() : classLoader;
    }

    /**
     * Without a workspace the wrapper has no plugin and hands everything on to base.
     */
    public Context createContext(Context base) {
        // With a workspace but no loaded plugin, null is returned, so callers need a successful
        // install first.
        return plugin == null && workspace != null ? null : new PluginContextWrapper(base, plugin);
    }

    void scheduleCleanup() {
        PluginManager.execute(new CleanupRunnable(workspace));
    }

    private static class CleanupRunnable implements Runnable {

        private PluginWorkSpace workspace;

        CleanupRunnable(PluginWorkSpace workspace) {
            this.workspace = workspace;
        }

        @Override
        public void run() {
            if (workspace != null) {
                workspace.markBad();
            }
        }
    }


    static class PluginCallable implements Callable {

        private Context context;
        private PluginFuture pluginFuture;
        private PluginWorkSpace workspace;
        private Checker checker;
        private Updater updater;
        private Callback callback;

        public PluginCallable(Context context, PluginWorkSpace workspace, Checker checker, Updater updater,
                              Callback callback) {
            this.context = context.getApplicationContext();
            this.workspace = workspace;
            this.checker = checker;
            this.updater = updater;
            this.callback = callback;
        }

        public void setPluginFuture(PluginFuture pluginFuture) {
            this.pluginFuture = pluginFuture;
        }

        /**
         * Rejects a null workspace, runs the checker on the dex file, marking the workspace bad on
         * rejection, then either starts InstallTask or loads directly. When InstallTask starts,
         * this returns null, so the future's get yields null while the real loader arrives later
         * through onPluginInstalled.
         */
        public PluginLoader runPlugin() throws Exception {

            PluginLoader plugin = null;

            boolean dexPluginReady = true;

            try {

                if (workspace == null) {
                    throw new Exception("WorkSpace is null");
                }

                // With optimization pending, this call skips notification in finally. InstallTask
                // reports once the service is done, unless this call fails before it starts.
                if (workspace.needsDexOptFlag()) {
                    dexPluginReady = false;
                }

                File dexFile = workspace.getDexFile();

                if (checker != null && !checker.check(dexFile)) {
                    workspace.markBad();
                    throw new Exception("check fail");
                }

                if (workspace.needsDexOptFlag()) {

                    // Returns without waiting; InstallTask reports to pluginFuture and callback
                    // itself.
                    InstallTask.start(context, workspace, pluginFuture, updater, callback);

                } else {
                    plugin = workspace.loadPlugin();
                }


            } catch (Exception e) {
                DynamicLog.warnWithCause("PluginCallable exception", e);
                // InstallTask did not start, so this call reports the failure.
                dexPluginReady = true;
                throw e;
            } finally {

                if (dexPluginReady) {
                    if (pluginFuture != null) {
                        pluginFuture.onPluginInstalled(plugin);
                    }
                    if (callback != null) {
                        callback.onInstallFinish();
                    }
                    // Created after reporting, even when plugin is null.
                    PluginUpdateTask.create(workspace, updater);
                }

            }

            return plugin;
        }

        @Override
        public Object call() throws Exception {
            return runPlugin();
        }
    }

}
