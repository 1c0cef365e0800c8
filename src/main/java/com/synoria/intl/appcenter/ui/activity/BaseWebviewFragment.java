/*
 * Hosts a web page inside a fragment: initView wires the WebView with settings and clients built
 * by overridable factory methods, and the first initData call runs loadContent, which reads the
 * "url" argument and loads it on the UI thread or shows an error view. Link clicks pass through
 * handleUrl, which keeps same-host http(s) pages in the view, sends other hosts to the browser and
 * hands other schemes to installed apps. The WebView is paused, resumed and destroyed along with
 * the fragment. The action bar title comes from the page unless a "title_name" argument is given.
 */
package com.synoria.intl.appcenter.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meizu.cloud.download.utils.DebugUtils;
import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.ui.base.StateViewFragment;
import com.synoria.intl.appcenter.util.BrowserUtils;
import com.synoria.intl.appcenter.util.DisplayUtils;
import com.synoria.intl.appcenter.util.NetworkUtils;
import com.synoria.intl.appcenter.util.ui.MainThreadHelper;

import java.util.List;

public abstract class BaseWebviewFragment extends StateViewFragment {
    protected WebView webView;
    protected ViewGroup rootContainer;
    /**
     * Set after the first loadContent run from initData, so later initData calls don't reload the
     * page.
     */
    private boolean loaded = false;
    protected boolean autoLoad = true;
    protected ViewController viewController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens. The title is blanked here and
        // filled in later by the chrome client's onReceivedTitle.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        viewController = new ViewController(getActivity());
        if (getActionBar() != null) {
            getActionBar().setTitle("");
        }
    }

    @Override
    protected ViewGroup getContentContainer() {
        // Hands the root layout to the base class as the content container; it is null until
        // initView has run.
        return rootContainer;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_webview_fragment, container, false);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void initView(View view) {
        rootContainer = (ViewGroup) view.findViewById(R.id.root);
        webView = (WebView) view.findViewById(R.id.webView);
        // Remote inspection of page content is turned on only for debuggable builds, and only on
        // KitKat and newer, where this static method exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DebugUtils.isDebuggable(activity)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        configureSettings(webView.getSettings());
        // A subclass may return null here, in which case the WebView keeps its default client and
        // handleUrl is never consulted.
        final WebViewClient webViewClient = createWebViewClient();
        if (webViewClient != null) {
            webView.setWebViewClient(webViewClient);
        }
        webView.setWebChromeClient(createWebChromeClient());
        // Pushes the WebView down below the status bar.
        applyTopMargin(webView);
    }

    /**
     * Applied once from initView, before any URL is loaded; subclasses can override it to change
     * the settings.
     */
    protected void configureSettings(WebSettings settings) {
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        // 支持文件协议
        settings.setAllowFileAccess(true);
        // 支持本地存储localStorage
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // 支持插件
        settings.setPluginState(WebSettings.PluginState.ON);
        // 支持屏幕
        settings.setUseWideViewPort(true);
        // 默认平铺，按宽铺放
        settings.setLoadWithOverviewMode(true);
        // 设置应用缓存
        settings.setAppCacheMaxSize(5 * 1024 * 1024);
        settings.setAppCachePath(getActivity().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        settings.setAppCacheEnabled(true);
        // Fixes page text scaling at 100 percent.
        settings.setTextZoom(100);
        // setAllowUniversalAccessFromFileURLs exists only from Jelly Bean on, hence the check;
        // setMixedContentMode below likewise needs Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Adds the status bar height to whatever top margin the layout already gives: a 0 px margin
     * and a 72 px status bar yield 72 px. Calling it again would add the height a second time. A
     * view without layout params is left as it is.
     */
    private void applyTopMargin(View view) {
        final int statusBarHeight = DisplayUtils.getStatusBarHeight(getActivity());
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (lp != null) {
            lp.setMargins(lp.leftMargin, lp.topMargin + statusBarHeight, lp.rightMargin, lp.bottomMargin);

        }
    }

    @Override
    protected void initData() {
        // The page load happens here on the first call only; loadData below does nothing.
        if (!loaded) {
            this.loadContent();
            loaded = true;
        }
    }

    @Override
    protected void loadData() {
    }


    public void loadContent() {
        // When offline, shows the error with a reload action whose click runs this method again.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            showErrorMessage(getErrorMessage(), true);
            return;
        }

        Bundle args = this.getArguments();
        // With no arguments at all, nothing is shown or loaded and the current view stays as it
        // is.
        if (args != null) {
            final String url = args.getString("url");
            if (!TextUtils.isEmpty(url)) {
                showWebView();
                this.loadUrlOnUi(url);
            } else {
                // A missing or empty "url" argument gets the error view without a reload action,
                // since retrying would fail the same way.
                showErrorMessage(getErrorMessage(), false);
            }
        }
    }

    protected void loadUrlOnUi(final String url) {
        // WebView calls must run on the UI thread, so the load is posted there. If the WebView
        // isn't created yet or the url is empty, the empty view with the error message is shown
        // instead.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getWebView() != null && !TextUtils.isEmpty(url)) {
                    webView.loadUrl(url);
                } else {
                    showEmptyView(getErrorMessage(), null, null);
                }
            }
        });
    }

    public void showWebView() {
        // Both guards return before the loading and empty views are touched when the fragment has
        // no view or WebView yet.
        if (getView() == null) {
            return;
        }
        if (getWebView() == null) {
            return;
        }

        hideLoading();
        removeEmptyView();

        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    public void hideWebView() {
        if (getView() == null) {
            return;
        }
        if (getWebView() == null) {
            return;
        }

        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
    }

    public void showErrorMessage(final String message, final boolean showReload) {
        // Posted to the UI thread so it can be called from the WebView client callbacks as well.
        // It hides the page and shows the empty view, and when showReload is set a click on that
        // view retries loadContent.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideWebView();
                if (showReload) {
                    showEmptyView(message, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadContent();
                        }
                    });
                } else {
                    showEmptyView(message, null, null);
                }
            }
        });
    }

    public void openExternal(final String  url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BrowserUtils.openBrowser(BaseWebviewFragment.this.getActivity(), url);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        // The WebView is resumed before super.onResume, while onPause pauses it after
        // super.onPause.
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Releases the WebView's resources; the view must not be used after this.
            webView.destroy();
        }
        super.onDestroy();
    }

    public WebView getWebView() {
        return webView;
    }

    public WebChromeClient createWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Replaces the default JavaScript alert with a dialog titled with the alert text.
                // Confirming calls result.confirm and cancelling calls result.cancel. Returning
                // true tells the WebView that the alert is handled here, so the page waits for one
                // of those calls.
                AlertDialog dialog = new AlertDialog.Builder(activity, 5).setTitle(message)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                result.cancel();
                            }
                        }).show();
                MainThreadHelper.showDialog(dialog);
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title is used only when no "title_name" argument was passed.
                if (TextUtils.isEmpty(BaseWebviewFragment.this.getArguments().getString("title_name"))) {
                    getActionBar().setTitle(title);
                }
            }

        };
    }

    public WebViewClient createWebViewClient() {
        // Only shouldOverrideUrlLoading adds behaviour; the other three overrides just call
        // through to WebViewClient.
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return handleUrl(webView, url);
            }

            @Override
            public void onPageStarted(WebView view, final String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        };
    }

    /**
     * Returning true means the WebView won't load the URL itself, and false lets it carry on as
     * usual. For http(s), the host is compared with the host of the "url" argument: if the
     * argument's host is A, a link to host A loads here and a link to host B goes to openExternal.
     */
    protected boolean handleUrl(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // A link to another site opens in the browser, away from the page's JS bridge.
            if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getArguments().getString("url")).getHost())) {
                openExternal(url);
                return true;
            }
            // Loaded explicitly and then reported as handled, so the WebView doesn't load it a
            // second time.
            view.loadUrl(url);
            return true;
        } else if (url.startsWith("tel:")) {
            // Returning false leaves tel: links to the WebView's default handling.
            return false;
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Any other scheme is offered to installed apps that accept a default VIEW intent
                // for it.
                List<ResolveInfo> activitys = getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (activitys == null || activitys.size() <= 0) {
                    // When no app matches, a "backupurl" query parameter, if present, is opened
                    // with its own VIEW intent. Without one, false lets the WebView try the
                    // original URL itself.
                    String backUrl = Uri.parse(url).getQueryParameter("backupurl");
                    if (!TextUtils.isEmpty(backUrl)) {
                        Log.d("BaseWebviewFragment", "no activity can handle this uri: " + url + " ,then load back url: " + backUrl);
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(backUrl));
                        startActivity(intent);
                    } else
                        return false;
                } else {
                    startActivity(intent);
                }
                return true;
            } catch (Exception e) {
                // Any failure, such as startActivity finding no activity for the backup URL, is
                // logged and reported as handled, so the WebView doesn't try the URL.
                Log.e("BaseWebviewFragment", "start Activity fail:" + e.toString());
                return true;
            }
        }
    }

    protected String getErrorMessage() {
        // Resource strings need an attached fragment, so a detached one gets an empty message.
        if (!isAdded()) return "";
        return NetworkUtils.isNetworkAvailable(getActivity()) ?
                getString(R.string.tip_connection_error) : getString(R.string.tip_no_network);
    }
}
