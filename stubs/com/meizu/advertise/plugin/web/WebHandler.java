// Stand-in for the ad plug-in's landing-page handler (com.meizu.advertise.plugin.web): a plain web page with back, refresh, copy and open-in-browser.
package com.meizu.advertise.plugin.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.meizu.advertise.plugin.download.DownloadDialogFactory;

/**
 * Shows the page named by the activity's intent data. Downloads are not handled.
 */
public class WebHandler {

    /**
     * Drives a WebView for the activity found by unwrapping the context: onCreate restores saved
     * state or else loads the intent's data URL, and resume, pause and destroy go to the WebView.
     * The download dialog factory is ignored, and the download callbacks, onStart, onRestart and
     * onStop do nothing.
     */
    private final ContextWrapper context;
    private final WebView webView;
    private final WebTitleChangedListener titleListener;

    public WebHandler(ContextWrapper context, WebView webView, DownloadDialogFactory dialogFactory,
            WebTitleChangedListener titleListener) {
        this.context = context;
        this.webView = webView;
        this.titleListener = titleListener;
    }

    private Activity getActivity() {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    void onCreate(Bundle savedInstanceState) {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (titleListener != null) {
                    titleListener.onTitleChanged(title);
                }
            }
        });
        if (savedInstanceState != null && webView.restoreState(savedInstanceState) != null) {
            return;
        }
        Activity activity = getActivity();
        String url = activity == null ? null : activity.getIntent().getDataString();
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    void onRefresh() {
        webView.reload();
    }

    void onCopyUrl() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && webView.getUrl() != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(webView.getTitle(), webView.getUrl()));
        }
    }

    void onOpenWithBrowser() {
        Activity activity = getActivity();
        if (activity != null && webView.getUrl() != null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webView.getUrl())));
        }
    }

    /**
     * Goes back in the page history, or closes the screen when there is none.
     */
    void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    void onSaveInstanceState(Bundle outState) {
        webView.saveState(outState);
    }

    void onResume() {
        webView.onResume();
    }

    void onStart() {
    }

    void onRestart() {
    }

    void onPause() {
        webView.onPause();
    }

    void onStop() {
    }

    void onDestroy() {
        webView.destroy();
    }

    static void onDownloadComplete(long downloadId) {
    }

    static void onInstallComplete(String packageName) {
    }
}
