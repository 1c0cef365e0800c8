/*
 * Forwards web page actions and Activity lifecycle calls to a plugin-side class loaded by name
 * from AdManager's class loader. The class, its constructor and each method are looked up by
 * reflection on first use and cached in static fields, so later calls skip the lookup. The
 * constructor creates one delegate instance per WebHandler in a plugin context and adapts the
 * download dialog factory and title listener into the plugin's types. Every call catches any
 * exception and passes it to AdManager.handleException, so none reach the caller.
 */
package com.meizu.advertise.api;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.webkit.WebView;

import com.meizu.advertise.bridge.DownloadDialogProxy;
import com.meizu.advertise.bridge.WebTitleListenerProxy;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class WebHandler {

    private static final String DELEGATE_CLASS_NAME = "com.meizu.advertise.plugin.web.WebHandler";
    /**
     * Loaded once and shared by all instances and by the static callbacks.
     */
    private static Class<?> sDelegateClass;
    private static Constructor<?> sDelegateConstructor;
    private static Method sOnCreateMethod;
    private static Method sOnRefreshMethod;
    private static Method sOnCopyUrlMethod;
    private static Method sOnOpenWithBrowserMethod;
    private static Method sOnBackPressedMethod;
    private static Method sSaveInstanceStateMethod;
    private static Method sOnResumeMethod;
    private static Method sOnStartMethod;
    private static Method sOnRestartMethod;
    private static Method sOnPauseMethod;
    private static Method sOnStopMethod;
    private static Method sOnDestroyMethod;
    private static Method sOnDownloadCompleteMethod;
    private static Method sOnInstallCompleteMethod;

    /**
     * Loads the delegate class on first call. A failed load leaves the field null, so the next
     * call tries again, and the exception goes to the calling method's catch.
     */
    private static Class<?> getDelegateClass() throws Exception {
        if (sDelegateClass == null) {
            sDelegateClass = AdManager.getClassLoader().loadClass(DELEGATE_CLASS_NAME);
        }
        return sDelegateClass;
    }

    /**
     * Delegate instance; it stays null if construction failed. In that case each instance method's
     * invoke throws, and the exception goes to handleException.
     */
    private Object mWebHandler;

    public WebHandler(Activity context, WebView webView, DownloadDialogFactory downloadDialogFactory,
            WebTitleChangedListener webTitleChangedListener) {
        try {
            if (sDelegateConstructor == null) {
                // getConstructor only finds a public constructor whose parameter types match
                // exactly: ContextWrapper, WebView, and the factory and listener classes the
                // proxies report.
                Constructor<?> constructor = getDelegateClass()
                        .getConstructor(ContextWrapper.class, WebView.class,
                                DownloadDialogProxy.getDownloadDialogFactoryClass(),
                                WebTitleListenerProxy.getWebTitleListenerClass());
                constructor.setAccessible(true);
                sDelegateConstructor = constructor;
            }
            // The delegate receives a plugin context built from the activity instead of the
            // activity itself.
            Context pluginContext = AdManager.newPluginContext(context);
            mWebHandler = sDelegateConstructor.newInstance(pluginContext, webView,
                    DownloadDialogProxy.newProxy (downloadDialogFactory),
                    WebTitleListenerProxy.createProxy(webTitleChangedListener));
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        try {
            if (sOnCreateMethod == null) {
                // getDeclaredMethod only finds methods declared on the delegate class itself, not
                // inherited ones; setAccessible allows non-public ones to be called.
                Method method = getDelegateClass().getDeclaredMethod("onCreate", Bundle.class);
                method.setAccessible(true);
                sOnCreateMethod = method;
            }
            // The saved-state bundle is passed on unchanged, including null on a first start.
            sOnCreateMethod.invoke(mWebHandler, savedInstanceState);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public void onRefresh() {
        try {
            if (sOnRefreshMethod == null) {
                Method method = getDelegateClass().getDeclaredMethod("onRefresh");
                method.setAccessible(true);
                sOnRefreshMethod = method;
            }
            sOnRefreshMethod.invoke(mWebHandler);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public void onCopyUrl() {
        try {
            if (sOnCopyUrlMethod == null) {
                Method method = getDelegateClass().getDeclaredMethod("onCopyUrl");
                method.setAccessible(true);
                sOnCopyUrlMethod = method;
            }
            sOnCopyUrlMethod.invoke(mWebHandler);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public void onOpenWithBrowser() {
        try {
            if (sOnOpenWithBrowserMethod == null) {
                Method method = getDelegateClass().getDeclaredMethod("onOpenWithBrowser");
                method.setAccessible(true);
                sOnOpenWithBrowserMethod = method;
            }
            sOnOpenWithBrowserMethod.invoke(mWebHandler);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public void onBackPressed() {
        try {
            if (sOnBackPressedMethod == null) {
                Method method = getDelegateClass().getDeclaredMethod("onBackPressed");
                method.setAccessible(true);
                sOnBackPressedMethod = method;
            }
            sOnBackPressedMethod.invoke(mWebHandler);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        try {
            if (sSaveInstanceStateMethod == null) {
                Method method = getDelegateClass()
                        .getDeclaredMethod("onSaveInstanceState", Bundle.class);
                method.setAccessible(true);
                sSaveInstanceStateMethod = method;
            }
            // Lets the delegate write its state into the same bundle the activity will save.
            sSaveInstanceStateMethod.invoke(mWebHandler, outState);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    /**
     * The lifecycle forwarders from here on follow the same cache-then-invoke pattern, each with
     * one cached Method; callers forward the matching Activity callbacks.
     */
    public void onResume() {
        try {
            if (sOnResumeMethod == null) {
                Method method = getDelegateClass().getDeclaredMethod("onResume");
                method.setAccessible(true);
                sOnResumeMethod = method;
            }
            sOnResumeMethod.invoke(mWebHandler);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public void onStart() {
        try {
            if (sOnStartMethod == null) {
                Method method = getDelegateClass().getDeclaredMethod("onStart");
                method.setAccessible(true);
                sOnStartMethod = method;
            }
            sOnStartMethod.invoke(mWebHandler);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public void onRestart() {
        try {
            if (sOnRestartMethod == null) {
                Method method = getDelegateClass().getDeclaredMethod("onRestart");
                method.setAccessible(true);
                sOnRestartMethod = method;
            }
            sOnRestartMethod.invoke(mWebHandler);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public void onPause() {
        try {
            if (sOnPauseMethod == null) {
                Method method = getDelegateClass().getDeclaredMethod("onPause");
                method.setAccessible(true);
                sOnPauseMethod = method;
            }
            sOnPauseMethod.invoke(mWebHandler);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public void onStop() {
        try {
            if (sOnStopMethod == null) {
                Method method = getDelegateClass().getDeclaredMethod("onStop");
                method.setAccessible(true);
                sOnStopMethod = method;
            }
            sOnStopMethod.invoke(mWebHandler);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public void onDestroy() {
        try {
            if (sOnDestroyMethod == null) {
                Method method = getDelegateClass().getDeclaredMethod("onDestroy");
                method.setAccessible(true);
                sOnDestroyMethod = method;
            }
            sOnDestroyMethod.invoke(mWebHandler);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    /**
     * Static: invoked with a null target, so the delegate's onDownloadComplete must be a static
     * method taking a primitive long, which Long.TYPE denotes.
     */
    public static void onDownloadComplete(long downloadId) {
        try {
            if (sOnDownloadCompleteMethod == null) {
                Method method = getDelegateClass()
                        .getDeclaredMethod("onDownloadComplete", Long.TYPE);
                method.setAccessible(true);
                sOnDownloadCompleteMethod = method;
            }
            // downloadId is boxed for invoke and unboxed by reflection for the long parameter.
            sOnDownloadCompleteMethod.invoke(null, downloadId);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    /**
     * Static like onDownloadComplete: it matches a single String parameter and is invoked with no
     * instance.
     */
    public static void onInstallComplete(String pkgName) {
        try {
            if (sOnInstallCompleteMethod == null) {
                Method method = getDelegateClass()
                        .getDeclaredMethod("onInstallComplete", String.class);
                method.setAccessible(true);
                sOnInstallCompleteMethod = method;
            }
            sOnInstallCompleteMethod.invoke(null, pkgName);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }
}
