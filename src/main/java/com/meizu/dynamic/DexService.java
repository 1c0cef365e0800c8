/*
 * Background service that optimizes a plugin dex by creating a DexClassLoader over it with the
 * given output directory and loading the package's BuildConfig class. It has two entry paths:
 * startInstall sends an Intent that runs on the IntentService worker thread, and binding returns a
 * Messenger whose handler does the same work and replies with what=1 on success or -1 on failure.
 * Both paths hold PluginWorkSpace's dex lock on the output directory while the class loader runs.
 */
package com.meizu.dynamic;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import dalvik.system.DexClassLoader;

import com.meizu.dynamic.util.DynamicLog;

import java.io.File;

public class DexService extends IntentService {

    private Messenger messenger;

    public DexService() {
        super("DexService");
    }

    public static void startInstall(Context context, String dexPath, String dexOptDir, String packageName) {
        Intent intent = new Intent(context, DexService.class);
        intent.putExtra("APK_PATH", dexPath);
        intent.putExtra("OPT_DIR", dexOptDir);
        intent.putExtra("PACKAGE_NAME", packageName);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DexServiceHandler handler = new DexServiceHandler(this);
        // Created in onCreate, which runs on the main thread, so the handler and every bound
        // install request run there rather than on the IntentService worker.
        messenger = new Messenger(handler);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {

            String dexPath = intent.getStringExtra("APK_PATH");
            String dexOptDir = intent.getStringExtra("OPT_DIR");
            String packageName = intent.getStringExtra("PACKAGE_NAME");

            installDex(getApplicationContext(), dexPath, dexOptDir, packageName);

            DynamicLog.debug("odex success");
        } catch (Exception e) {
            DynamicLog.warnWithCause("odex exception", e);
        }

    }

    /**
     * dexOptDir serves as both the optimized-output directory and the native library path, and the
     * parent is PluginLoader's root class loader. A loadClass failure is only logged, so the
     * caller still reports success unless locking or class loader creation throws.
     */
    private static void installDex(Context context, String dexPath, String dexOptDir, String packageName) throws Exception {

        File dexDir = new File(dexOptDir);

        PluginWorkSpace.lockDex(dexDir);

        ClassLoader parent = PluginLoader.getRootClassLoader(context);

        DexClassLoader dexLoader = new DexClassLoader(dexPath, dexOptDir, dexOptDir, parent);

        try {
            // loadClass to gen odex
            dexLoader.loadClass(packageName + ".BuildConfig");
        } catch (Exception e) {
            DynamicLog.warnWithCause("loadClass exception", e);
        }

        PluginWorkSpace.unlockDex(dexDir);

    }

    static class DexServiceHandler extends Handler {
        private Context appContext;

        public DexServiceHandler(Context context) {
            appContext = context.getApplicationContext();
        }

        @Override
        public void handleMessage(Message msg) {

            // The copy keeps the request's fields, including its data; what is overwritten below
            // with the result code.
            Message msgReply = Message.obtain(msg);

            try {

                Bundle b = msg.getData();

                String dexPath = b.getString("APK_PATH");
                String dexOptDir = b.getString("OPT_DIR");
                String packageName = b.getString("PACKAGE_NAME");

                installDex(appContext, dexPath, dexOptDir, packageName);

                DynamicLog.debug("odex success");

                msgReply.what = 1;
            } catch (Exception e) {
                DynamicLog.warnWithCause("odex exception", e);
                msgReply.what = -1;
            }

            try {
                // The reply goes to the client's replyTo Messenger, which InstallServiceHandler
                // sets to itself.
                msg.replyTo.send(msgReply);
            } catch (RemoteException e) {
                DynamicLog.warnWithCause("odex exception", e);
                msgReply.what = -1;
            }


            super.handleMessage(msg);
        }
    }
}
