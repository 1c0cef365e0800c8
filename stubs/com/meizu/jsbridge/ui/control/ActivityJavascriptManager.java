// Stand-in for the maker's JS bridge manager, which JsBridgeRegistrar loads by name: it serves no bridge calls to the page.
package com.meizu.jsbridge.ui.control;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Registering a screen's WebView, first through the class and then through the manager it
 * returned, gives that one manager.
 */
public class ActivityJavascriptManager {

    private static ActivityJavascriptManager manager;

    public static ActivityJavascriptManager registerJS(Activity activity, WebView view, Object authHandler) {
        if (manager == null) {
            manager = new ActivityJavascriptManager();
        }
        return manager;
    }

    public void unregisterJs() {
    }

    public void clearResource() {
        manager = null;
    }
}
