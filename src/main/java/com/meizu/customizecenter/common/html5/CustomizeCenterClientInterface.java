/*
 * Serves as the JavaScript bridge of an in-app web page: each @JavascriptInterface method is
 * callable from page script and forwards to a helper for login, downloads, payment, navigation,
 * ringtones, analytics or device queries. The constructor wires those helpers to one
 * IWebViewLoadUrlCallback, through which results go back to the page as javascript: URLs. Requests
 * and payments that need an account are stashed while the user is logged out and run when the
 * login listener reports success. The context must be an Activity because several methods cast it,
 * and the host calls close() when the page goes away and forwards activity results through
 * handleOnActivityResult.
 */
package com.meizu.customizecenter.common.html5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.meizu.customizecenter.BaseFragmentActivity;
import com.meizu.customizecenter.CampaignWebActivity;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.download.DownloadTaskListener;
import com.meizu.customizecenter.interfaces.IWebViewLoadUrlCallback;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.NetworkUtils;
import com.meizu.customizecenter.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomizeCenterClientInterface {
    private static final String TAG = CustomizeCenterClientInterface.class.getSimpleName();

    /**
     * mHtml5RequestList and mHtml5PayList hold every request and payment created through this
     * bridge so close() can cancel them; the two stash lists hold the subset still waiting for
     * login and are emptied once login succeeds.
     */
    private List<Html5Request> mHtml5RequestList = new ArrayList<Html5Request>();
    private List<Html5Request> mHtml5RequestStashList = new ArrayList<Html5Request>();
    private List<Html5Pay> mHtml5PayList = new ArrayList<Html5Pay>();
    private List<Html5Pay> mHtml5PayStashList = new ArrayList<Html5Pay>();
    private Context mContext;

    private Html5Login mHtml5Login;
    private IWebViewLoadUrlCallback mWebViewLoadUrlCallback;
    private Html5CustomizeDownload mHtml5CustomizeDownload;
    private Html5Manager mHtml5FileDownloadManager;
    private Html5RingtoneManager mHtml5RingtoneManager;

    private String mActivityId;
    private String mPageName;

    /**
     * Defaults to true; the page changes it through setIsUseSystemDefaultConfig and host code
     * reads it with isUseSystemDefaultConfig.
     */
    private boolean mIsUseSystemDefaultConfig = true;

    /**
     * Reads mWebViewLoadUrlCallback at each event, so once close() nulls it, download updates stop
     * reaching the page. The state is built into JSON, quoted as a JavaScript string literal and
     * passed to the page's notifyDownloadState function.
     */
    private DownloadTaskListener mDownloadTaskListener = new DownloadTaskListener() {
        @Override
        public void onStateChanged(int downloadType, String packageName, int downloadState, double speed, int progress) {
            if (mWebViewLoadUrlCallback != null) {
                String jsonString = SystemUtils.buildDownloadStateJson(
                        downloadType, packageName, downloadState, progress,
                        0);
                mWebViewLoadUrlCallback.onLoadUrl("javascript:notifyDownloadState("
                        + JsonParser.quoteString(jsonString) + ")");
            }
        }
        
    };

    /**
     * Login is set up first so mHtml5Login exists before any request path uses it; the download
     * and ringtone helpers all receive the callback passed here.
     */
    public CustomizeCenterClientInterface(Context context, IWebViewLoadUrlCallback webViewLoadUrlCallback, String activityId, String pageName) {
        mContext = context;
        mWebViewLoadUrlCallback = webViewLoadUrlCallback;
        mPageName = pageName;
        mActivityId = activityId;

        initHtml5Login();
        initHtml5Download();
        initHtml5Ringtone();
    }

    private void initHtml5Login() {
        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // during construction.
        mHtml5Login = new Html5Login((Activity)mContext);
        mHtml5Login.setWebViewLoadUrlCallback(mWebViewLoadUrlCallback);
        mHtml5Login.setLoginListener(new Html5Login.LoginListener() {

            @Override
            public void onLoginSuccess() {
                // Stashed requests get the fresh token before running, and payments run after all
                // requests; both stashes are then cleared, but the items stay in the full lists so
                // close() can still cancel them.
                for (Html5Request request : mHtml5RequestStashList) {
                    request.setToken(mHtml5Login.getToken());
                    request.execute();
                }
                for (Html5Pay pay : mHtml5PayStashList) {
                    pay.pay(); 
                }
                mHtml5RequestStashList.clear();
                mHtml5PayStashList.clear();
            }

            // Failure leaves both stashes untouched; they run on a later successful login or are
            // dropped by close().
            @Override
            public void onLoginFailed() {
                
            }
            
        });
    }

    private void initHtml5Download() {
        initHtml5FileDownload();
        initHtml5CustomizeDownload();
    }

    private void initHtml5FileDownload() {
        // The file download manager is application-wide, which is why close() detaches this page's
        // callback from it again.
        mHtml5FileDownloadManager = CustomizeCenterApplication.getHtml5Manager();
        mHtml5FileDownloadManager.setWebViewLoadUrlCallback(mWebViewLoadUrlCallback);
        mHtml5FileDownloadManager.registerDownloadListener();
        mHtml5FileDownloadManager.registerDownloadReceiver();
    }

    private void initHtml5CustomizeDownload() {
        mHtml5CustomizeDownload = new Html5CustomizeDownload();
        mHtml5CustomizeDownload.setPageInfo(mPageName, mActivityId);
        mHtml5CustomizeDownload.setDownloadTaskListener(mDownloadTaskListener);
    }

    private void initHtml5Pay(Html5Pay html5Pay, String payJsonString) {
        if (html5Pay != null) {
            html5Pay.setWebViewLoadUrlCallback(mWebViewLoadUrlCallback);
            html5Pay.setPageInfo(mPageName, mActivityId);
            html5Pay.setDownloadTaskListener(mDownloadTaskListener);
            html5Pay.setPayJson(payJsonString);
        }
    }

    /**
     * Each request is tracked before it runs. Example: needLogin true while logged out calls
     * login() and stashes the request; a second such call before login finishes calls login()
     * again and stashes a second request, and both run on success. With needLogin false the
     * request runs at once with whatever token Html5Login returns.
     */
    private void addHtm5Request(Html5Request html5Request, boolean needLogin) {
        if (html5Request == null || mHtml5Login == null) {
            return;
        }
        html5Request.setWebViewLoadUrlCallback(mWebViewLoadUrlCallback);
        mHtml5RequestList.add(html5Request);
        if (mHtml5Login.isLogin() || !needLogin) {
            html5Request.setToken(mHtml5Login.getToken());
            html5Request.execute();
        } else {
            mHtml5Login.login();
            mHtml5RequestStashList.add(html5Request);
        }
    }
    
    private void initHtml5Ringtone() {
        // A shared instance as well; close() clears the callback set here.
        mHtml5RingtoneManager = Html5RingtoneManager.getInstance();
        mHtml5RingtoneManager.setWebViewLoadUrlCallback(mWebViewLoadUrlCallback);
    }

    @JavascriptInterface
    public void backLastWebPage() {
        // JavaScript-interface methods run on a WebView background thread, so the navigation is
        // posted to the UI thread; a CampaignWebActivity first tries to go back in its own web
        // history, and any other activity, or one with no history left, gets onBackPressed.
        Logger.debug(TAG, "backLastWebPage");
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!(mContext instanceof CampaignWebActivity)
                        || !(((CampaignWebActivity)mContext).goBackIfPossible())) {
                    ((Activity) mContext).onBackPressed();
                }
            }
        });
    }

    @JavascriptInterface
    public String getLoginUserId() {
        Logger.debug(TAG, "getLoginUserId");
        return mHtml5Login.getUserId();
    }

    @JavascriptInterface
    public void login(String loginCallBack) {
        Logger.debug(TAG, "login callback == " + loginCallBack);
        mHtml5Login.setLoginCallback(loginCallBack);
        mHtml5Login.login();
    }

    @JavascriptInterface
    public String getDownloadedThemes() {
        Logger.debug(TAG, "getDownloadedThemes");
        return mHtml5CustomizeDownload.getDownloadedThemes();
    }

    @JavascriptInterface
    public String getDownloadedPapers() {
        Logger.debug(TAG, "getDownloadedPapers");
        return mHtml5CustomizeDownload.getDownloadedPapers();
    }

    @JavascriptInterface
    public String getDownloadedFonts() {
        Logger.debug(TAG, "getDownloadedFonts");
        return mHtml5CustomizeDownload.getDownloadedFonts();
    }
    @JavascriptInterface
    public String getDownloadedRings() {
        Logger.debug(TAG, "getDownloadedRings");
        return mHtml5CustomizeDownload.getDownloadedRings();
    }

    @JavascriptInterface
    public void turnToThemeDetail(long themeId) {
        Logger.debug(TAG, "turnToThemeDetail themeId == " + themeId);
        Html5Navigator.turnToThemeDetail(mContext, themeId, mPageName, mActivityId);
    }

    @JavascriptInterface
    public void turnToFontDetail(long fontId) {
        Logger.debug(TAG, "turnToFontDetail fontId == " + fontId);
        Html5Navigator.turnToFontDetail(mContext, fontId, mPageName, mActivityId);
    }

    @JavascriptInterface
    public void turnToPapDetail(String papJsonString) {
        Logger.debug(TAG, "turnToPapDetail papJsonString == " + papJsonString);
        Html5Navigator.turnToPapDetail(mContext, papJsonString, mPageName, mActivityId);
    }

    @JavascriptInterface
    public void download(String downloadJsonString) {
        Log.d(TAG, "download downloadJsonString == " + downloadJsonString);
        mHtml5CustomizeDownload.download(downloadJsonString);
    }

    @JavascriptInterface
    public void pay(String payJsonString) {
        Logger.debug(TAG, "pay payJsonString == " + payJsonString);
        // A payment always requires login, unlike addRequest where the page chooses; it is tracked
        // in mHtml5PayList for cancellation and stashed while logged out.
        Html5Pay html5Pay = new Html5Pay(mContext);
        initHtml5Pay(html5Pay, payJsonString);
        mHtml5PayList.add(html5Pay);
        if (mHtml5Login.isLogin()) {
            html5Pay.pay();
        } else {
            mHtml5Login.login();
            mHtml5PayStashList.add(html5Pay);
        }
    }

    @JavascriptInterface
    public void turnToApp(String packageName, String exchangeCode) {
        Logger.debug(TAG, "turnToApp packageName == " + packageName + ", exchangeCode == " + exchangeCode);
        Html5Navigator.turnToApp(mContext, packageName, exchangeCode);
    }

    @JavascriptInterface
    public void setStatusBarIconDark(boolean isDarkStatusBarIcon) {
        Logger.debug(TAG, "setDarkStatusBarIcon isDark == " + isDarkStatusBarIcon);
        Html5Navigator.setStatusBarIconDark(mContext, isDarkStatusBarIcon);
    }

    @JavascriptInterface
    public void updateDownloadState(int type, String packageName) {
        Logger.debug(TAG, "updateDownloadState type == " + type + ", packageName == " + packageName);
        mHtml5CustomizeDownload.updateDownloadState(type, packageName);
    }

    @JavascriptInterface
    public void updateFileDownloadStatus() {
        Logger.debug(TAG, "updateFileDownloadStatus");
        mHtml5FileDownloadManager.updateFileDownloadStatus();
    }

    @JavascriptInterface
    public void doActivityTask(int activityId, int taskId) {
        Logger.debug(TAG, "doActivityTask activityId == " + activityId + ", taskDetailId == " + taskId);
        // Activity tasks and lottery draws always require login.
        Html5Request html5Request = new Html5Request((Activity)mContext);
        html5Request.setActivityTask(activityId, taskId);
        addHtm5Request(html5Request, true);
    }

    @JavascriptInterface
    public void drawLottery(int activityId) {
        Logger.debug(TAG, "drawLottery activityId == " + activityId);
        Html5Request html5Request = new Html5Request((Activity)mContext);
        html5Request.setDrawLottery(activityId);
        addHtm5Request(html5Request, true);
        // The analytics event is logged as soon as the draw is queued, even when it is only
        // stashed waiting for login.
        CustomizeCenterApplication.getCacheHelper().onEventWithProperty("click_draw_lottery", mPageName, "activity_id", String.valueOf(activityId));
    }

    @JavascriptInterface
    public int getScreenWidth() {
        Logger.debug(TAG, "getScreenWidth");
        return SystemUtils.getScreenWidth();
    }
    @JavascriptInterface
    public int getScreenHeight() {
        Logger.debug(TAG, "getScreenHeight");
        return SystemUtils.getScreenHeight();
    }

    @JavascriptInterface
    public void addRequest(String callBack, String url, String extraParamJSONString, String signParamJSONString, boolean isNeedToken) {
        // The short form sends a GET request with keySignType -1.
        addRequest(callBack, url, extraParamJSONString, signParamJSONString, isNeedToken, true, -1);
    }

    @JavascriptInterface
    public void addRequest(String callBack, String url, String extraParamJSONString, String signParamJSONString, boolean isNeedToken,
            boolean isRequestWithGetMethod, int keySignType) {
        Logger.debug(TAG,
                "callback == " + callBack + ", url == " + url
                 + ", extraParamJsonString == " + extraParamJSONString + ", signParamJsonString == " + signParamJSONString
                 + ", isNeedToken == " + isNeedToken
                 + ", isRequestWithGetMethod == " + isRequestWithGetMethod
                 + ", keySignType == " + keySignType);
        Html5Request html5Request = new Html5Request((Activity) mContext);
        html5Request.setRequest(callBack, url, extraParamJSONString, signParamJSONString, isNeedToken, isRequestWithGetMethod, keySignType);
        // isNeedToken decides both whether the request waits for login and whether it runs
        // immediately.
        addHtm5Request(html5Request, isNeedToken);
    }

    @JavascriptInterface
    public void exitPage() {
        Logger.debug(TAG, "exitPage");
        if (mContext instanceof Activity) {
            ((Activity)mContext).finish();
        }
    }

    @JavascriptInterface
    public void onPageStart(String page) {
        Logger.debug(TAG, "onPageStart == " + page);
        CustomizeCenterApplication.getCacheHelper().onPageStart(page);
    }

    @JavascriptInterface
    public void onPageStop(String page) {
        Logger.debug(TAG, "onPageStop == " + page);
        CustomizeCenterApplication.getCacheHelper().onPageStop(page);
    }

    @JavascriptInterface
    public void onEvent(String action, String page, String propertyJSONString) {
        Logger.debug(TAG, "onEvent actionName == " + action + ",  page == " + page + ", actionPropertieJsonString == " + propertyJSONString);
        // A null or empty page name falls back to the page name this bridge was created with.
        String pageName = page;
        if (TextUtils.isEmpty(pageName)) {
            pageName = mPageName;
        }
        CustomizeCenterApplication.getCacheHelper().onEvent(action, pageName, propertyJSONString);
    }

    @JavascriptInterface
    public void showNoNetDialog() {
        Logger.debug(TAG, "showNoNetDialog");
        if (mContext instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity)mContext).showNoNetDialog();
        }
    }

    @JavascriptInterface
    public boolean isNetworkAvailable() {
        Logger.debug(TAG, "isNetworkAvailable");
        return NetworkUtils.isNetworkAvailable(mContext);
    }

    @JavascriptInterface
    public boolean isMobileNet() {
        Logger.debug(TAG, "isMobileNet");
        return NetworkUtils.isMobileConnected(mContext);
    }

    @JavascriptInterface
    public int getAppVersionCode() {
        Logger.debug(TAG, "getAppVersionCode");
        // Without an argument this returns this app's version code; the overload below asks about
        // any installed package.
        return SystemUtils.getAppVersionCode(mContext);
    }

    @JavascriptInterface
    public int getAppVersionCode(String packageName) {
        Logger.debug(TAG, "getAppVersionCode packageName == " + packageName);
        return SystemUtils.getPackageVersionCode(mContext, packageName);
    }

    @JavascriptInterface
    public void setIsUseSystemDefaultConfig(boolean isUseSystemDefaultConfig) {
        Logger.debug(TAG, "setIsUseSystemDefaultConfig isUseSystemDefaultConfig == " + isUseSystemDefaultConfig);
        mIsUseSystemDefaultConfig = isUseSystemDefaultConfig;
    }

    /**
     * Not annotated for JavaScript, so only host code can read this value.
     */
    public boolean isUseSystemDefaultConfig() {
        return mIsUseSystemDefaultConfig;
    }

    /*-------------------------FileDownload-----------------------------*/

    @JavascriptInterface
    public long downloadFile(String downloadFileJsonString) {
        Logger.debug(TAG, "downloadFile downloadFileJsonString == " + downloadFileJsonString);
        return mHtml5FileDownloadManager.downloadFile(downloadFileJsonString);
    }

    @JavascriptInterface
    public void cancleFileDownload(String fileUrl) {
        Logger.debug(TAG, "cancleFileDownload fileUrl == " + fileUrl);
        mHtml5FileDownloadManager.cancelFileDownload(fileUrl);
    }

/*---------------------TurnToAppPage-------------------------------------------*/

    @JavascriptInterface
    public int turnToAppPage(String turnToAppJsonString) {
        Logger.debug(TAG, "turnToAppPage turnToAppJsonString == " + turnToAppJsonString);
        // A new launcher is built per call and its int result goes straight back to the script.
        Html5AppPageLauncher html5AppPageLauncher = new Html5AppPageLauncher();
        return html5AppPageLauncher.turnToAppPage(mContext, turnToAppJsonString);
    }

/*------------------------------ringtone-------------------------------------*/
    @JavascriptInterface
    public void setRingtone(String ringtoneJsonString) {
        Logger.debug(TAG, "setRingtone ringtoneJsonString == " + ringtoneJsonString);
        mHtml5RingtoneManager.setRingtone((Activity)mContext, ringtoneJsonString, mActivityId);
    }

    @JavascriptInterface
    public void callBackRingtone(String ringtoneJsonString) {
        Logger.debug(TAG, "callBackRingtone ringtoneJsonString == " + ringtoneJsonString);
        mHtml5RingtoneManager.callBackRingtone(ringtoneJsonString);
    }

/*------------------------------------------------------------------------*/

    public void close() {
        // The callback is nulled first so no helper writes to the page during teardown; the
        // ringtone and file download managers are shared, so they are detached explicitly or they
        // would keep this page's callback. Login is then released, tracked work cancelled and
        // download listeners unregistered.
        mWebViewLoadUrlCallback = null;
        mHtml5RingtoneManager.setWebViewLoadUrlCallback(null);
        mHtml5FileDownloadManager.setWebViewLoadUrlCallback(null);
        mHtml5Login.release();
        cancleRequest();
        unRegisterDownloadListener();
    }

    private void cancleRequest() {
        // Cancels every tracked request and payment, including ones that already ran, then empties
        // all four lists.
        for (Html5Request request : mHtml5RequestList) {
            request.cancel();
        }
        for (Html5Pay pay : mHtml5PayList) {
            pay.cancel();
        }
        mHtml5RequestList.clear();
        mHtml5PayList.clear();
        mHtml5RequestStashList.clear();
        mHtml5PayStashList.clear();
    }

    private void unRegisterDownloadListener() {
        // Both download helpers drop their listeners, and the file manager also unregisters the
        // receiver registered in initHtml5FileDownload.
        mHtml5CustomizeDownload.unregisterDownloadListener();
        mHtml5FileDownloadManager.unregisterDownloadListener();
        mHtml5FileDownloadManager.unregisterDownloadReceiver();
    }

    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the login helper and requests still in the stash receive the result; requests that
        // already ran do not.
        if (mHtml5Login != null) {
            mHtml5Login.onActivityResult(requestCode, resultCode, data);
        }
        for (Html5Request request : mHtml5RequestStashList) {
            request.onActivityResult(requestCode, resultCode, data);
        }
    }
}
