/*
 * Static entry point that installs the ad plugin from a bundled asset and relays host settings to
 * it. init keeps the application context and app id once and starts installation outside the dex
 * process. The install callback then initialises the PluginAdManager proxy and replays any web
 * jump handler, night mode, location flag and preload request recorded earlier. Each setter stores
 * its value and a set flag, and forwards at once only when sInstallFinished is true, so callers
 * may configure before or after installation completes.
 */
package com.meizu.advertise.api;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import com.meizu.advertise.bridge.PluginAdDataLoader;
import com.meizu.advertise.bridge.PluginAdManager;
import com.meizu.advertise.log.AdLogger;
import com.meizu.dynamic.AssetPlugin;
import com.meizu.dynamic.Callback;
import com.meizu.dynamic.PluginManager;
import com.meizu.dynamic.util.ProcessUtils;

public class AdManager {

    private static AdManager sAdManager = new AdManager();

    public static synchronized AdManager get() {
        if (sAdManager == null) {
            sAdManager = new AdManager();
        }
        return sAdManager;
    }

    private static Context sContext;

    private static boolean sWebJumpHandlerSet = false;
    private static WebJumpHandler sWebJumpHandler;

    private static boolean sNightModeSet = false;
    private static boolean sNightMode = false;
    private static boolean sLocationEnableSet = false;
    private static boolean sLocationEnable = true;
    private static boolean sPreloadInvoked = false;

    /**
     * Becomes true only at the end of the install callback, after pending settings have been
     * replayed; until then setters only record values.
     */
    private static boolean sInstallFinished = false;

    private static PluginAdManager sAdManagerProxy = new PluginAdManager();
    private static PluginAdDataLoader sAdDataLoaderProxy = new PluginAdDataLoader();

    private AdManager() {

    }

    private static String sAppId;

    /**
     * Only the first call, while sContext is still null, has any effect; later calls, even with
     * another app id, are ignored. A non-Application context is replaced by its application
     * context before being stored statically.
     */
    public static void init(Context context, String appId) {
        if (sContext == null) {
            if (context instanceof Application) {
                sContext = context;
            } else {
                sContext = context.getApplicationContext();
            }
            sAppId = appId;

            // In the dex process neither installation nor logging happens here, so
            // sInstallFinished stays false and setters only record their values.
            if (!ProcessUtils.isDexProcess(sContext)) {
                installPlugin();
                AdLogger.debug("package: "
                        + context.getPackageName() + ", host version: 3.3.2");
            }
        }
    }

    private static void installPlugin() {
        AssetManager am = sContext.getAssets();

        AssetPlugin plugin = new AssetPlugin(am, "plugin.apk", "com.meizu.advertise.plugin",
                "3.3.2", 3003002);
        AdUpdater updater = new AdUpdater(sContext);

        PluginManager.install(sContext, plugin, null, updater, new Callback() {
            @Override
            public void onInstallFinish() {
                sAdManagerProxy.init(sContext);
                sAdManagerProxy.setAppId(sAppId);

                if (sWebJumpHandlerSet) {
                    sAdManagerProxy.setWebJumpHandler(sWebJumpHandler);
                }

                if (sNightModeSet) {
                    sAdManagerProxy.setNightMode(sNightMode);
                }

                if (sLocationEnableSet) {
                    sAdManagerProxy.setLocationEnable(sLocationEnable);
                }

                if (sPreloadInvoked) {
                    sAdManagerProxy.preload();
                }
                sInstallFinished = true;
            }
        });
    }

    public static Context getContext() {
        return sContext;
    }

    public static ClassLoader getClassLoader() {
        return PluginManager.getClassLoader("com.meizu.advertise.plugin");
    }

    public static Context newPluginContext(Context context) {
        return PluginManager.getContext(context, "com.meizu.advertise.plugin");
    }

    /**
     * A null context means init never ran, so the error is only logged; otherwise the exception is
     * logged and also reported to PluginManager for the plugin package.
     */
    public static void handleException(Exception e) {
        if (sContext == null) {
            AdLogger.error("init fail: Context is null");
        } else {
            AdLogger.errorWithThrowable("handle exception", e);
            PluginManager.onPluginError(e, "com.meizu.advertise.plugin");
        }
    }

    /**
     * 夜间模式
     */
    public static void setNightMode(boolean on) {
        sNightMode = on;
        sNightModeSet = true;
        if (sInstallFinished) {
            sAdManagerProxy.setNightMode(on);
        }
    }

    /**
     * 预加载
     */
    public static boolean preload() {
        // The flag is set even before installation so the install callback can run the preload
        // later; until then this returns false.
        sPreloadInvoked = true;
        if (sInstallFinished) {
            return sAdManagerProxy.preload();
        }
        return false;
    }

    public static void setWebJumpHandler(WebJumpHandler handler) {
        sWebJumpHandler = handler;
        sWebJumpHandlerSet = true;
        if (sInstallFinished) {
            sAdManagerProxy.setWebJumpHandler(sWebJumpHandler);
        }
    }

    /**
     * 获得数据加载器
     */
    public static AdDataLoader getAdDataLoader() {
        // The same loader proxy instance is returned on every call, including before installation
        // finishes.
        return sAdDataLoaderProxy;
    }

    public static void setLocationEnable(boolean locationEnable) {
        sLocationEnable = locationEnable;
        sLocationEnableSet = true;
        if (sInstallFinished) {
            sAdManagerProxy.setLocationEnable(sLocationEnable);
        }
    }

    private static Handler sMainHandler;

    /**
     * The handler is created on first use and bound to the main looper, so runnables posted from
     * any thread run on the main thread.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        sMainHandler.post(runnable);
    }

}
