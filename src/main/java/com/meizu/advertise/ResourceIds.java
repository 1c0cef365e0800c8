/*
 * Nested classes copy six ids from the customize center app's R: one layout, four R.id values and
 * one menu. Their values follow that R. LayoutIds and ViewIds share simple names with nested
 * classes of AppResources, so code using both needs qualified names.
 */
package com.meizu.advertise;

import com.meizu.customizecenter.R;

/**
 * The ad SDK's names for the resources it uses, taken from the app's R.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class LayoutIds {
        public static final int mz_ad_webview_activity_layout = R.layout.mz_ad_webview_activity_layout;
    }

    public static final class ViewIds {
        public static final int webView = R.id.webView;
        public static final int menuRefresh = R.id.menuRefresh;
        public static final int menuCopyUrl = R.id.menuCopyUrl;
        public static final int menuOpenWithBrowser = R.id.menuOpenWithBrowser;
    }

    public static final class MenuIds {
        public static final int mz_ad_web_menus = R.menu.mz_ad_web_menus;
    }
}
