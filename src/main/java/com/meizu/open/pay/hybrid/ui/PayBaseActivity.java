package com.meizu.open.pay.hybrid.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.meizu.open.pay.hybrid.HybridSupportChecker;
import com.meizu.open.pay.hybrid.method.BaseNativeInterface;

/**
 * A screen that shows one page of the H5 cashier in a WebView and lets the page call the native
 * interface the subclass creates. The intent names the page and carries the data for it.
 */
public abstract class PayBaseActivity extends Activity {

    private static final String TAG = PayBaseActivity.class.getSimpleName();

    /** The cashier page, relative to the bundle, e.g. "orderShow/index.html". */
    public static final String EXTRA_PAGE = "page";
    /** The JSON the page works on, read through the native interface. */
    public static final String EXTRA_DATA = "data";
    /** The name under which the page finds the native interface. */
    public static final String JS_INTERFACE_NAME = "MzPayNative";

    protected WebView webView;
    private BaseNativeInterface baseInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        baseInterface = createNativeInterface();
        registerHandlers();
        webView.addJavascriptInterface(baseInterface.createCallback(), JS_INTERFACE_NAME);

        String url = HybridSupportChecker.findPage(this, getIntent().getStringExtra(EXTRA_PAGE));
        if (url == null) {
            Log.e(TAG, "cashier page missing: " + getIntent().getStringExtra(EXTRA_PAGE));
            onPageMissing();
            return;
        }
        webView.loadUrl(url);
    }

    /**
     * The page is in neither the downloaded nor the shipped bundle: the screen closes.
     */
    protected void onPageMissing() {
        finish();
    }

    /**
     * Subclasses set the handlers of their native interface here, after calling super.
     */
    protected void registerHandlers() {
    }

    protected abstract BaseNativeInterface createNativeInterface();

    /**
     * The data the page was started with.
     */
    public String getPageData() {
        return getIntent().getStringExtra(EXTRA_DATA);
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.removeJavascriptInterface(JS_INTERFACE_NAME);
        webView.destroy();
        baseInterface.release();
        super.onDestroy();
    }
}
