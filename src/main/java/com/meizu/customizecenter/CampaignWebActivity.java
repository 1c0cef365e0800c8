/*
 * Shows a campaign web page in a WebView built at runtime, either loading a URL passed in the
 * intent or first asking the server for the page URL by activity id. onCreate reads the intent and
 * builds the WebView. loadData either loads webUrl or sends a request: its parse listener stores
 * code, message and redirect, and its response listener retries on 300, loads the returned URL on
 * 200 and shows an error otherwise. firstUrl, the first page loaded, decides which links open
 * outside and where Back stops walking WebView history. Lifecycle methods pause, resume and tear
 * down the WebView, the JS bridge and pending requests.
 */
package com.meizu.customizecenter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meizu.customizecenter.common.html5.CustomizeCenterClientInterface;
import com.meizu.customizecenter.util.AppUtils;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.IntentUtils;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.ModuleConstants;
import com.meizu.customizecenter.util.NetworkUtils;
import com.meizu.customizecenter.interfaces.IWebViewLoadUrlCallback;
import com.meizu.customizecenter.request.BaseErrorListener;
import com.meizu.customizecenter.request.CustomizeRequest;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.jsbridgesdk.JsBridgeRegistrar;
import com.meizu.reflect.ReflectUtils;

import flyme.support.v7.app.ActionBar;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CampaignWebActivity extends BaseLoadActivity {

    private static final String TAG = CampaignWebActivity.class.getSimpleName();

    /**
     * Read from the data URI's query when the intent has one, otherwise from an extra; may be
     * null, and is part of the request URL for online pages.
     */
    private String activityId = "";

    /**
     * Starts as the "web_url" extra and is overwritten with the page URL the server returns on a
     * 200 response; it is loaded only when non-empty.
     */
    private String webUrl = "";
    /**
     * The first URL shown, set once by loadData or the 200 response and never reset; while null,
     * every link stays in the WebView and Back is left to the activity.
     */
    private String firstUrl = null;

    private WebView webView;
    private LinearLayout webContainer;

    /**
     * Exposed to page scripts as "ClientInterface"; created only when the intent carries an id or
     * a URL, and also read by getResources to decide on font scaling.
     */
    private CustomizeCenterClientInterface clientInterface;

    /**
     * Handler from JsBridgeRegistrar that is only ever called by reflection, for activity results
     * and cleanup.
     */
    private Object jsBridgeObject;

    public CampaignWebActivity() {
        mClassName = "CampaignWebActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData must run before setupViews, because createWebView registers clientInterface as
        // the JS interface and would otherwise register null.
        initData();
        setupViews();

        if (activityId != null) {
            getRecordParams().put("activity_id", activityId);
        }
        reportCouponNotification();
    }

    private void reportCouponNotification() {
        String event_path = getIntent().getStringExtra("event_path");
        ModuleConstants.SearchAction s = ModuleConstants.SearchAction.fromValue(event_path);

        // Only the coupon-notification path reports; the event also needs both event_path and the
        // "number" extra to be present.
        switch (s) {
            case COUPON_FROM_NOTIFICATION:
                String id = getIntent().getStringExtra("number");

                if (null != event_path && null != id) {
                    Map<String, String> properties = new HashMap<String, String>();
                    properties.put("event_path", event_path);
                    properties.put("number", id);
                    CustomizeCenterApplication.getCacheHelper().onEvent("click_coupon_notification", "page_coupon_notification", properties);
                }
        }
    }


    @Override
    protected View createContentView() {
        View view = getLayoutInflater().inflate(R.layout.campaign_web_activity, null);
        // Kept so createWebView can add each WebView it builds into this container.
        webContainer = (LinearLayout) view.findViewById(R.id.campaign_webview_container);
        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // After onCreate the WebView already exists, so a new one is built here only when
        // onTrimMemory has destroyed it; loadWebContent then reloads webUrl.
        if (webView != null) {
            webView.onResume();
            // Calls the page's global notifyActivityState function so the page can react to the
            // lifecycle; onPause sends 'onPause' the same way.
            webView.loadUrl("javascript:" + "notifyActivityState('onResume')");
        } else {
            loadWebContent();
        }

        // Registered on each resume and unregistered on each pause, so the bridge is tied to the
        // current WebView only while the activity is in front.
        JsBridgeRegistrar.register(this, webView);

        // resumeTimers acts on every WebView in the process, not only this one.
        resumeWebTimers();
    }

    private void resumeWebTimers() {
        if (webView != null) {
            webView.resumeTimers();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (webView != null) {
            webView.onPause();
            webView.loadUrl("javascript:" + "notifyActivityState('onPause')");
        }

        JsBridgeRegistrar.unregister();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Requests are cancelled before the WebView goes, and the WebView before the bridge is
        // cleared.
        if (clientInterface != null) {
            clientInterface.close();
        }

        cancelRequests();

        destroyWebView();

        releaseJsBridge();
    }

    private Configuration configuration;

    /**
     * Builds a fresh WebView and loads webUrl; for an online page whose response has not yet
     * arrived webUrl is empty, and the response listener loads it instead.
     */
    private void loadWebContent() {
        createWebView();

        if (!TextUtils.isEmpty(webUrl)) {
            webView.loadUrl(webUrl);
        }
    }

    @Override
    public Resources getResources() {
        // While clientInterface is still null, as during super.onCreate, the font scale is reset
        // too; when it exists, isUseSystemDefaultConfig decides.
        Resources resources = super.getResources();
        if (clientInterface == null || clientInterface.isUseSystemDefaultConfig()) {
            resetFontScale(resources);
        }

        return resources;
    }

    private void resetFontScale(Resources res) {
        // Mutates the shared Resources on every call, forcing font scale 1 and the default locale
        // whatever the system font size setting is.
        configuration = res.getConfiguration();
        configuration.fontScale = 1; //1 - 缩放比例
        configuration.locale = Locale.getDefault();
        res.updateConfiguration(configuration, res.getDisplayMetrics());
    }

    private void cancelRequests() {
        CustomizeCenterApplication.getRequestManager().cancelRequest(mRequest);
        // Coupon requests are cancelled along with this activity's own request.
        CustomizeCenterApplication.getCouponManager().cancelRequests();
    }

    private void destroyWebView() {
        if (webView != null) {
            webContainer.removeAllViews();
            WebView view = webView;
            // The field is cleared before the view is torn down, so the URL callback and the
            // response listener, which check webView for null, skip the dead view.
            webView = null;

            view.clearMatches();
            // Clients and the download listener are detached first so no callback reaches the
            // activity while the view is destroyed.
            view.setWebViewClient(null);
            view.setWebChromeClient(null);
            view.setDownloadListener(null);
            //It should be removed from their ViewParent before calling
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.destroy();
        }
    }

    private void releaseJsBridge() {
        // The handler's no-argument clearResourse method is called by reflection, then the
        // reference is dropped.
        JsBridgeRegistrar.clearResources();

        if (jsBridgeObject != null) {
            ReflectUtils.invoke(jsBridgeObject, "clearResourse", null, null);
            jsBridgeObject = null;
        }
    }

    private void initData() {

        activityId = getActivityIdFromIntent();
        webUrl = getIntent().getStringExtra("web_url");

        //activity_id and weburl can't be null at the same time
        if (activityId == null && webUrl == null) {
            // finish() only schedules closing; the rest of onCreate still runs, with
            // clientInterface and jsBridgeObject left null.
            finish();
        } else {
            // The URL callback lets page scripts ask the activity to load a URL in this WebView.
            clientInterface = new CustomizeCenterClientInterface(this, createUrlCallback(), activityId, mClassName);
            jsBridgeObject = JsBridgeRegistrar.getAuthHandler(this);
        }
    }

    private String getActivityIdFromIntent() {
        // For a data URI whose query has activity_id=42 the id is "42"; without a data URI the
        // "activity_id" extra is used.
        return (IntentUtils.hasDataUri(getIntent()))?
                getIntent().getData().getQueryParameter("activity_id") :
                getIntent().getStringExtra("activity_id");
    }

    @Override
    protected void loadData(boolean loadMore) {
        trackIntent();
        // local page
        if (!TextUtils.isEmpty(webUrl)) {
            // A local URL is loaded straight away and recorded as firstUrl; an online page needs a
            // non-empty activityId and waits for the server's answer.
            if (webView != null) {
                webView.loadUrl(webUrl);

                if(firstUrl == null) {
                    firstUrl = webUrl;
                }
            }
        } else if (!TextUtils.isEmpty(activityId)) {
            // online page
            mRequest = new CustomizeRequest<String>(
                    buildRequestUrl(),
                    createErrorListener(),
                    createResponseListener(),
                    createParseListener());

            CustomizeCenterApplication.getRequestManager().addRequest(mRequest);
        }
    }

    private String buildRequestUrl() {
        boolean encrypt = false;
        // A redirect stored by the parse listener takes precedence, so the retry that follows a
        // 300 response calls the redirect target instead of CAMPAIGN_URL plus the id.
        String url = !TextUtils.isEmpty(mRedirectUrl) ? mRedirectUrl : AppUtils.CAMPAIGN_URL + activityId;
        String params = AppUtils.getCampaignParams(this, activityId);

        return UrlBuilder.buildUrl(encrypt, url, params);
    }

    private BaseErrorListener createErrorListener() {
        BaseErrorListener errorListener = new BaseErrorListener();
        errorListener.setCustomizeErrorListener(new BaseErrorListener.CustomizeErrorListener() {
            @Override
            public void onCustomError(VolleyError error) {
                // Offline errors call showLoading and other errors show the error's message; both
                // end in showNoResult.
                if (!NetworkUtils.isNetworkAvailable(CampaignWebActivity.this)) {
                    showLoading();
                } else {
                    showLoadingMessage(error.getMessage());
                }
                error.printStackTrace();
                showNoResult();
            }
        });
        return errorListener;
    }

    private Response.Listener createResponseListener() {
        return new Response.Listener<String>(){

            @Override
            public void onResponse(String response) {

                handleResponse(response);
            }

            public void handleResponse(String response) {

                // mResponseCode was set by the parse listener before this runs; on 300 loadData
                // runs again and buildRequestUrl now picks up mRedirectUrl.
                if (mResponseCode == 300) {
                    loadData(false);
                } else if (mResponseCode == 200) {
                    if(firstUrl == null) {
                        // Only the first page URL becomes the anchor, so later responses do not
                        // move where Back stops.
                        firstUrl = response;
                    }

                    webUrl = response;
                    // If the WebView is gone, webUrl still keeps the URL, so loadWebContent loads
                    // it on the next resume.
                    if (webView != null) {
                        webView.loadUrl(response);
                    }
                } else {
                    onServiceError(mRequest.getUrl(), mResponseCode, mResponseMessage);
                    showNoResult();
                }
            }
        };
    }

    private CustomizeRequest.OnParseListener createParseListener() {
        return new CustomizeRequest.OnParseListener<String>() {
            @Override
            public String parse(String s) {
                return parseResponse(s);
            }

            public String parseResponse(String s) {
                // Code, message and redirect go into activity fields read by the response
                // listener; the returned value is the JSON value, used as the page URL.
                mResponseCode = JsonParser.getCode(s);
                mResponseMessage = JsonParser.getMessage(s);
                mRedirectUrl = JsonParser.getRedirect(s);
                String url = JsonParser.getValue(s);
                return url;
            }
        };
    }

    private void setupViews() {
        hideActionBar();
        createWebView();
        setDataFitsSystemWindows(false);
    }

    private void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();
    }

    private void createWebView() {
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(clientInterface, "ClientInterface");
        // Lets page media start playing without a user tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(new ActivityWebViewClient(this));
        webView.setWebChromeClient(new ActivityWebChromeClient(this));

        configureWebView(webView);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A WebView is only built in onCreate or after destroyWebView has emptied the container,
        // so it holds a single WebView.
        webContainer.addView(webView, params);
    }

    private void configureWebView(WebView view) {
        if (view != null) {
            view.getSettings().setDomStorageEnabled(true);
            // 1024 * 1024 * 8 = 8,388,608 bytes of application cache, stored under the app's cache
            // directory.
            view.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);

            String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
            view.getSettings().setAppCachePath(appCachePath);
            view.getSettings().setAllowFileAccess(true);
            view.getSettings().setAppCacheEnabled(true);
        }
    }

    /**
     * Holds the activity weakly so the WebView's client does not keep a finished activity alive.
     */
    protected static class ActivityWebViewClient extends WebViewClient {

        protected WeakReference<CampaignWebActivity> activityRef;

        public ActivityWebViewClient(CampaignWebActivity activity) {
            this.activityRef = new WeakReference<CampaignWebActivity>(activity);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A link to another site opens in the browser, away from the page's ClientInterface.
            CampaignWebActivity activity = activityRef.get();
            // Hosts are compared, not whole URLs: a link on the same host as firstUrl stays in the
            // view, while a URL with no host, such as tel:123, has a null host and is handed out.
            if (activity != null && activity.firstUrl != null
                    && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(activity.firstUrl).getHost())) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // When no app handles the URL it is only logged, and true is still returned so
                    // the WebView does not load it either.
                    Logger.warn(TAG, "no app opens " + url);
                }
                return true;
            }
            if (view != null) {
                // Same-host links are loaded explicitly and true is returned, so the WebView's own
                // handling is skipped.
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            CampaignWebActivity activity = activityRef.get();
            if (null != activity) {
                // The base class's parseIntent runs after every finished page load, while the
                // activity is still reachable.
                activity.parseIntent();
            }

            super.onPageFinished(view, url);
        }
    }

    /**
     * Overrides nothing, so WebChromeClient defaults apply; the activity is held only weakly.
     */
    private static class ActivityWebChromeClient extends WebChromeClient {

        protected WeakReference<Activity> activityRef;

        public ActivityWebChromeClient(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }

    }

    private IWebViewLoadUrlCallback createUrlCallback() {
        return new IWebViewLoadUrlCallback() {

            @Override
            public void onLoadUrl(final String url) {
                // The interface may be called off the UI thread, and WebView calls belong on the
                // UI thread, so the load is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the post runs, since the WebView may have been destroyed
                        // after the request came in.
                        if (webView != null) {
                            Logger.debug(TAG, "URL == " + url);
                            webView.loadUrl(url);
                        }
                    }
                });
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history first; only when that is not possible does the default
        // handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && goBackIfPossible()) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public boolean goBackIfPossible() {
        // History is not walked past firstUrl: after going from first page A to B, Back returns to
        // A; at A this returns false even if earlier history exists.
        if (webView != null && webView.canGoBack() && firstUrl != null && !firstUrl.equals(webView.getUrl())) {
            webView.goBack();

            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        if (clientInterface != null) {
            // clientInterface sees every result; the bridge handler is then offered only some of
            // them.
            clientInterface.handleOnActivityResult(reqCode, resultCode, data);
        }

        dispatchActivityResult(reqCode, resultCode, data);
    }

    private void dispatchActivityResult(int reqCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK reaches the handler, whose handleActivityResult(int,
        // Intent) gets the result code and data by reflection.
        if (reqCode == 1 && resultCode == Activity.RESULT_OK) {
            if (jsBridgeObject != null) {
                ReflectUtils.invoke(jsBridgeObject, "handleActivityResult",
                        new Class<?>[]{int.class, Intent.class},
                        new Object[]{resultCode, data});
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        if (level == TRIM_MEMORY_COMPLETE) {
            // Only the COMPLETE level drops the WebView; the next onResume builds and loads a new
            // one.
            destroyWebView();
        }
    }

}
