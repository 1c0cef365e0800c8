/*
 * Keeps a static registry of installed plugins keyed by package name, plus the threads that run
 * them. install builds a workspace and a PluginFuture and registers it. It then runs the plugin at
 * once on the calling thread, or hands it to the cached thread pool when dex optimization is still
 * pending. Class loader and context lookups go through the registered future. onPluginError
 * removes a plugin after a lookup-type failure. Helpers run work on a lazily started worker
 * thread, on the main thread or on the pool.
 */
package com.meizu.dynamic;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.meizu.dynamic.util.DynamicLog;

import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PluginManager {

    /**
     * One future per package name; a later install for the same package replaces the earlier
     * entry.
     */
    private static final ConcurrentHashMap<String, PluginFuture> plugins;
    /**
     * Holds each package that hit a load error, so repeated errors for it trigger cleanup only
     * once.
     */
    private static final Vector<String> failedPlugins;
    private static ExecutorService executor;

    private static HandlerThread workerThread;
    private static Handler workerHandler;
    private static Handler mainHandler;

    static {
        plugins = new ConcurrentHashMap<String, PluginFuture>();
        failedPlugins = new Vector<String>();
        executor = Executors.newCachedThreadPool();
    }

    /**
     * Synchronized on the class, so an install that runs its plugin inline holds the lock, and
     * getClassLoader, getContext and onPluginError calls wait until it finishes.
     */
    public static synchronized void install(Context context, Plugin plugin,
                                            Checker checker, Updater updater, Callback callback) {

        if (context == null || plugin == null) {
            throw new IllegalArgumentException("context & plugin cannot be null");
        }
        String packageName = plugin.getPackageName();
        
        PluginWorkSpace workSpace = PluginWorkSpace.create(context, packageName, plugin);
        PluginFuture.PluginCallable pluginCallable = new PluginFuture.PluginCallable(context, workSpace, checker, updater, callback);
        PluginFuture future = new PluginFuture(pluginCallable, workSpace);
        pluginCallable.setPluginFuture(future);

        // Registered before running, so lookups made during or after the run find this future.
        plugins.put(packageName, future);

        try {
        	if(workSpace != null){
        		
        		DynamicLog.debug("isFirstInstall: " + workSpace.needsDexOptFlag());
        		//没有待完成的dex优化时直接运行插件，否则放到线程池中执行
	    		if(!workSpace.needsDexOptFlag()){
	    			// Runs on the caller's thread because no dex optimization is pending.
	    			pluginCallable.runPlugin();
	    		}else{
	    			execute(future);
	    		}
        	} else {
        		// No plugin to install: runPlugin reports the failed install to the callback, and
        		// classes then come from the host's own loader (PluginFuture.getClassLoader).
        		pluginCallable.runPlugin();
        	}
        	
        }catch(Exception e){
        	DynamicLog.warnWithCause("execute plugin future exception", e);
        }
    }

    /**
     * Returns null for a package that was never installed or was removed by onPluginError.
     */
    public synchronized static ClassLoader getClassLoader(String packageName) {

        PluginFuture future = plugins.get(packageName);
        if (future != null) {
            return future.getClassLoader();
        }
        return null;
    }

    public static synchronized Context getContext(Context base, String packageName) {

        PluginFuture future = plugins.get(packageName);
        if (future != null) {
            return future.createContext(base);
        }
        return null;
    }

    /**
     * Only class, method or field lookup failures count. Any other exception type leaves the
     * plugin registered. A failing package is recorded once, and its future is removed and asked
     * to schedule cleanup.
     */
    public static synchronized void onPluginError(Exception ex, String packageName) {

        if (isLoadError(ex)) {
            if (!failedPlugins.contains(packageName)) {
                failedPlugins.add(packageName);
                if (plugins.containsKey(packageName)) {
                    PluginFuture future = plugins.remove(packageName);
                    future.scheduleCleanup();
                }
            }
        }
    }

    private static boolean isLoadError(Exception ex) {
        return (ex instanceof ClassNotFoundException
                || ex instanceof NoSuchMethodException
                || ex instanceof NoSuchFieldException);
    }

    /**
     * The worker thread is created on first use; a task posted from the worker thread itself runs
     * synchronously instead of being queued.
     */
    public static void postToWorker(Runnable run) {

        if (workerThread == null) {
            workerThread = new HandlerThread("PluginManager");
            workerThread.start();
        }
        if (Looper.myLooper() == workerThread.getLooper()) {
            run.run();
        } else {
            if (workerHandler == null) {
                workerHandler = new Handler(workerThread.getLooper());
            }
            workerHandler.post(run);
        }
    }

    /**
     * Runs synchronously when already on the main thread, otherwise posts to a lazily created
     * main-looper handler.
     */
    public static void runOnMain(Runnable run) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(run);
        }
    }

    /**
     * The cached pool creates threads as needed, so queued plugin runs and updates do not wait on
     * each other.
     */
    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

}
