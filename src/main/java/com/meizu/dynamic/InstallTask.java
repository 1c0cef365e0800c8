/*
 * Runs plugin dex optimization in DexService and then loads the plugin, as a FutureTask handed to
 * PluginManager.execute. The worker thread binds to the service, the main-looper handler sends the
 * workspace paths once connected and receives the reply, and a lock with a condition carries the
 * result back to the waiting worker. Once the wait ends, the worker loads the plugin only on
 * success, unbinds and stops the service, and then always reports to the PluginFuture and callback
 * and creates a PluginUpdateTask.
 */
package com.meizu.dynamic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.meizu.dynamic.util.DynamicLog;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class InstallTask extends FutureTask<PluginLoader> {

    public static InstallTask start(Context context, PluginWorkSpace workspace, PluginFuture future, Updater updater,
                                    Callback callback) {

        InstallServiceHandler handler = new InstallServiceHandler(context, workspace, future, updater, callback);
        InstallTask task = new InstallTask(handler);
        PluginManager.execute(task);
        return task;
    }

    private InstallTask(Callable<PluginLoader> callable) {
        super(callable);
    }

    /**
     * One object is the Callable, the ServiceConnection and the reply target, so all three share
     * resultCode and the lock.
     */
    static class InstallServiceHandler extends Handler implements ServiceConnection, Callable {

        private Context context;
        private PluginWorkSpace workspace;
        private PluginFuture pluginFuture;
        private Updater updater;
        private com.meizu.dynamic.Callback callback;

        /**
         * Stays 0 until a reply arrives, and only 1 leads to loading, so a failed bind, a failed
         * send or a disconnect yields a null result.
         */
        private int resultCode = 0;

        /**
         * Set once and never reset, so each handler serves a single install.
         */
        private boolean resultSignaled = false;

        private final ReentrantLock lock = new ReentrantLock();
        private final Condition connectedCondition = lock.newCondition();


        public InstallServiceHandler(Context context, PluginWorkSpace workspace, PluginFuture pluginFuture,
                                     Updater updater, com.meizu.dynamic.Callback callback) {
            // Replies and connection callbacks run on the main thread, so runInstall must not run
            // there: it blocks in awaitResult waiting for them.
            super(Looper.getMainLooper());
            this.context = context.getApplicationContext();
            this.workspace = workspace;
            this.pluginFuture = pluginFuture;
            this.updater = updater;
            this.callback = callback;
        }

        public PluginLoader runInstall() throws Exception {

            PluginLoader result = null;

            try {

                Intent intent = new Intent(context, DexService.class);

                if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
                    // Without a connection no callback will ever signal, so the wait is released
                    // at once.
                    signalResult();
                }

                awaitResult();

                try {
                    if (resultCode == 1) {
                        result = workspace.loadPlugin();
                    }
                } finally {
                    // Unbinding and stopping sit in finally so the service is released even when
                    // loadPlugin throws.
                    context.unbindService(this);
                    context.stopService(intent);
                }

            } catch (Exception e) {
                DynamicLog.warnWithCause("DexCallable exception", e);
                throw e;
            } finally {
                if (pluginFuture != null) {
                    pluginFuture.onPluginInstalled(result);
                }
                if (callback != null) {
                    callback.onInstallFinish();
                }
                // Created after reporting, whether or not the install succeeded.
                PluginUpdateTask.create(workspace, updater);

            }
            return result;
        }


        @Override
        public void handleMessage(Message msg) {

            DynamicLog.debug("handleMessage from service: " + msg);

            super.handleMessage(msg);

            // DexService replies with 1 for success and -1 for failure.
            resultCode = msg.what;

            signalResult();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {

            DynamicLog.debug("onServiceConnected: " + name);

            try {

                Messenger messenger = new Messenger(binder);

                Message msg = Message.obtain();

                Bundle b = new Bundle();

                String dexPath = workspace.getDexPath();
                String dexOptDir = workspace.getDexDirPath();
                String packageName = workspace.getPluginId();

                b.putString("APK_PATH", dexPath);
                b.putString("OPT_DIR", dexOptDir);
                b.putString("PACKAGE_NAME", packageName);

                msg.setData(b);
                // Points the reply at this handler, so DexService's answer arrives in
                // handleMessage.
                msg.replyTo = new Messenger(this);

                messenger.send(msg);

            } catch (Exception e) {
                DynamicLog.warnWithCause("send message from client exception", e);

                // The service will never reply, so the worker is released with resultCode still 0.
                signalResult();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            DynamicLog.debug("onServiceDisconnected: " + name);

            // A disconnect before the reply ends the wait with the current resultCode; after a
            // reply the flag is already set, so this changes nothing.
            signalResult();
        }

        // Blocks until the service replies or the connection fails
        private void awaitResult() throws Exception {

            try {
                lock.lock();
                while (!resultSignaled) {
                    connectedCondition.await();
                }
            } finally {
                lock.unlock();
            }

        }

        /**
         * The flag, not the signal alone, lets awaitResult return when signalResult ran before the
         * wait began, as after a failed bind.
         */
        private void signalResult() {
            try {
                lock.lock();
                resultSignaled = true;
                connectedCondition.signal();
            } finally {
                lock.unlock();
            }
        }

        @Override
        public Object call() throws Exception {
            return runInstall();
        }
    }
}
