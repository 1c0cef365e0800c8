package com.meizu.open.pay.hybrid;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Calls a JavaScript function of the cashier page with one string argument:
 * create().withData(json).sendTo(webView).
 */
public class JsCallback {

    private final String function;
    private String data;

    public JsCallback(String function) {
        this.function = function;
    }

    /**
     * A new call of the same function, so one callback can be sent many times.
     */
    public JsCallback create() {
        return new JsCallback(function);
    }

    public JsCallback withData(String data) {
        this.data = data;
        return this;
    }

    /**
     * The data goes as a quoted JavaScript string; the call runs on the WebView's thread.
     */
    public void sendTo(final WebView webView) {
        if (webView == null) {
            return;
        }
        final String script = function + "(" + (data == null ? "null" : JSONObject.quote(data)) + ")";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }
}
