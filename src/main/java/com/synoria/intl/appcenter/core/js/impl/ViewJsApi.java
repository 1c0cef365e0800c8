/*
 * Exposes methods that page scripts call to change the hosting screen's title, navigation bar and
 * status color, to read and write the clipboard, to navigate back or close, and to show errors.
 * Android calls JavascriptInterface methods on a bridge thread rather than the UI thread. Most
 * methods that touch the activity return early once destroy has run, then queue their work with
 * post so it runs on the thread that built this object. Methods that call getWebView directly run
 * on the caller's thread and do no destroyed check.
 */
package com.synoria.intl.appcenter.core.js.impl;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.core.js.JsRequest;
import com.synoria.intl.appcenter.core.js.base.BaseJsInterface;
import com.synoria.intl.appcenter.core.js.base.ViewJsInterface;
import com.synoria.intl.appcenter.util.AppLog;
import com.synoria.intl.appcenter.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class ViewJsApi extends BaseJsInterface implements ViewJsInterface {

    public ViewJsApi(Context context) {
        super(context);
    }

    /**
     * Forwarded straight to the web view on the calling thread, and nothing is queued.
     */
    @JavascriptInterface
    public void setTitle(final String title) {
        getWebView().setTitle(title);
    }

    /**
     * Runs synchronously so the script gets the number back directly. It returns -1 once
     * destroyed, otherwise the request's result code when JsRequest judges it valid, else its
     * error code.
     */
    @JavascriptInterface
    public int getResultCode(String request) {
        if (isDestroyed()) return -1;
        JsRequest jsRequest = new JsRequest(getContext(), request);
        return jsRequest.isValid() ? jsRequest.getResultCode() : jsRequest.getErrorCode();
    }

    @JavascriptInterface
    public void setStatusColor(final String color) {
        getWebView().setStatusColor(color);
    }

    /**
     * Returns false once destroyed, otherwise true at once. The copy runs later on the handler
     * thread, so the caller never learns whether it worked.
     */
    @JavascriptInterface
    public boolean copyToClipboard(final String text) {
        if (isDestroyed()) return false;
        post(new Runnable() {
            @Override
            public void run() {
                // The activity is looked up inside the runnable, so it is whichever one the web
                // view holds when the copy runs, not when the copy was requested.
                ClipboardManager clipboardManager =
                        (ClipboardManager) getWebView()
                                .getActivity()
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(text);
            }
        });
        return true;
    }

    /**
     * Reads on the calling thread with no destroyed check, and a null clip text reaches the script
     * as null rather than as an empty string.
     */
    @JavascriptInterface
    public String getClipboardText() {
        ClipboardManager clipboardManager =
                (ClipboardManager) getWebView().getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence clipText = clipboardManager.getText();
        return clipText == null ? null : clipText.toString();
    }

    @JavascriptInterface
    public void refreshPage() {
        getWebView().refresh();
    }

    @JavascriptInterface
    public void stopLoading() {
        getWebView().stopLoading();
    }

    @JavascriptInterface
    public void setShareContent(String content) {
        getWebView().setShareContent(content);
    }

    @JavascriptInterface
    public void resumePage() {
        if (isDestroyed()) return;
        post(new Runnable() {
            @Override
            public void run() {
                getWebView().resume();
            }
        });
    }

    /**
     * Passes the script's callback string to the web view unchanged, with no check here.
     */
    @JavascriptInterface
    public void registerBackPress(final String callback) {
        getWebView().listenBackPress(callback);
    }

    /**
     * Replays the activity's back handling on the handler thread, and the call is dropped if the
     * web view has no activity by the time the runnable runs.
     */
    @JavascriptInterface
    public void goBack() {
        if (isDestroyed()) return;
        post(new Runnable() {
            @Override
            public void run() {
                if (getWebView().getActivity() != null) {
                    getWebView().getActivity().onBackPressed();
                }
            }
        });
    }

    /**
     * Finishes the hosting activity on the handler thread, and does nothing if no activity is
     * attached when the runnable runs.
     */
    @JavascriptInterface
    public void closeActivity() {
        if (isDestroyed()) return;
        post(new Runnable() {
            @Override
            public void run() {
                if (getWebView().getActivity() != null) {
                    getWebView().getActivity().finish();
                }
            }
        });
    }

    /**
     * The activity check only gates the call, while the title itself is set through the web view.
     */
    @JavascriptInterface
    public void setNavTitle(final String title) {
        if (isDestroyed()) return;
        post(new Runnable() {
            @Override
            public void run() {
                if (getWebView().getActivity() != null) {
                    getWebView().setNavTitle(title);
                }
            }
        });
    }

    @JavascriptInterface
    public void setNavRightText(final String text) {
        if (isDestroyed()) return;
        post(new Runnable() {
            @Override
            public void run() {
                if (getWebView().getActivity() != null) {
                    getWebView().setNavRightText(text);
                }
            }
        });
    }

    /**
     * Launches the settings screen through an implicit intent action, with key as the select_key
     * extra. If no component handles the action, startActivity throws ActivityNotFoundException on
     * the handler thread.
     */
    @JavascriptInterface
    public void openSettings(final String key) {
        if (isDestroyed()) return;
        post(new Runnable() {
            @Override
            public void run() {
                Activity activity = getWebView().getActivity();
                if (activity != null) {
                    Intent intent = new Intent("com.meizu.flyme.appcenter.setting");
                    intent.putExtra("select_key", key);
                    activity.startActivity(intent);
                }
            }
        });
    }

    @JavascriptInterface
    public void setHeaderTitle(final String title) {
        if (isDestroyed()) return;
        post(new Runnable() {
            @Override
            public void run() {
                getWebView().setHeaderTitle(title);
            }
        });
    }

    /**
     * The tip text is chosen when the runnable runs, so it reflects the network state at that
     * moment rather than at the time of the call.
     */
    @JavascriptInterface
    public void showNetworkError() {
        if (isDestroyed()) return;
        post(new Runnable() {
            @Override
            public void run() {
                getWebView().showError(getErrorTip(), true);
            }
        });
    }

    /**
     * Parses json on the handler thread and copies each top-level entry into a string map via
     * String.valueOf. A nested object becomes its JSON text, and a null value becomes the text
     * null. Any exception, such as from malformed input, is logged and swallowed.
     */
    @JavascriptInterface
    public void parseJsonParams(String key, String value, final String json) {
        if (isDestroyed()) return;
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject parsed = JSON.parseObject(json);
                    Map<String, String> result = new HashMap<>();
                    for (String k : parsed.keySet()) {
                        result.put(k, String.valueOf(parsed.get(k)));
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Returns the connection-error text when NetworkUtils reports a network available, otherwise
     * the no-network text. It needs a live context, so callers must check isDestroyed first.
     */
    protected String getErrorTip() {
        return NetworkUtils.isNetworkAvailable(getContext()) ? getStringRes(R.string.tip_connection_error) : getStringRes(R.string.tip_no_network);
    }
}
