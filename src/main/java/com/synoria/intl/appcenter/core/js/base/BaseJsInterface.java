/*
 * Holds the context, the target web view and a handler that script bridge objects share.
 * Subclasses send calls to the page through callJs, which does nothing while no web view is set,
 * and queue work with post. destroy clears every reference and sets the destroyed flag. After
 * that, post and getStringRes would dereference null, so subclasses check isDestroyed first.
 */
package com.synoria.intl.appcenter.core.js.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.synoria.intl.appcenter.core.js.WebViewInterface;

public class BaseJsInterface {

    private WebViewInterface webView;

    private Context context;

    private Handler handler;

    private boolean destroyed;

    public BaseJsInterface(Context context) {
        this.context = context;
        // Binds to the calling thread's looper, so the constructor must run on a thread that has
        // one, and posted work later runs on that same thread.
        handler = new Handler(Looper.myLooper());
        destroyed = false;
    }

    protected void callJs(String function, Object... args) {
        if (getWebView() != null) {
            getWebView().callJs(function, args);
        }
    }

    public void setWebView(WebViewInterface webView) {
        this.webView = webView;
    }

    public WebViewInterface getWebView() {
        return webView;
    }

    public Context getContext() {
        return context;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    protected void post(Runnable r) {
        handler.post(r);
    }

    protected String getStringRes(int res) {
        return getContext().getString(res);
    }

    public void destroy() {
        setWebView(null);
        context = null;
        // A null token removes every pending runnable queued through post, so none of them runs
        // against the cleared references.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        destroyed = true;
    }
}
