package com.synoria.intl.appcenter.core.js;

import android.app.Activity;

/**
 * What a web page's JS bridge may do to the screen that shows the page.
 */
public interface WebViewInterface {

    /** Calls the page's JS function with the arguments. */
    void callJs(String function, Object... args);

    void setTitle(String title);

    /** The status bar's colour, "#rrggbb" or "#aarrggbb". */
    void setStatusColor(String color);

    /** The screen's activity, or null once it is gone. */
    Activity getActivity();

    void refresh();

    void stopLoading();

    void setShareContent(String content);

    void resume();

    /** From now on a press of back calls the page's JS function instead of leaving. */
    void listenBackPress(String callback);

    void setNavTitle(String title);

    void setNavRightText(String text);

    void setHeaderTitle(String title);

    /** Hides the page and shows the message, with a retry when showReload. */
    void showError(String message, boolean showReload);
}
