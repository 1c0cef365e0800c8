/*
 * Loads an event page into a web view. loadContent first asks the API client for the event's info
 * by its id, stores the page address and name in the arguments and styles the action bar, and only
 * then lets the base class load the page. The page talks back through the ViewJsApi bridge, which
 * is handed this fragment's WebViewInterface methods to set titles and colours, reload, stop, show
 * errors or claim the back key. callJs is the way back into the page. Requests carry TAG so that
 * onDestroy can cancel one that is still pending.
 */
package com.synoria.intl.appcenter.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.synoria.intl.appcenter.application.AppCenterApplication;
import com.synoria.intl.appcenter.core.js.WebViewInterface;
import com.synoria.intl.appcenter.core.js.impl.ViewJsApi;
import com.synoria.intl.appcenter.data.bean.ActivityInfoBean;
import com.synoria.intl.appcenter.data.net.DataListener;
import com.synoria.intl.appcenter.usagestats.DataReportService;

/**
 * An event page: its info (address, name, colours) asked of the server by its id, then the page
 * in the web view, with the JS bridge {@link ViewJsApi} (as "ViewJsApi") acting on this screen.
 */
public class H5ActivityFragment extends BaseWebviewFragment implements WebViewInterface {
    /**
     * The name under which the bridge object is visible to the page's scripts, as
     * window.ViewJsApi.
     */
    static final String JS_NAME = "ViewJsApi";
    private static final String TAG = "HotApps.H5Activity";

    private ViewJsApi jsApi;
    private String backCallback;
    private String navRightText;

    static H5ActivityFragment newInstance(String activityId) {
        Bundle args = new Bundle();
        args.putString("activityId", activityId);
        H5ActivityFragment fragment = new H5ActivityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        jsApi = new ViewJsApi(getActivity());
        jsApi.setWebView(this);
        webView.addJavascriptInterface(jsApi, JS_NAME);
    }

    /** The page's address comes with the event's info; until then it is asked for. */
    @Override
    public void loadContent() {
        // The url is put in the arguments only after the info arrives. Arguments survive
        // re-creation, so a recreated or repeated load skips the request.
        if (getArguments().getString("url") != null) {
            super.loadContent();
            return;
        }
        final String activityId = getArguments().getString("activityId");
        AppCenterApplication.getApiClient().getActivityInfo(activityId, new DataListener<ActivityInfoBean>() {
            @Override
            public void onResult(ActivityInfoBean info) {
                // An answer that arrives after the fragment has left its activity is dropped.
                if (!isAdded()) {
                    return;
                }
                // No info, or info with no address, counts as a failed load: the error is shown
                // with a reload offer, the same flag that showError passes through.
                if (info == null || TextUtils.isEmpty(info.html_url)) {
                    showErrorMessage(getErrorMessage(), true);
                    return;
                }
                getArguments().putString("url", info.html_url);
                getArguments().putString("title_name", info.activityName);
                getActionBar().setTitle(info.activityName);
                if (!TextUtils.isEmpty(info.back_color)) {
                    getActionBar().setBackgroundDrawable(new ColorDrawable(parseColor(info.back_color)));
                }
                DataReportService.reportUsageStats("", "event_h5_show", activityId, info.activityName);
                // The super call is qualified because inside the listener a plain super would
                // refer to the anonymous class's superclass, not the fragment's.
                H5ActivityFragment.super.loadContent();
            }
        }, TAG);
    }

    /** True when the page listens for back (it is told instead of the screen closing). */
    boolean onBackPressed() {
        // backCallback is set by listenBackPress. After that, every back press runs it in the page
        // and the screen stays open; for example, listenBackPress("onBack") makes back evaluate
        // onBack().
        if (backCallback == null) {
            return false;
        }
        callJs(backCallback);
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // setNavRightText invalidates the menu, which calls this method again and adds the text as
        // an always-shown action.
        if (navRightText != null) {
            menu.add(navRightText).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the info request if it is still pending, matched by the TAG it was sent with.
        AppCenterApplication.getApiClient().cancelRequests(TAG);
        jsApi.destroy();
        super.onDestroy();
    }

    @Override
    public void callJs(String function, Object... args) {
        // Arguments are JSON-encoded and comma-joined, so callJs("f", "a", 2) builds f("a",2) and
        // a string arrives quoted and escaped.
        StringBuilder call = new StringBuilder(function).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i == 0 ? "" : ",").append(JSON.toJSONString(args[i]));
        }
        final String script = call.append(')').toString();
        // WebView methods must run on the main thread, so the script is evaluated there, and it is
        // skipped if the web view is gone by then.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.evaluateJavascript(script, null);
                }
            }
        });
    }

    @Override
    public void setTitle(final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getActionBar().setTitle(title);
            }
        });
    }

    @Override
    public void setStatusColor(final String color) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getActivity().getWindow().setStatusBarColor(parseColor(color));
            }
        });
    }

    @Override
    public void refresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.reload();
            }
        });
    }

    @Override
    public void stopLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.stopLoading();
            }
        });
    }

    /** The screen has no way to share, so what the page offers to share is not kept. */
    @Override
    public void setShareContent(String content) {
    }

    @Override
    public void resume() {
        webView.onResume();
    }

    @Override
    public void listenBackPress(String callback) {
        backCallback = callback;
    }

    @Override
    public void setNavTitle(String title) {
        getActionBar().setTitle(title);
    }

    @Override
    public void setNavRightText(String text) {
        navRightText = text;
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void setHeaderTitle(String title) {
        // The header title goes into the action bar's subtitle, under the nav title.
        getActionBar().setSubtitle(title);
    }

    @Override
    public void showError(String message, boolean showReload) {
        showErrorMessage(message, showReload);
    }

    /** "#rrggbb" or "#aarrggbb" (the "#" may be left out); white for anything else. */
    private static int parseColor(String color) {
        try {
            // Example: "ff8800" becomes "#ff8800", while "#zz" fails to parse and falls back to
            // white.
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return Color.WHITE;
        }
    }
}
