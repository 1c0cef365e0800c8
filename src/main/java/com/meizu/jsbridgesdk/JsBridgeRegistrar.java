/*
 * Drives an external JS bridge library purely through reflection, keeping two static singletons:
 * an auth handler built from an Activity and a JavaScript manager returned by the first
 * registration. getAuthHandler should run before register, since register passes whatever handler
 * is cached at that moment, possibly null. unregister leaves the manager cached, while
 * clearResources asks it to release resources and then drops both references. Reflective
 * exceptions are caught and printed rather than thrown, and each method logs its elapsed
 * milliseconds.
 */
package com.meizu.jsbridgesdk;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;

import com.meizu.reflect.ReflectUtils;

/**
 * Registers the JS bridge on a WebView through reflection.
 */
public class JsBridgeRegistrar {

    /**
     * Shared across all Activities; created once by getAuthHandler and passed into every
     * registerJS call.
     */
    private static Object authHandler = null;

    /**
     * Holds the value returned by the static registerJS call; while non-null, later registrations
     * and unregister go through it.
     */
    private static Object javascriptManager = null;

    public JsBridgeRegistrar() {
    }

    public static void clearResources() {
        try {
            long startTime = System.currentTimeMillis();
            if (javascriptManager != null) {
                ReflectUtils.invokeMethod(javascriptManager, "clearResource", null,
                        null);
            }

            // Reached only when clearResource did not throw; dropping both references makes the
            // next getAuthHandler and register rebuild them through reflection.
            javascriptManager = null;
            authHandler = null;

            Log.d("MzAdSdkBuild", (new StringBuilder()).append(
                    "clearResource t=").append(System.currentTimeMillis() - startTime).toString());
        } catch (Exception exception1) {
            exception1.printStackTrace();
        }
    }

    public static Object getAuthHandler(Activity activity) {

        try {
            long startTime = System.currentTimeMillis();
            // Created only once, so later calls return the cached handler even when given a
            // different Activity.
            if (authHandler == null) {
                authHandler = ReflectUtils.newInstance("com.meizu.jsbridge.auth.MzAuthHandler",
                        new Class[]{
                                Activity.class
                        }, new Object[] {
                                activity
                        });
            }
            Log.d("MzAdSdkBuild", (new StringBuilder()).append(
                    "newMzAuthHandler t=").append(System.currentTimeMillis() - startTime).toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Returns null if construction failed, since the exception is swallowed above.
        return authHandler;
    }

    public static void register(Activity activity,
            WebView view) {
        try {
            long startTime = System.currentTimeMillis();

            // The first registration goes through the class, later ones through the returned manager
            if (javascriptManager == null) {
                // If this static call throws, javascriptManager stays null and the next register
                // retries the static path.
                javascriptManager = ReflectUtils.invokeStaticMethod("com.meizu.jsbridge.ui.control.ActivityJavascriptManager",
                        "registerJS", new Class[]{
                                Activity.class,
                                WebView.class,
                                Object.class
                        }, new Object[]{
                                activity, view, authHandler
                        });
            } else {
                ReflectUtils.invokeMethod(javascriptManager, "registerJS", new Class[]{
                        Activity.class,
                        WebView.class,
                        Object.class
                }, new Object[]{
                        activity, view, authHandler
                });
            }
            Log.d("MzAdSdkBuild", (new StringBuilder()).append("register t=")
                            .append(System.currentTimeMillis() - startTime).toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    public static void unregister() {
        try {
            long startTime = System.currentTimeMillis();
            if (javascriptManager != null) {
                // The manager reference is kept, so a later register reuses it through the
                // instance path.
                ReflectUtils.invokeMethod(javascriptManager, "unregisterJs", null, null);
            }
            Log.d("MzAdSdkBuild", (new StringBuilder()).append("unRegister t=")
                    .append(System.currentTimeMillis() - startTime).toString());
        } catch (Exception exception1) {
            exception1.printStackTrace();
        }
    }

}
