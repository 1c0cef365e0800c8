/*
 * Shows the download, trial, pay and apply buttons for one online font, and runs the flow from
 * loading its purchase state, through fetching a download URL and downloading, to paying and
 * applying it. Taps set themeStatus and call onStateAction. That either requests an account token,
 * fetches a download URL, pauses a download or loads a database record on the shared executor.
 * Loaders, worker threads and download callbacks report back through uiHandler messages, so their
 * view updates run on the thread that built the view. Flags such as isPurchased, trialNow,
 * licenseChecked and themeStatus carry state between these callbacks, and setFontInfo must come
 * before runSelectedAction.
 */
package com.meizu.customizecenter.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meizu.common.widget.InstallProgressBarLayout;
import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.BaseFragmentActivity;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.OnlineFontActivity;
import com.meizu.customizecenter.common.AppConfig;
import com.meizu.customizecenter.common.dao.FontEntity;
import com.meizu.customizecenter.common.download.DownloadManager3;
import com.meizu.customizecenter.common.download.DownloadTask;
import com.meizu.customizecenter.common.download.DownloadTaskListener;
import com.meizu.customizecenter.common.font.FontApplier;
import com.meizu.customizecenter.common.font.FontConstants;
import com.meizu.customizecenter.common.font.FontFactory;
import com.meizu.customizecenter.common.font.FontManager2;
import com.meizu.customizecenter.common.font.FontRequestParams;
import com.meizu.customizecenter.common.helper.AccountAuthHelper;
import com.meizu.customizecenter.common.helper.CacheHelper;
import com.meizu.customizecenter.common.helper.PaymentHelper;
import com.meizu.customizecenter.common.theme.common.converter.DaoConverter;
import com.meizu.customizecenter.common.theme.common.converter.ThemeFileUtils;
import com.meizu.customizecenter.interfaces.IApplyThemeListener;
import com.meizu.customizecenter.interfaces.IAuthListener;
import com.meizu.customizecenter.interfaces.IDoPaymentCallBackListener;
import com.meizu.customizecenter.model.font.FontInfo;
import com.meizu.customizecenter.model.theme.ThemeDetail;
import com.meizu.customizecenter.model.theme.ThemeMeta;
import com.meizu.customizecenter.request.BaseErrorListener;
import com.meizu.customizecenter.request.CustomizeRequest;
import com.meizu.customizecenter.request.ErrorMessages;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.customizecenter.util.IntentKeys;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.LoadingHelper;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.NetworkUtils;
import com.meizu.customizecenter.util.PaymentResult;
import com.meizu.customizecenter.util.PrefUtil;
import com.meizu.customizecenter.util.SystemUtils;
import com.meizu.customizecenter.util.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Registered as the click listener of its own install, trial and pay buttons when their stubs are
 * inflated; onClick tells them apart by view id.
 */
public class OnlineFontDownloadView extends FrameLayout implements View.OnClickListener {
    /**
     * Receives state codes from this view: 2 or 3 for purchased or not after a detail load or a
     * payment, 4 or 5 for collected or not, and 1 when a download finishes. It is called without a
     * null check, so it must be set before a detail response or a finished download arrives.
     */
    private IOptDownloadListener downloadListener;
    private LinearLayout installLayout;
    private RelativeLayout paymentLayout;
    private FontManager2 fontManager;
    private FontInfo fontInfo;
    private InstallProgressBarLayout installProgress;
    /**
     * The trial and pay buttons exist only after paymentStub is inflated, and installProgress only
     * after installStub is. Which one is inflated depends on !isPurchased && isOnlineTheme.
     */
    private CCInstallProgressBarLayout trialProgress, payProgress;
    private ViewStub installStub, paymentStub;
    /**
     * Holds only the most recently started background thread; each new thread overwrites it, and
     * destroy interrupts and joins just that one.
     */
    private Thread worker;
    /**
     * Chooses what onStateAction does on the next tap. It starts at WAIT and is rewritten by
     * clicks, install-state loading and download status messages.
     */
    private IntentKeys.ThemeState themeStatus = IntentKeys.ThemeState.WAIT;
    /**
     * Set when the installed record is older than fontInfo's version, so download tasks get update
     * flag 2 instead of 0; a finished owned download clears it.
     */
    private boolean updatePending = false;
    private boolean isPurchased = false;
    private boolean isCollected = false;
    /**
     * True only when trial is enabled both in AppConfig and in the font manager. Together with
     * isPurchased it selects the trial-and-pay layout or the install layout.
     */
    private boolean isOnlineTheme = true;
    private final int ACTION_LOAD_INFO = 0;
    private final int ACTION_DOWNLOAD = 1;
    /**
     * runSelectedAction dispatches on this: ACTION_LOAD_INFO fetches font details and
     * ACTION_DOWNLOAD fetches a download URL. Once set to ACTION_DOWNLOAD it stays there, so a 300
     * redirect retry re-requests the URL.
     */
    private int actionType = 0;
    /**
     * Set from the online trial record. trialNow is set when a same-version trial copy exists or a
     * trial download finished, and updateRequired when the trial copy is older. They pick the
     * trial button text, and trialNow makes a trial tap apply instead of download.
     */
    private boolean trialNow = false, updateRequired = false;
    /**
     * The most recent request; its URL is used in error reports and destroy cancels it.
     */
    private CustomizeRequest request;
    /**
     * Filled by the parse callback of whichever request ran last and read by that request's
     * response handler. Both requests share these fields, so only the last response's values
     * remain.
     */
    protected String errorMessage;
    protected int responseCode;
    protected String responseUrl;
    /**
     * Created on the first apply start and reused afterwards; hidden when an apply fails and
     * dismissed in destroy.
     */
    private LoadingDialog applyDialog;
    private meizu.sdk.compaign.a compaignTask;
    private Activity mActivity;
    /**
     * When set, the next successful detail load starts the payment token flow once and then clears
     * the flag.
     */
    private boolean isTrialPuarse;
    private MessageHandler uiHandler;
    private AccountAuthHelper mAccountAuthHelper;
    /**
     * Event parameters sent with the trackEvent calls. It holds font_id from setFontInfo plus
     * whatever setProperties merges in, and event_path is read from it for each DownloadTask.
     */
    private HashMap<String,String> mProperties = new HashMap<>();
    /**
     * Promotion end time on the SystemClock.elapsedRealtime clock. While it is later than now,
     * updateButtonState shows the promotion price; the default 0 counts as an expired promotion.
     */
    private long promotionCounterOT;
    /**
     * Bundle keys under which taskListener hands identifier, speed and progress to
     * handleDownloadMessage.
     */
    private final String KEY_PKG = "PKG";
    private final String KEY_SPEED = "SPEED";
    private final String KEY_PROGRESS = "PROGRESS";

    // Loads the trial font record and posts it to the handler
    private static class ActiveFontLoader implements Runnable {
        private Handler mHandler;
        private String mIdentifier;
        private int mWhat;

        public ActiveFontLoader(String fontID, Handler handler, int msgID) {
            mHandler = handler;
            mIdentifier = fontID;
            mWhat = msgID;
        }

        @Override
        public void run() {
            // The record may be null; it is sent unchanged, and updateTrialButton and
            // setTrialInstalled each handle the null case.
            FontEntity mEntity = CustomizeCenterApplication.getDatabaseHelper().getOnlineFontByName(mIdentifier);
            Message msg = Message.obtain();
            msg.obj = mEntity;
            msg.what = mWhat;
            // Posting through the handler moves the result from the executor thread back to the
            // handler's thread, where views may be touched.
            mHandler.sendMessage(msg);
        }
    }

    // Loads the installed font record and posts it to the handler
    private static class LocalFontLoader implements Runnable {

        private Handler mHandler;
        private String mIdentifier;
        private int mWhat;

        public LocalFontLoader(String fontID, Handler handler, int msgID) {
            mHandler = handler;
            mIdentifier = fontID;
            mWhat = msgID;
        }

        @Override
        public void run() {
            // A null result means the font is not installed; setInstallLayoutStatusByFont and
            // setStateOpen both handle that case.
            FontEntity mEntity = CustomizeCenterApplication.getDatabaseHelper().getFontByNameForCategory(mIdentifier);
            Message msg = Message.obtain();
            msg.obj = mEntity;
            msg.what = mWhat;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Routes messages by what: 1000 to 1006 are results from loaders, worker threads and payment,
     * and any other value is taken as a download status from taskListener. The weak reference lets
     * the view be collected while messages are still queued, and such messages are then dropped.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<OnlineFontDownloadView> viewRef;

        public MessageHandler(OnlineFontDownloadView view) {
            viewRef = new WeakReference<OnlineFontDownloadView>(view);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            OnlineFontDownloadView view = viewRef.get();
            if (view != null) {
                switch (msg.what) {
                    case 1000:
                        view.updateTrialButton((FontEntity) msg.obj);
                        break;
                    case 1001:
                        view.onPaymentSuccess();
                        break;
                    case 1002:
                        view.startPayAnimation();
                        break;
                    case 1003:
                        view.loadFontRecord();
                        break;
                    case 1004:
                        view.setInstallLayoutStatusByFont((FontEntity) msg.obj);
                        break;
                    case 1005:
                        view.setStateOpen((FontEntity) msg.obj);
                        break;
                    case 1006:
                        view.setTrialInstalled((FontEntity) msg.obj);
                        break;
                    default:
                        view.handleDownloadMessage(msg);
                        break;
                }
            }
        }
    }
    /**
     * Implemented by the host screen to react to the state codes described at downloadListener.
     */
    public interface IOptDownloadListener{
        void onStateChanged(int state);
    }

    /**
     * Called by the download manager. It copies identifier, speed and progress into a Bundle and
     * posts the status as the message's what, so handleDownloadMessage runs on the handler thread.
     * The same instance is passed to addTaskListener, removeTaskListener and each download call,
     * so removal matches what was added.
     */
    private DownloadTaskListener taskListener = new DownloadTaskListener() {
        @Override
        public void onStateChanged(int downloadType, String identifier, int status, double speed, int progress) {
            Message msg = Message.obtain();
            msg.what = status;
            Bundle bundle = new Bundle();
            bundle.putString(KEY_PKG, identifier);
            bundle.putDouble(KEY_SPEED, speed);
            bundle.putInt(KEY_PROGRESS, progress);
            msg.setData(bundle);
            uiHandler.sendMessage(msg);
        }
    };


    public OnlineFontDownloadView(Context context) {
        super(context);
        init(context);
    }

    public OnlineFontDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OnlineFontDownloadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The context must be an Activity, because AccountAuthHelper receives getContext() cast to
     * Activity. The handler is created here, so it binds to the looper of the thread that
     * constructs the view.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(AppResources.Layouts.online_download_layout, this, true);

        // Touches that reach the container itself are consumed, and each event calls performClick,
        // so the parent does not handle them.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.performClick();
                return true;
            }
        });

        // Both stubs stay uninflated until setupLayouts or a payment callback knows which button
        // set to show.
        installStub = (ViewStub) findViewById(AppResources.Ids.online_theme_download_install_stub);
        paymentStub = (ViewStub) findViewById(AppResources.Ids.online_theme_download_pay_stub);
        fontManager = CustomizeCenterApplication.getFontConfigManager();
        // AppConfig is initialised before trialEnabled is read.
        AppConfig.getInstance().init();
        isOnlineTheme = AppConfig.getInstance().trialEnabled && fontManager.isTrialEnabled();
        mAccountAuthHelper = new AccountAuthHelper((Activity) getContext(), 1000, mAuthListener);
        uiHandler = new MessageHandler(this);
    }

    /**
     * Must be called before runSelectedAction and any click, because most other paths dereference
     * fontInfo without a check. A null info is stored but adds no font_id.
     */
    public void setFontInfo(FontInfo info) {
        fontInfo = info;
        if (fontInfo != null) {
            mProperties.put("font_id", String.valueOf(fontInfo.getId()));
        }
    }

    public void setOnDownloadListener(IOptDownloadListener listener) {
        downloadListener = listener;
    }

    public void setTrialPuarse (boolean b) {
        isTrialPuarse = b;
    }

    public void setCompaignTask (meizu.sdk.compaign.a compaignTask) {
        this.compaignTask = compaignTask;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public AccountAuthHelper getAccountAuthHelper () {
        return mAccountAuthHelper;
    }

    /**
     * Install taps reuse the current themeStatus. A trial tap forces TRIAL_NOW when a trial copy
     * is ready, clearing licenseChecked so a license failure can retry once. Otherwise it sets
     * TRIAL, unless a download is running; then DOWNLOAD stays and onStateAction pauses the
     * download.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.Ids.online_theme_download_install_txt) {
            onStateAction();
        } else if (v.getId() == AppResources.Ids.online_theme_download_trial_txt) {
            if (trialNow) {
                themeStatus = IntentKeys.ThemeState.TRIAL_NOW;
                licenseChecked = false;
            } else if (themeStatus != IntentKeys.ThemeState.DOWNLOAD) {
                themeStatus = IntentKeys.ThemeState.TRIAL;
            }
            onStateAction();
        } else if (v.getId() == AppResources.Ids.online_theme_download_pay_txt) {
            startPay();
        }
    }

    /**
     * Public entry to paying: forcing PAY makes onStateAction release any earlier payment helper
     * and ask for a token in payment mode.
     */
    public void startPay(){
        themeStatus = IntentKeys.ThemeState.PAY;
        onStateAction();
    }

    /**
     * Example: a free font (price 0) is marked purchased, and its layout and listener are set up
     * before the detail request, so its buttons appear without waiting. A paid font gets its
     * layout only in onFontInfoLoaded. ACTION_DOWNLOAD goes straight to getDownloadUrl.
     */
    public void runSelectedAction() {
        switch (actionType) {
            case ACTION_LOAD_INFO:
                if (fontInfo.getPrice() == 0) {
                    isPurchased = true;
                    setupLayouts();
                    registerDownloadListener();
                    requestFontInfo();
                } else {
                    requestFontInfo();
                }
                break;
            case ACTION_DOWNLOAD:
                getDownloadUrl();
                break;
        }
    }

    /**
     * A failed detail request shows the network error screen. On success the parse step fills the
     * response fields and the purchase and collected flags, and onFontInfoLoaded then acts on
     * them.
     */
    private void requestFontInfo() {
        BaseErrorListener baseErrorListener = new BaseErrorListener();
        baseErrorListener.setCustomizeErrorListener(new BaseErrorListener.CustomizeErrorListener() {
            @Override
            public void onCustomError(VolleyError error) {
                showLogin();
            }
        });

        String url = UrlBuilder.buildUrl(true, FontRequestParams.getDetailUrl(getContext(), fontInfo.getId()),
                SystemUtils.getCommonParams(getContext()));
        request = new CustomizeRequest(url, baseErrorListener, new Response.Listener<Void>() {
            @Override
            public void onResponse(Void response) {
                onFontInfoLoaded();
            }
        }, new CustomizeRequest.OnParseListener<Void>() {
            @Override
            public Void parse(String result) {
                responseCode = JsonParser.getCode(result);
                errorMessage = JsonParser.getMessage(result);
                responseUrl = JsonParser.getRedirect(result);
                // For a free font this writes true again, because isFreeOrOwned returns true for
                // price 0 as well.
                isPurchased = isFreeOrOwned(result);
                isCollected = JsonParser.isFavorited((Object) JsonParser.getValue(result));
                return null;
            }
        });
        CustomizeCenterApplication.getInstance().addRequest(request);
    }

    /**
     * True when the response content reports the font as paid or when it costs nothing, so a free
     * font always counts as owned.
     */
    private boolean isFreeOrOwned(String json) {
        Object contentObject = JsonParser.getValue(json);
        return JsonParser.isPaid(contentObject) || fontInfo.getPrice() == 0;
    }

    /**
     * A 300 stores the redirect URL and repeats the request; 200 reports the purchase state (paid
     * fonts only) and the collected state; any other code is only logged. Layouts and the download
     * listener are set up in all three cases, including the 300 case before the repeated response
     * arrives.
     */
    private void onFontInfoLoaded() {
        if (responseCode == 300) {
            PrefUtil.putString(getContext(), "FONT_DETAIL_DYNAMIC_URL_KEY", responseUrl);
            requestFontInfo();
        } else if (responseCode == 200) {
            if (fontInfo.getPrice() > 0) {
                downloadListener.onStateChanged(isPurchased ? 2 : 3);
            }
            if (isCollected) {
                downloadListener.onStateChanged(4);
            }else {
                downloadListener.onStateChanged(5);
            }
        }else {
            Logger.error("isPaidAndCollected", errorMessage);
        }
        setupLayouts();
        registerDownloadListener();

        // A pending buy-after-trial request starts the payment token flow with the retry count
        // reset, once for each time the flag is set.
        if (isTrialPuarse) {
            isTrialPuarse = false;
            mTokenRetryNumber = 0;
            mAuthState = AUTH_STATE_PAYMENT;
            mAccountAuthHelper.requestToken(false);
        }
    }

    /**
     * A wait dialog covers the request, and both success and failure cancel it. On failure the
     * price or install state is restored through updateButtonState, unless a trial copy is ready.
     */
    private void getDownloadUrl() {
        final ProgressDialog dialog = LoadingHelper.createWaitDialog(getContext());
        BaseErrorListener errorListener = new BaseErrorListener();
        errorListener.setCustomizeErrorListener(new BaseErrorListener.CustomizeErrorListener() {
            @Override
            public void onCustomError(VolleyError error) {
                dialog.cancel();
                if (ErrorMessages.isNetworkError(error)) {
                    showLogin();
                } else {
                    showRequestError(request.getUrl(), 0, ErrorMessages.getErrorMessage(error, getContext()));
                }
                if (!trialNow) {
                    updateButtonState();
                }
            }
        });
        // Purchased downloads and trials use separate stored endpoints. onDownloadUrlLoaded
        // repeats the same key choice, so a 300 redirect replaces the endpoint that was actually
        // used.
        String urlKey = isPurchased ? "FONT_DOWNLOAD_URL_KEY" : "FONT_TRIAL_DOWNLOAD_URL_KEY";
        String url = UrlBuilder.buildUrl(true, PrefUtil.getString(getContext(), urlKey),
                FontRequestParams.getDownloadParams(getContext(), fontInfo.getId()));
        request = new CustomizeRequest(url, errorListener, new Response.Listener<Void>() {
            @Override
            public void onResponse(Void response) {
                dialog.cancel();
                onDownloadUrlLoaded();
            }
        }, new CustomizeRequest.OnParseListener<Void>() {
            @Override
            public Void parse(String result) {
                responseCode = JsonParser.getCode(result);
                errorMessage = JsonParser.getMessage(result);
                responseUrl = JsonParser.getRedirect(result);
                String value = JsonParser.getValue(result);
                // paymentInfo is filled only for a 200 response; for other codes it keeps earlier
                // values.
                parseDownloadInfo(value);
                return null;
            }
        });
        dialog.show();
        CustomizeCenterApplication.getInstance().addRequest(request);
    }

    /**
     * On 300 the redirect replaces the stored endpoint and runSelectedAction requests again, since
     * actionType is still ACTION_DOWNLOAD. On 200 the license is saved first, so a later apply can
     * find it.
     */
    private void onDownloadUrlLoaded() {
        if (responseCode == 300) {
            String urlKey = isPurchased ? "FONT_DOWNLOAD_URL_KEY" : "FONT_TRIAL_DOWNLOAD_URL_KEY";
            PrefUtil.putString(getContext(), urlKey, responseUrl);
            runSelectedAction();
        } else if (responseCode == 200) {
            DownloadManager3.getInstance(getContext()).saveLicense(fontInfo.getIdentifier(),
                    fontInfo.getVersionCode(), paymentInfo.getIconUrl());
            // licenseChecked is true when this request came from a license failure during apply.
            // The font file is already present, so the state goes back to TRIAL_NOW or OPEN and
            // the apply is retried instead of downloading again.
            if (licenseChecked) {
                themeStatus = trialNow ? IntentKeys.ThemeState.TRIAL_NOW : IntentKeys.ThemeState.OPEN;
                onStateAction();
            } else {
                // A trial on the pay layout starts the trial-button animation, and
                // trailAnimListener's end callback starts the download. Every other case builds
                // the task and downloads at once, with update flag 2 when updatePending and 0
                // otherwise.
                if (!isPurchased && isOnlineTheme) {
                    trialProgress.a(0, getResources().getDimensionPixelSize(AppResources.Dimens.online_theme_download_btn_x),
                            getResources().getDimensionPixelSize(AppResources.Dimens.online_theme_download_btn_width), trailAnimListener);
                } else {
                    final DownloadTask task = new DownloadTask(fontInfo.getId(), fontInfo.getIdentifier(), fontInfo.getName(),
                            paymentInfo.getKey(), fontInfo.getVersionCode(), SystemUtils.getDeviceInfo(),
                            3, paymentInfo.getTitle(), paymentInfo.getUpdateTime(), paymentInfo.getCount(),
                            NetworkUtils.getNetworkType(getContext()), updatePending ? 2 : 0,
                            fontInfo.getSmallImageUrl(), mProperties.get("event_path"));
                    CustomizeCenterApplication.executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            CustomizeCenterApplication.getDownloadManager().download(task, compaignTask, taskListener);
                        }
                    });
                }
            }
        } else {
            // Any other code shows the service error, falling back to a generic text when the
            // response carried no message, and restores the buttons unless a trial copy is ready.
            showErrorDialog(request.getUrl(), responseCode, TextUtils.isEmpty(errorMessage) ? getContext().getString(AppResources.StringIds.get_download_url_error) : errorMessage);
            if (!trialNow) {
                updateButtonState();
            }
        }
    }

    /**
     * Holds download data in its fields: key is the download URL, updateTime the size, title the
     * file MD5, count the verify mode and iconUrl the license. Both the download-URL response and
     * a paid result fill it, and DownloadTask and saveLicense read it.
     */
    private ThemeMeta paymentInfo = new ThemeMeta();

    private void parseDownloadInfo(String response) {
        if (responseCode == 200) {
            paymentInfo.setKey(JsonParser.getDownloadUrl((Object) response));
            paymentInfo.setUpdateTime(JsonParser.getSize(response));
            paymentInfo.setTitle(JsonParser.getFileMd5(response));
            paymentInfo.setCount(JsonParser.getVerifyMode(response));
            paymentInfo.setIconUrl(JsonParser.getLicense((Object) response));
        }
    }

    /**
     * Limits license-failure recovery to one retry: onApplyFailed code 2 sets it, and a trial-now
     * tap clears it.
     */
    private boolean licenseChecked = false;

    private void onStateAction() {
        switch (themeStatus) {
            case OPEN:
                // Applying needs the installed record, which is loaded off the main thread;
                // message 1005 hands it to setStateOpen.
                CustomizeCenterApplication.executorService.execute(new LocalFontLoader(fontInfo.getIdentifier(), uiHandler, 1005));
                break;
            // Percent display is set before the request, so later progress messages show as
            // percentages. Without a network only the error is shown, but the click is still
            // tracked.
            case WAIT:
                installProgress.setAutoTextChange(true);
                installProgress.setTextUnit("%");
                if (isLoggedIn()) {
                    actionType = ACTION_DOWNLOAD;
                    runSelectedAction();
                }
                CacheHelper.getInstance(getContext()).trackEvent("click_font_download", "OnlineFontActivity", mProperties);
                break;
            // A token is requested in default auth mode; onAuthSuccess then fetches the download
            // URL.
            case TRIAL:
                if (isLoggedIn()) {
                    mAuthState = AUTH_STATE_DEFAULT;
                    mAccountAuthHelper.requestToken(false);
                }
                CacheHelper.getInstance(getContext()).trackEvent("click_font_trial", "OnlineFontActivity", mProperties);
                break;
            case TRIAL_NOW:
                // The online trial record is loaded off the main thread, and message 1006 hands it
                // to setTrialInstalled to apply it.
                CustomizeCenterApplication.executorService.execute(new ActiveFontLoader(fontInfo.getIdentifier(), uiHandler, 1006));
                CacheHelper.getInstance(getContext()).trackEvent("click_font_trial", "OnlineFontActivity", mProperties);
                break;
            // Any previous payment helper is released before onAuthSuccess creates a new one, and
            // resetting mTokenRetryNumber gives this payment two token attempts. Tracking
            // separates buy taps from downloads of a font already owned.
            case PAY:
                if (isLoggedIn()) {
                    if (mPaymentHelper != null) {
                        mPaymentHelper.release();
                    }
                    mTokenRetryNumber = 0;
                    mAuthState = AUTH_STATE_PAYMENT;
                    mAccountAuthHelper.requestToken(false);
                }
                if(!isPurchased){
                    CacheHelper.getInstance(getContext()).trackEvent("click_font_buy", "OnlineFontActivity", mProperties);
                } else {
                    CacheHelper.getInstance(getContext()).trackEvent("click_font_download", "OnlineFontActivity", mProperties);
                }
                break;
            // Any other state, such as DOWNLOAD set by status messages 0 and 1, pauses this font's
            // task on the executor.
            default:
                CustomizeCenterApplication.executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        CustomizeCenterApplication.getDownloadManager().pause(fontInfo.getIdentifier());
                    }
                });
                break;
        }
    }

    /**
     * A null record (not installed) does nothing. The button stays unclickable during the apply,
     * and onApplyFailed makes it clickable again.
     */
    private void setStateOpen (FontEntity toBeSet) {
        if (toBeSet != null) {
            installProgress.setClickable(false);
            fontManager.applyFont(toBeSet, mApplyListener);
            CustomizeCenterApplication.getCacheHelper().trackFontEvent("click_apply_font", "OnlineFontActivity", toBeSet.getIdentifier(), toBeSet.getVersionCode());
        }
    }

    /**
     * Same as setStateOpen, but for the trial copy and the trial button, and no apply event is
     * tracked.
     */
    private void setTrialInstalled(FontEntity toBeSet) {
        if (toBeSet != null) {
            trialProgress.setClickable(false);
            fontManager.applyFont(toBeSet, mApplyListener);
        }
    }

    /**
     * Checks only network availability and shows the network error when there is none; no account
     * state is read here.
     */
    private boolean isLoggedIn() {
        boolean isLogin = NetworkUtils.isNetworkAvailable(getContext());
        if (!isLogin) {
            showLogin();
        }
        return isLogin;
    }

    /**
     * Shows the network error screen. Like the three helpers below, it does nothing unless the
     * context is a BaseFragmentActivity.
     */
    private void showLogin() {
        if (getContext() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getContext()).showNetworkError();
        }
    }

    private void showMessage(String message) {
        if (getContext() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getContext()).showToast( message);
        }
    }

    private void showErrorDialog(String message, int responseCode, String url) {
        if (getContext() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getContext()).onServiceError(message, responseCode, url);
        }
    }

    private void showRequestError(String url, int responseCode, String message) {
        if (getContext() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getContext()).showRequestError(url, responseCode, message);
        }
    }

    /**
     * Attaching the listener lets status updates for a download already running under this
     * identifier reach this view. It is called right after setupLayouts, so the buttons exist when
     * messages arrive.
     */
    public void registerDownloadListener() {
        if (fontInfo != null) {
            CustomizeCenterApplication.getDownloadManager().addTaskListener(fontInfo.getIdentifier(), taskListener);
        }
    }

    public void unregisterDownloadListener() {
        if (fontInfo != null) {
            CustomizeCenterApplication.getDownloadManager().removeTaskListener(fontInfo.getIdentifier(), taskListener);
        }
    }

    /**
     * Used when a failed or finished download brings back the trial-and-pay layout. At start the
     * pay button fades in; at the end the trial button text is chosen in the order trial now,
     * update, plain trial.
     */
    private Animator.AnimatorListener payAnimListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
            animateAlpha(payProgress, 1);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            String text = "";
            if (trialNow) {
                text = getContext().getString(AppResources.StringIds.online_theme_trial_now);
            } else if (updateRequired) {
                text = getContext().getString(AppResources.StringIds.update);
            } else {
                text = getContext().getString(AppResources.StringIds.online_theme_trial);
            }
            trialProgress.a();
            trialProgress.setProgress(100f, false);
            trialProgress.setTextProgress(text);
            trialProgress.b();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            animateAlpha(payProgress, 0);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * On the pay layout the trial button is reset and animated back to payment width beside the
     * pay button, and the promotion clock picks the price. On the install layout loadInstallState
     * recomputes the state from the database.
     */
    private void updateButtonState() {
        if (!isPurchased && isOnlineTheme) {
            trialProgress.d();
            trialProgress.a(1, getResources().getDimensionPixelSize(AppResources.Dimens.online_theme_download_btn_x),
                    getResources().getDimensionPixelSize(AppResources.Dimens.online_theme_download_payment_width), payAnimListener);
            // Example: with promotionCounterOT at 0, 0 minus the current uptime is negative, so
            // the regular price is shown and promotion styling is cleared. Set to the uptime plus
            // 60000, it shows the promotion price for about one minute.
            if ((promotionCounterOT - SystemClock.elapsedRealtime()) < 0) {
                payProgress.setTextProgress(getContext().getString(AppResources.StringIds.yuan_tag, fontInfo.getPrice()));
                setPromotionBtnStatus();
            } else {
                payProgress.a(true);
                payProgress.setTextProgress(getContext().getString(AppResources.StringIds.yuan_number, fontInfo.getPromotionPrice()));
                payProgress.setTextColor(Color.WHITE);
            }
        } else {
            loadInstallState();
        }
    }

    /**
     * A ViewStub can be inflated only once, so each stub is inflated on first need and its views
     * are looked up and wired to onClick; a null layout field means the stub is still uninflated.
     */
    private void setupLayouts() {
        if (!isPurchased && isOnlineTheme) {
            if (paymentLayout == null) {
                paymentStub.inflate();
                paymentLayout = (RelativeLayout) findViewById(AppResources.Ids.theme_online_download_payment_layout);
                trialProgress = (CCInstallProgressBarLayout) findViewById(AppResources.Ids.online_theme_download_trial_txt);
                payProgress = (CCInstallProgressBarLayout) findViewById(AppResources.Ids.online_theme_download_pay_txt);
                trialProgress.setOnClickListener(this);
                payProgress.setOnClickListener(this);
            }
            // The widths of the pay-layout buttons depend on the download status, so
            // checkPaymentStatus sets them.
            checkPaymentStatus();
        } else {
            if (installLayout == null) {
                installStub.inflate();
                installLayout = (LinearLayout) findViewById(AppResources.Ids.theme_online_download_install_layout);
                installProgress = (InstallProgressBarLayout) findViewById(AppResources.Ids.online_theme_download_install_txt);
                installProgress.setOnClickListener(this);
            }
            if (paymentLayout != null) {
                paymentLayout.setVisibility(View.GONE);
            }
            // The install state is read from the database in the background, and for purchased
            // fonts any online trial record is handled by refreshCollectedFont.
            loadInstallState();
            refreshCollectedFont();
        }
    }

    /**
     * While the download manager reports status 0, 1, 2 or 4 for this font, the pay button is
     * hidden and the trial button takes the full width. Any other status shows both buttons and
     * starts a worker that syncs database records and posts 1003 to refresh the trial text.
     */
    private void checkPaymentStatus() {
        int status = CustomizeCenterApplication.getDownloadManager().getStatus(fontInfo.getIdentifier());
        if (status != 0 && status != 1 && status != 4 && status != 2) {
            payProgress.setVisibility(View.VISIBLE);
            trialProgress.getLayoutParams().width = getResources().getDimensionPixelSize(AppResources.Dimens.online_theme_download_payment_width);
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    // An installed record is saved, and fontDir/<identifier>.mttf, if
                    // present, is parsed into a database record. 1003 is posted in every case so
                    // the trial button is refreshed on the UI thread.
                    FontEntity installedFont = CustomizeCenterApplication.getDatabaseHelper().getFontByNameForCategory(fontInfo.getIdentifier());
                    if (installedFont != null) {
                        persistFont(installedFont);
                        loadLocalFont();
                    }
                    uiHandler.sendEmptyMessage(1003);
                }

                private void persistFont(FontEntity tempFont) {
                    FontManager2.getInstance(getContext()).saveFont(tempFont);
                }

                private void loadLocalFont() {
                    if (fontInfo != null) {
                        // Example: identifier abc gives fontDir/abc.mttf. The file is parsed with
                        // the device language tag, and a record is inserted only when parsing
                        // returns one.
                        String fontPath = FontConstants.fontDir + File.separator + fontInfo.getIdentifier() + ".mttf";
                        if (ThemeFileUtils.fileExists(fontPath)) {
                            FontEntity fontEntity = FontFactory.parseFont(new File(fontPath), DaoConverter.getLanguageTag(getContext()));
                            if (fontEntity != null) {
                                CustomizeCenterApplication.getDatabaseHelper().insertFont(fontEntity);
                            }
                        }
                    }
                }
            });
            worker.start();
        } else {
            payProgress.setVisibility(View.GONE);
            trialProgress.getLayoutParams().width = getResources().getDimensionPixelSize(AppResources.Dimens.online_theme_download_btn_width);
        }
    }

    /**
     * The price-based state is set first, and the record delivered as 1004 may change it. Example:
     * a paid font starts as PAY and becomes OPEN when an installed record with the same version
     * arrives.
     */
    private void loadInstallState() {
        if (fontInfo.getPrice() == 0) {
            themeStatus = IntentKeys.ThemeState.WAIT;
        } else {
            themeStatus = IntentKeys.ThemeState.PAY;
        }
        CustomizeCenterApplication.executorService.execute(new LocalFontLoader(fontInfo.getIdentifier(), uiHandler, 1004));
    }

    /**
     * The applied check comes before any version check. Example: with fontInfo at version 5, an
     * installed version 4 sets updatePending and shows update; version 5 sets OPEN and shows
     * apply; version 6 shows the old-font text and disables the button.
     */
    private void setInstallLayoutStatusByFont(FontEntity installLayoutFontEntity) {
        if (installLayoutFontEntity != null) {
            if (fontManager.isApplied(installLayoutFontEntity)) {
                installProgress.setTextProgress(getContext().getString(AppResources.StringIds.online_theme_applied));
                installProgress.setContentDescription(getContext().getString(AppResources.StringIds.online_theme_applied));
                installProgress.setEnabled(false);
                installProgress.setClickable(false);
            } else if (installLayoutFontEntity.getVersionCode() < fontInfo.getVersionCode()) {
                updatePending = true;
                installProgress.setTextProgress(getContext().getString(AppResources.StringIds.update));
                installProgress.setContentDescription(getContext().getString(AppResources.StringIds.update));
            } else if (installLayoutFontEntity.getVersionCode() == fontInfo.getVersionCode()) {
                themeStatus = IntentKeys.ThemeState.OPEN;
                installProgress.setTextProgress(getContext().getString(AppResources.StringIds.online_theme_apply));
                installProgress.setContentDescription(getContext().getString(AppResources.StringIds.online_theme_apply));
            } else {
                installProgress.setTextProgress(getContext().getString(AppResources.StringIds.online_font_old));
                installProgress.setEnabled(false);
                installProgress.setClickable(false);
            }
        } else {
            // Without an installed record the text depends on ownership: install when purchased;
            // the promotion price beside the struck regular price while a promotion is active;
            // otherwise the regular price with promotion styling cleared.
            if (isPurchased) {
                installProgress.setTextProgress(getContext().getString(AppResources.StringIds.install));
            } else if (fontInfo.getPromotionPrice() > 0 && fontInfo.getPromotionCounter() > 0) {
                installProgress.a(true);
                installProgress.setTextProgress(getContext().getString(AppResources.StringIds.yuan_tag, fontInfo.getPromotionPrice()));
                installProgress.setTextColor(getResources().getColor(AppResources.Colors.white));

                // Two spaces precede the price text. The strikethrough runs from index 3 to the
                // end and index 0 is colored white; example: a 4-character price text makes a
                // 6-character string with indices 3 to 5 struck.
                String text = "  ";
                text = text + getContext().getString(AppResources.StringIds.yuan_tag, fontInfo.getPrice());
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                style.setSpan(new StrikethroughSpan(), 3, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                installProgress.setPromotionTextViewValue(style);
            } else {
                installProgress.setTextProgress(getContext().getString(AppResources.StringIds.yuan_tag, fontInfo.getPrice()));
                setPromotionBtnStatus();
            }
        }
    }

    /**
     * For purchased fonts only, an online record, if present, is passed to saveFont and then
     * deleteFont on the font manager. This runs on its own thread, which replaces the worker
     * reference.
     */
    private void refreshCollectedFont() {
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                if (isPurchased) {
                    FontEntity fontEntity = CustomizeCenterApplication.getDatabaseHelper().getOnlineFontByName(fontInfo.getIdentifier());
                    if (fontEntity != null) {
                        fontManager.saveFont(fontEntity);
                        fontManager.deleteFont(fontEntity);
                    }
                }
            }
        });
        worker.start();
    }

    private void hideApplyDialog() {
        if (applyDialog != null) {
            applyDialog.hideDialog();
        }
    }

    private void dismissApplyDialog() {
        if (applyDialog != null) {
            applyDialog.dismissDialog();
        }
    }

    /**
     * Call when the host is torn down. The last worker is interrupted and joined on the calling
     * thread, so this waits until it ends. Then the task listener, apply dialog, both progress
     * buttons, auth and payment helpers and the pending request are released or cancelled, and
     * mAccountAuthHelper is set to null.
     */
    public void destroy() {
        Logger.debug("OnlineFont", "onDestory");
        if (worker != null) {
            worker.interrupt();
            try {
                worker.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        unregisterDownloadListener();
        dismissApplyDialog();
        if (payProgress != null) {
            payProgress.e();
        }
        if (trialProgress != null) {
            trialProgress.e();
        }
        if (mAccountAuthHelper != null) {
            mAccountAuthHelper.release();
            mAccountAuthHelper = null;
        }
        if (mPaymentHelper != null) {
            mPaymentHelper.release();
        }
        CustomizeCenterApplication.getInstance().cancelRequest(request);
    }

    /**
     * Merges into the existing map, so font_id stays unless the caller supplies its own; null or
     * empty maps are ignored.
     */
    public void setProperties(HashMap<String, String> properties) {
        if (properties != null && properties.size() > 0) {
            mProperties.putAll(properties);
        }
    }

    /**
     * Animates alpha from its current value to 0 or 1 over 333 ms. A fade-in makes the view
     * visible at start and a fade-out sets GONE at the end. Each frame sets the width to the
     * payment width times 0.8 plus 0.2 times alpha; example: alpha 0.5 gives 90 percent, so the
     * button shrinks as it fades.
     */
    private void animateAlpha (final CCInstallProgressBarLayout view, final int alpha) {
        ObjectAnimator mAlphaAnim = ObjectAnimator.ofFloat(view, "Alpha", alpha);
        if (alpha == 0){
            mAlphaAnim.setInterpolator(new PathInterpolator(0.00f, 0.67f, 0.33f, 1.00f));
        } else {
            mAlphaAnim.setInterpolator(new PathInterpolator(0.00f, 0.33f, 0.67f, 1.00f));
        }
        mAlphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (alpha == 1) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (alpha == 0) {
                    view.setVisibility(View.GONE);
                }
            }
        });
        mAlphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                view.getLayoutParams().width = (int) (getResources().getDimensionPixelSize(AppResources.Dimens.online_theme_download_payment_width)
                        * (0.8 + 0.2 * f));
                view.b();
                view.refreshBackground();
                view.requestLayout();
            }
        });
        mAlphaAnim.setDuration(333L).start();
    }

    /**
     * Wraps the animation before a download: at start the other button fades out; at the end the
     * install or trial button is prepared and the task is queued on the executor. The update flag
     * is 2 or 0 for purchased fonts and 3 for a trial. A cancel fades the hidden button back in.
     */
    private Animator.AnimatorListener trailAnimListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            if (isPurchased) {
                animateAlpha(trialProgress, 0);
            } else {
                animateAlpha(payProgress, 0);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // A purchase made during the trial flow arrives here with isPurchased already true.
            // The payment layout is replaced by the install layout, which is inflated first if
            // needed.
            if (isPurchased) {
                paymentLayout.setVisibility(View.GONE);
                if (installLayout == null) {
                    installStub.inflate();
                    installLayout = (LinearLayout) findViewById(AppResources.Ids.theme_online_download_install_layout);
                    installProgress = (InstallProgressBarLayout) findViewById(AppResources.Ids.online_theme_download_install_txt);
                    installProgress.setOnClickListener(OnlineFontDownloadView.this);
                }
                installProgress.setAutoTextChange(true);
                installProgress.setTextUnit("%");
            } else {
                trialProgress.setAutoTextChange(true);
                trialProgress.setTextUnit("%");
                trialProgress.b();
            }
            final DownloadTask task = new DownloadTask(fontInfo.getId(), fontInfo.getIdentifier(), fontInfo.getName(),
                    paymentInfo.getKey(), fontInfo.getVersionCode(), SystemUtils.getDeviceInfo(),
                    3, paymentInfo.getTitle(), paymentInfo.getUpdateTime(), paymentInfo.getCount(),
                    NetworkUtils.getNetworkType(getContext()), isPurchased ? (updatePending ? 2 : 0) : 3,
                    fontInfo.getSmallImageUrl(), mProperties.get("event_path"));
            CustomizeCenterApplication.executorService.execute(new Runnable() {
                @Override
                public void run() {
                    CustomizeCenterApplication.getDownloadManager().download(task, compaignTask, taskListener);
                }
            });

        }

        @Override
        public void onAnimationCancel(Animator animation) {
            if (isPurchased) {
                animateAlpha(trialProgress, 1);
            } else {
                animateAlpha(payProgress, 1);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Updates for other identifiers are ignored, and the comparison ignores case. An owned font or
     * disabled trials update the install button, otherwise the trial button. Statuses 0 and 1 set
     * DOWNLOAD so a tap pauses; 2, 3, 4, 6 and 7 go back to WAIT; 5 marks the download finished.
     */
    private void handleDownloadMessage(Message msg) {
        if (msg.getData().getString(KEY_PKG).equalsIgnoreCase(fontInfo.getIdentifier())) {
            switch (msg.what) {
                case 0:
                    themeStatus = IntentKeys.ThemeState.DOWNLOAD;
                    if (isPurchased || !isOnlineTheme) {
                        installProgress.setTextProgress(getContext().getString(AppResources.StringIds.download_state_waiting));
                        installProgress.setAutoTextChange(true);
                        installProgress.setTextUnit("%");
                        installProgress.setTextColor(getResources().getColor(AppResources.Colors.white));
                    } else {
                        trialProgress.setTextProgress(getContext().getString(AppResources.StringIds.download_state_waiting));
                        trialProgress.setAutoTextChange(true);
                        trialProgress.setTextUnit("%");
                        trialProgress.setTextColor(getResources().getColor(AppResources.Colors.white));
                    }
                    break;
                case 1:
                    themeStatus = IntentKeys.ThemeState.DOWNLOAD;
                    if (isPurchased || !isOnlineTheme) {
                        if (installProgress != null) {
                            // colorSet makes the first progress message of a download switch the
                            // button to percent mode and the progress color once; statuses 3, 6
                            // and 7 clear it for the next download.
                            if (!colorSet) {
                                installProgress.setAutoTextChange(true);
                                installProgress.setTextUnit("%");
                                installProgress.setTextColor(getResources().getColor(AppResources.Colors.mz_theme_color_seagreen));
                                colorSet = true;
                            }
                            installProgress.setProgress(msg.getData().getInt(KEY_PROGRESS), true);
                        }
                    } else {
                        if (trialProgress != null) {
                            if (!colorSet) {
                                trialProgress.setAutoTextChange(true);
                                trialProgress.setTextUnit("%");
                                trialProgress.setTextColor(getResources().getColor(AppResources.Colors.mz_theme_color_seagreen));
                                colorSet = true;
                            }
                            trialProgress.setProgress(msg.getData().getInt(KEY_PROGRESS), true);
                        }
                    }
                    break;
                case 2:
                    // Status 2 returns to WAIT with continue-download text, so the next tap
                    // requests a download URL again to resume.
                    themeStatus = IntentKeys.ThemeState.WAIT;
                    if (isPurchased || !isOnlineTheme) {
                        installProgress.d();
                        installProgress.setTextProgress(getContext().getString(AppResources.StringIds.continue_download));
                    } else {
                        trialProgress.d();
                        trialProgress.setTextProgress(getContext().getString(AppResources.StringIds.continue_download));
                    }
                    break;
                case 3:
                    // Status 3 fills the bar to 100, and updateButtonState then restores the price
                    // or install state.
                    if (isPurchased || !isOnlineTheme) {
                        installProgress.d();
                        installProgress.setProgress(100, true);
                        installProgress.a();
                    } else {
                        trialProgress.d();
                    }
                    themeStatus = IntentKeys.ThemeState.WAIT;
                    updateButtonState();
                    colorSet = false;
                    break;
                case 4:
                    themeStatus = IntentKeys.ThemeState.WAIT;
                    break;
                case 5:
                    // When the download finishes, an owned font becomes OPEN so the next tap
                    // applies it, and a trial becomes trial-now. downloadListener then receives 1.
                    if (isPurchased || !isOnlineTheme) {
                        themeStatus = IntentKeys.ThemeState.OPEN;
                        updatePending = false;
                        installProgress.setProgress(100, true);
                    } else {
                        updateRequired = false;
                        trialNow = true;
                        trialProgress.setProgress(100, true);
                    }
                    updateButtonState();
                    downloadListener.onStateChanged(1);
                    break;
                case 6:
                    themeStatus = IntentKeys.ThemeState.WAIT;
                    updateButtonState();
                    colorSet = false;
                    break;
                case 7:
                    themeStatus = IntentKeys.ThemeState.WAIT;
                    updateButtonState();
                    colorSet = false;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Triggered by message 1003 from checkPaymentStatus's worker, so the trial record is read
     * after the database sync; the result comes back as 1000.
     */
    private void loadFontRecord () {
        CustomizeCenterApplication.executorService.execute(new ActiveFontLoader(fontInfo.getIdentifier(), uiHandler, 1000));
    }

    /**
     * Example: with fontInfo at version 5, a trial copy at 4 sets updateRequired and shows update;
     * a copy at 5 sets trialNow so the next trial tap applies it; no copy shows plain trial. A
     * newer copy leaves the text as it was. The pay button price is then set the same way as on
     * the install layout.
     */
    private void updateTrialButton(FontEntity trialButtonFontEntity) {
        if (trialButtonFontEntity != null) {
            if (fontManager.isApplied(trialButtonFontEntity)) {
                trialProgress.setClickable(false);
                trialProgress.setTextProgress(getContext().getString(AppResources.StringIds.online_theme_trying_now));
                trialProgress.setContentDescription(getContext().getString(AppResources.StringIds.online_theme_trying_now));
            } else if (trialButtonFontEntity.getVersionCode() < fontInfo.getVersionCode()) {
                updateRequired = true;
                trialProgress.setTextProgress(getContext().getString(AppResources.StringIds.update));
            } else if (trialButtonFontEntity.getVersionCode() == fontInfo.getVersionCode()) {
                trialNow = true;
                trialProgress.setTextProgress(getContext().getString(AppResources.StringIds.online_theme_trial_now));
                trialProgress.setContentDescription(getContext().getString(AppResources.StringIds.online_theme_trial_now));
            }
        } else {
            trialProgress.setTextProgress(getContext().getString(AppResources.StringIds.online_theme_trial));
        }
        if (fontInfo.getPromotionPrice() > 0 && fontInfo.getPromotionCounter() > 0) {
            payProgress.a(true);
            payProgress.setTextProgress(getContext().getString(AppResources.StringIds.yuan_tag, fontInfo.getPromotionPrice()));
            payProgress.setTextColor(getResources().getColor(AppResources.Colors.white));

            String text = "  ";
            text = text + getContext().getString(AppResources.StringIds.yuan_tag, fontInfo.getPrice());
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.setSpan(new StrikethroughSpan(), 3, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            payProgress.setPromotionTextViewValue(style);
        } else {
            payProgress.setTextProgress(getContext().getString(AppResources.StringIds.yuan_tag, fontInfo.getPrice()));
            setPromotionBtnStatus();
        }
    }
    
    /**
     * Delivered as 1001 after a matching trial copy of a paid font has been converted. If that
     * font is in use, the trial flag is cleared and the current font is applied again, so the
     * button shows applied; otherwise OPEN makes the next tap apply it.
     */
    private void onPaymentSuccess() {
        paymentLayout.setVisibility(View.GONE);
        if (installLayout == null) {
            installStub.inflate();
            installLayout = (LinearLayout) findViewById(AppResources.Ids.theme_online_download_install_layout);
            installProgress = (InstallProgressBarLayout) findViewById(AppResources.Ids.online_theme_download_install_txt);
            installProgress.setOnClickListener(OnlineFontDownloadView.this);
        }
        if (fontManager.isUsing(fontInfo.getIdentifier())) {
            Logger.debug("OnlineFontDownloadView", "paid using trial font");
            fontManager.setUsingTrial(false);
            fontManager.clearTrial();
            FontApplier.getInstance(getContext()).setFont(fontManager.getCurrentFont());
            FontApplier.getInstance(getContext()).apply();
            installProgress.setTextProgress(getResources().getString(AppResources.StringIds.online_theme_applied));
            installProgress.setClickable(false);
        } else {
            Logger.debug("OnlineFontDownloadView", "paid non using trial font");
            themeStatus = IntentKeys.ThemeState.OPEN;
            installProgress.setTextProgress(getResources().getString(AppResources.StringIds.online_theme_apply));
        }
    }
    /**
     * The value must be on the elapsedRealtime clock, because updateButtonState compares it with
     * SystemClock.elapsedRealtime.
     */
    public void setmPromotionCounterOT(long promotionCounterOT) {
        this.promotionCounterOT = promotionCounterOT;
    }

    /**
     * Sets the same text on whichever buttons have been inflated and skips the others.
     */
    public void setPaymentBtnStatus(String text){
        if (payProgress != null) {
            payProgress.setTextProgress(text);
        }
        if (installProgress != null){
            installProgress.setTextProgress(text);
        }
    }

    /**
     * Clears promotion styling and sets white text on each inflated button; it runs whenever the
     * regular price is shown.
     */
    public void setPromotionBtnStatus(){
        if (payProgress != null) {
            payProgress.a(false);
            payProgress.setPromotionTextViewVisibility();
            payProgress.setTextColor(getResources().getColor(AppResources.Colors.white));
        }
        if (installProgress != null) {
            installProgress.a(false);
            installProgress.setPromotionTextViewVisibility();
            installProgress.setTextColor(getResources().getColor(AppResources.Colors.white));
        }
    }

    /**
     * Shared by the install and trial apply paths. Start shows the reused loading dialog. On
     * failure the dialog is hidden and the button for the current layout becomes clickable again;
     * then code 0 may report a trial-font campaign, code 2 handles a license failure, and other
     * codes are tracked and shown as a toast.
     */
    private IApplyThemeListener mApplyListener = new IApplyThemeListener() {
        @Override
        public void onApplyStarted() {
            if (applyDialog == null) {
                applyDialog = new LoadingDialog(getContext());
            }
            applyDialog.showDialog();
            applyDialog.setTitle(AppResources.StringIds.font_setting);
        }

        @Override
        public void onApplyProgress(int current, int total) {
        }

        @Override
        public void onApplyFailed(int code) {
            Logger.debug("OnlineFont", "apply code: " + code);
            fontManager.onApplyFinished();
            hideApplyDialog();
            if (!isPurchased && isOnlineTheme) {
                trialProgress.setClickable(true);
            } else {
                installProgress.setClickable(true);
            }
            switch (code) {
                case 0:
                    // A report is sent only for an unpurchased font whose campaign task type
                    // matches the trial-font campaign, using values taken from that task.
                    if (!isPurchased && compaignTask != null && TextUtils.equals(compaignTask.c(),
                            IntentKeys.CampaignType.TRIAL_FONT.getValue())) {
                        meizu.sdk.compaign.b reportHelper = new meizu.sdk.compaign.b(getContext());
                        reportHelper.a(compaignTask.a(), compaignTask.b(), null);
                    }
                    break;
                case 2:
                    // On the first license failure, a paid owned font goes through the payment
                    // token flow; its ORDER_PAID result, seeing licenseChecked, saves the license
                    // and applies again. Other fonts fetch the download URL again; that response
                    // saves the license and, seeing licenseChecked, applies again. A second
                    // failure only shows a message and is tracked.
                    if (!licenseChecked) {
                        licenseChecked = true;
                        if (isPurchased && fontInfo.getPrice() > 0) {
                            mTokenRetryNumber = 0;
                            mAuthState = AUTH_STATE_PAYMENT;
                            mAccountAuthHelper.requestToken(false);
                        } else {
                            actionType = ACTION_DOWNLOAD;
                            runSelectedAction();
                        }
                    } else {
                        showMessage(getContext().getString(AppResources.StringIds.online_theme_trial_check_license_fail));
                        CustomizeCenterApplication.getCacheHelper().
                                trackFontEvent("click_apply_font_fail", "OnlineFontActivity", fontInfo.getIdentifier(), fontInfo.getVersionCode());
                    }
                    break;
                default:
                    CustomizeCenterApplication.getCacheHelper().trackFontEvent("click_apply_font_fail", "OnlineFontActivity", fontInfo.getIdentifier(), fontInfo.getVersionCode());
                    ToastUtils.showToast(getContext(), getContext().getString(AppResources.StringIds.font_set_error));
            }
        }
    };

    /**
     * Reached through message 1002 when the trial copy of a just-paid font has a different
     * version. isPurchased is true by then, so trailAnimListener swaps in the install layout and
     * downloads the owned version.
     */
    private void startPayAnimation() {
        payProgress.a(0, getResources().getDimensionPixelSize(AppResources.Dimens.online_theme_download_btn_x),
                getResources().getDimensionPixelSize(AppResources.Dimens.online_theme_download_btn_width), trailAnimListener);
    }

    private boolean colorSet;

    /****************************** The following is for payment ***************************************/
    private final int AUTH_STATE_DEFAULT = 1;                     // default state
    private final int AUTH_STATE_PAYMENT = 2;                     // payment state: get token
    /**
     * Decides what a granted token is used for: default mode starts a download and payment mode
     * starts a payment.
     */
    private int mAuthState = AUTH_STATE_DEFAULT;

    private IAuthListener mAuthListener = new IAuthListener() {
        @Override
        public void onAuthSuccess(String clientToken) {
            if (mAuthState == AUTH_STATE_DEFAULT) {
                actionType = ACTION_DOWNLOAD;
                runSelectedAction();
            } else if (mAuthState == AUTH_STATE_PAYMENT) {
                // Example: a payment starts with a count of 0; one invalid-token result raises it
                // to 1 and still allows payment; a second raises it to 2, so the next granted
                // token shows a timeout error instead of paying.
                if (mTokenRetryNumber < 2) {
                    mPaymentHelper = new PaymentHelper(1, mActivity,
                            fontInfo.getId(), fontInfo.getPrice(), fontInfo.getVersionCode());
                    mPaymentHelper.setPromotion(fontInfo.getIdentifier(), fontInfo.getPromotionPrice(),
                            promotionCounterOT);
                    mPaymentHelper.setCallback(mPaymentCallback);
                    mPaymentHelper.startPayment(clientToken);
                } else {
                    showErrorDialog("ERROR_GET_TOKEN_TIME_OUT", 0,
                            getContext().getString(AppResources.StringIds.error_code_remote_exception));
                    CustomizeCenterApplication.getCacheHelper().trackEvent("click_font_uppay", "OnlineFontActivity", mProperties);
                }
            }
        }

        // The trial button is re-enabled, only error code 1 shows a dialog, and failures in
        // payment mode are tracked under click_font_uppay.
        @Override
        public void onAuthError(int errorCode) {
            if (trialProgress != null) {
                trialProgress.setClickable(true);
            }
            if (errorCode == 1) {
                showErrorDialog("ERROR_GET_TOKEN_ERROR", errorCode,
                        getContext().getString(AppResources.StringIds.error_code_remote_exception));
            }
            if (mAuthState == AUTH_STATE_PAYMENT) {
                CustomizeCenterApplication.getCacheHelper().trackEvent("click_font_uppay", "OnlineFontActivity", mProperties);
            }
        }
    };

    /**
     * Created for each payment attempt in onAuthSuccess and released when a result arrives, when a
     * new PAY starts, and in destroy.
     */
    private PaymentHelper mPaymentHelper;
    /**
     * Counts invalid-token retries within one payment; each payment start resets it to 0.
     */
    private int mTokenRetryNumber = 0;

    /**
     * The helper is released first for each result. ORDER_PAID either finishes a license retry or
     * turns the purchase into a download or into conversion of the trial copy. A price mismatch or
     * payment failure reloads the font detail, and an invalid token requests a fresh token and
     * counts the retry.
     */
    private IDoPaymentCallBackListener mPaymentCallback = new IDoPaymentCallBackListener() {
        @Override
        public void onPaymentResult(PaymentResult result, ThemeDetail detail, String msg) {
            mPaymentHelper.release();
            switch (result) {
                case ORDER_PAID:
                    // A payment started by a license failure only needs the license saved and the
                    // font applied again, since the file is already present.
                    if (licenseChecked) {
                        DownloadManager3.getInstance(getContext()).saveLicense(fontInfo.getIdentifier(),
                                fontInfo.getVersionCode(),
                                paymentInfo.getIconUrl());
                        themeStatus = IntentKeys.ThemeState.OPEN;
                        onStateAction();
                    } else {
                        downloadListener.onStateChanged(2);
                        // The paid result's detail carries the download data: name fills the URL
                        // slot, author the license, size the size, preview URL the MD5 slot and
                        // status the verify mode, matching the slots parseDownloadInfo fills.
                        paymentInfo.setKey(detail.getName());
                        paymentInfo.setIconUrl(detail.getAuthor());
                        paymentInfo.setUpdateTime(detail.getSize());
                        paymentInfo.setTitle(detail.getPreviewUrl());
                        paymentInfo.setCount(detail.getStatus());
                        DownloadManager3.getInstance(getContext()).saveLicense(fontInfo.getIdentifier(),
                                fontInfo.getVersionCode(), paymentInfo.getIconUrl());
                        // The trial record decides the path: a matching version is converted in
                        // place, a different version is saved and the owned version downloaded,
                        // and no record means a fresh download. This lookup runs on the callback's
                        // thread.
                        final FontEntity fontEntity = CustomizeCenterApplication.getDatabaseHelper().getOnlineFontByName(fontInfo.getIdentifier());
                        if (fontEntity != null) {
                            // Matching version: the downloaded trial file becomes the owned copy
                            // instead of being downloaded again. The worker deletes the trial
                            // record, saves it with a new last-used time, points its path at
                            // fontDir/<identifier>.mttf and updates the database. It then posts
                            // 1001 so onPaymentSuccess swaps to the install button on the UI
                            // thread.
                            if (fontEntity.getVersionCode() == fontInfo.getVersionCode()) {
                                themeStatus = IntentKeys.ThemeState.OPEN;
                                worker = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger.debug("OnlineFontDownloadView", "paid trial font delete and move(match)");
                                        fontManager.deleteFont(fontEntity);
                                        fontEntity.setLastUsedTime(System.currentTimeMillis());
                                        fontManager.saveFont(fontEntity);
                                        fontEntity.setPath(FontConstants.fontDir + "/" + fontEntity.getIdentifier() + ".mttf");
                                        CustomizeCenterApplication.getDatabaseHelper().updateFont(fontEntity);
                                        uiHandler.sendEmptyMessage(1001);
                                        CustomizeCenterApplication.getFontManager().onFontPurchased(fontEntity.getIdentifier(), fontEntity.getType());
                                    }
                                });
                                worker.start();
                            } else {
                                // Different version: the record is saved off the main thread, and
                                // message 1002 then starts the animation that downloads the owned
                                // version.
                                worker = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger.debug("OnlineFontDownloadView", "paid trial font version code not match");
                                        fontManager.saveFont(fontEntity);
                                        uiHandler.sendEmptyMessage(1002);
                                    }
                                });
                                worker.start();
                            }
                        } else {
                            // No trial copy: on the pay layout the pay button animation leads to
                            // trailAnimListener's download; otherwise the install button switches
                            // to percent mode and the download starts at once.
                            if (!isPurchased && isOnlineTheme) {
                                payProgress.a(0, getResources().getDimensionPixelSize(AppResources.Dimens.online_theme_download_btn_x),
                                        getResources().getDimensionPixelSize(AppResources.Dimens.online_theme_download_btn_width), trailAnimListener);

                            } else {
                                installProgress.setAutoTextChange(true);
                                installProgress.setTextUnit("%");
                                final DownloadTask task = new DownloadTask(fontInfo.getId(),
                                        fontInfo.getIdentifier(),fontInfo.getName(),
                                        paymentInfo.getKey(), fontInfo.getVersionCode(), SystemUtils.getDeviceInfo(),
                                        3, paymentInfo.getTitle(), paymentInfo.getUpdateTime(),
                                        paymentInfo.getCount(), NetworkUtils.getNetworkType(getContext()),
                                        updatePending ? 2 : 0,
                                        fontInfo.getSmallImageUrl(),mProperties.get("event_path"));
                                CustomizeCenterApplication.getDownloadManager().download(task, compaignTask, taskListener);
                            }
                        }
                        // Tracked only for a first purchase, before isPurchased changes. Setting
                        // the flag last keeps the branches above on the pre-payment value, while
                        // the later 1001 and 1002 messages see true.
                        if (!isPurchased) {
                            CustomizeCenterApplication.getCacheHelper().trackEvent("click_font_pay", "OnlineFontActivity", mProperties);
                        }
                        isPurchased = true;
                    }
                    break;
                case ORDER_UNPAID:
                    showMessage(getContext().getString(AppResources.StringIds.payment_unpaid));
                    break;
                case PAYMENT_FAIL:
                    showMessage(msg);
                    if (getContext() instanceof OnlineFontActivity) {
                        ((OnlineFontActivity) getContext()).loadFontDetail();
                    }
                    break;
                case PAYMENT_PRICE_NOT_MATCH:
                    showMessage(msg);
                    if (getContext() instanceof OnlineFontActivity) {
                        ((OnlineFontActivity) getContext()).loadFontDetail();
                    }
                    break;
                case CHECK_FAIL:
                    showMessage(getContext().getString(AppResources.StringIds.check_order_fail));
                    break;
                case PAYMENT_CANCEL:
                    CustomizeCenterApplication.getCacheHelper().trackEvent("click_font_uppay", "OnlineFontActivity", mProperties);
                    break;
                // Each invalid token counts a retry and forces a token refresh; after two retries
                // onAuthSuccess shows a timeout error instead of paying.
                case ACCESS_TOKEN_INVALID:
                    mAuthState = AUTH_STATE_PAYMENT;
                    mTokenRetryNumber++;
                    mAccountAuthHelper.requestToken(true);
                    break;
                default:
                    break;
            }
        }
    };
}
