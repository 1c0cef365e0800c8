/*
 * Base activity that the app's screens build on: the constructor pushes a weak reference to the
 * instance onto ActivityStack and onDestroy removes it. onCreate binds the action bar, initialises
 * the app helpers, reads title, url, campaign and ringtone-only flags from the launching intent,
 * and hands that intent to the cache helper. onResume and onPause report page views under
 * mClassName when mNeedStatistics is set. The error methods log the request and show a message in
 * the shared loading dialog. finish() may then start the parent screen, or a fixed main activity.
 */
package com.meizu.customizecenter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.view.MenuItem;

import com.meizu.customizecenter.fragment.BaseFragment;
import com.meizu.customizecenter.util.ActivityStack;
import com.meizu.customizecenter.util.AppUtils;
import com.meizu.customizecenter.util.IntentUtils;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.ToastUtils;
import com.meizu.customizecenter.widget.LoadingDialog;
import com.meizu.customizecenter.common.helper.init.AppHelperInit;
import com.meizu.customizecenter.common.helper.intent.IntentModuleChecker;
import com.synoria.intl.themplugin.base.ThemeBaseActivity;

import flyme.support.v7.app.ActionBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import meizu.sdk.compaign.CampaignInfo;

/**
 * Base for the app's activities. Each instance adds a weak reference to itself to ActivityStack
 * when constructed and removes that same reference in onDestroy.
 */
public class BaseFragmentActivity extends ThemeBaseActivity {

    protected ActionBar mActionBar;
    /**
     * Gates the resume and pause reports; subclasses that want page statistics set it in onCreate.
     */
    protected boolean mNeedStatistics = false;

    /**
     * Created lazily by showLoading and set back to null by dismissLoading, so each show after a
     * dismiss builds a new dialog.
     */
    protected LoadingDialog mLoadingDialog = null;
    protected String mUrl = null;
    protected String mTitle;
    public boolean mFromNotification;
    // 是否仅仅获取铃声uri
    protected boolean mOnlyGetRingtoneUri = false;

    protected CampaignInfo mCampaignInfo = null;

    /**
     * Page key passed to the cache helper for intent, resume and pause reports, and written to the
     * debug log.
     */
    protected String mClassName;
    protected ArrayList<Fragment> mFragments;
    /**
     * Reused map handed out by getRecordParams and sent with the pause report.
     */
    private HashMap<String, String> mRecordParams;

    /**
     * When false, trackIntent skips reporting the launching intent.
     */
    protected boolean mRecordIntent = true;

    /**
     * Names the screens use for their action bar (the same bar as mActionBar), stats page name,
     * log tag, page fragments and intent values (the same values as mTitle, mUrl and
     * mCampaignInfo, copied when the intent is parsed). The flags are set by screens that want
     * them.
     */
    protected ActionBar actionBar;
    protected String pageName;
    protected String tag;
    protected String title;
    protected String url;
    protected CampaignInfo campaignInfo;
    protected ArrayList<Fragment> fragments;
    protected ArrayList<Fragment> fragmentList;
    protected boolean useActionBar;
    protected boolean titleBarEnabled;
    protected boolean contentViewReady;

    /**
     * Weak, so the stack never keeps a finished activity alive. push and removeFromStack must
     * receive this same object, so the field must not be reassigned.
     */
    private WeakReference<Activity> mActivityRef = new WeakReference<Activity>(BaseFragmentActivity.this);

    /** Kept by ActivityStack when it closes the oldest page; the next one closes instead. */
    public boolean keepAlive;

    public BaseFragmentActivity() {
        // Runs before onCreate, so the stack already holds the activity while it is being created.
        ActivityStack.push(mActivityRef);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar = getSupportActionBar();
        actionBar = mActionBar;

        // Runs before parseIntent, which uses the ringtone, intent and cache helpers.
        AppHelperInit.init();
        Logger.debug("CLASS", "class name == " + mClassName);
        setupActionBar();
        parseIntent();
        trackIntent();
    }

    protected void trackIntent() {
        if (mRecordIntent) {
            CustomizeCenterApplication.getCacheHelper().onIntent(getIntent(), mClassName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A set skipResumeStatistics suppresses one resume report. The else branch clears it, so
        // it is also cleared by the resume of any screen with statistics off.
        if (mNeedStatistics && !CustomizeCenterApplication.skipResumeStatistics) {
            CustomizeCenterApplication.getCacheHelper().onPageResume(mClassName);
        } else {
            CustomizeCenterApplication.skipResumeStatistics = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume has normally cleared the skip flag by now, so the pause is usually reported.
        if (mNeedStatistics && !CustomizeCenterApplication.skipResumeStatistics) {
            CustomizeCenterApplication.getCacheHelper().onPagePause(mClassName, mRecordParams);
        }
        // A loading dialog left open would stay over the paused screen.
        dismissLoading();
        CustomizeCenterApplication.getPageHelper().clear();
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, with the same reference object that the constructor
        // pushed.
        ActivityStack.removeFromStack(mActivityRef);
        super.onDestroy();
    }

    public void onPageReady() {

    }

    /**
     * 显示加载绘画框
     */
    public void showLoading() {
        if (null == mLoadingDialog) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.show();
    }

    public void showLoadingMessage(String message) {
        if (null == mLoadingDialog) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.show(message);
    }

    /**
     * 服务器异常
     */
    public void onServiceError(String request, int errorCode, String message) {
        Logger.error("BaseFragmentActivity", "ERROR_URL == " + request);
        Logger.error("BaseFragmentActivity", "ERROR_CODE == " + errorCode);
        Logger.warn("BaseFragmentActivity", "ERROR_MESSAGE == " + message);
        // Null or empty server text falls back to the generic service error string.
        if (TextUtils.isEmpty(message)) {
            showLoadingMessage(getString(R.string.service_exception));
        } else {
            showLoadingMessage(message);
        }
    }

    /**
     * 网络异常
     */
    public void onNetError(String request, int errorCode, String message) {
        Logger.error("BaseFragmentActivity", "ERROR_URL == " + request);
        Logger.error("BaseFragmentActivity", "ERROR_CODE == " + errorCode);
        Logger.warn("BaseFragmentActivity", "ERROR_MESSAGE == " + message);
        // The message argument is only logged; the network error text is always the fixed string.
        showLoadingMessage(getString(R.string.net_exception));
    }

    /**
     * 其它异常
     */
    public void onOtherError(String request, int errorCode, String message) {
        // Only logs; nothing is shown to the user.
        Logger.error("BaseFragmentActivity", "ERROR_URL == " + request);
        Logger.error("BaseFragmentActivity", "ERROR_CODE == " + errorCode);
        Logger.warn("BaseFragmentActivity", "ERROR_MESSAGE == " + message);
    }

    /**
     * Network failure without request details: shows the fixed network error text.
     */
    public void showNetworkError() {
        onNetError(null, 0, null);
    }

    public void showNetworkError(String request, int errorCode, String message) {
        onNetError(request, errorCode, message);
    }

    /**
     * The name the web pages' bridge uses for the network error.
     */
    public void showNoNetDialog() {
        onNetError(null, 0, null);
    }

    /**
     * A request failed without an answer from the server, as when the network is down.
     */
    public void onRequestError() {
        onNetError(null, 0, null);
    }

    /**
     * The server answered with an error code: its message is shown, or the generic service
     * error text when it has none. showRequestError is the name other screens use for the same
     * display.
     */
    public void showServerError(String request, int errorCode, String message) {
        onServiceError(request, errorCode, message);
    }

    public void showRequestError(String request, int errorCode, String message) {
        onServiceError(request, errorCode, message);
    }

    public void showToast(String message) {
        ToastUtils.showToast(this, message);
    }

    public void showMessage(String message) {
        // Same as showToast.
        showToast(message);
    }

    public void hideLoading() {
        dismissLoading();
    }

    /**
     * The support bar draws its divider as its elevation, so hiding the divider drops it to 0.
     */
    public void setShowActionBarDivider(boolean show) {
        if (mActionBar != null && !show) {
            mActionBar.setElevation(0);
        }
    }

    /**
     * Closes the loading dialog before the activity finishes, so no window outlives it; finish()
     * itself takes the user back to the parent.
     */
    public void handleFinish(Activity activity) {
        dismissLoading();
    }

    /**
     * Lets callers that expect a getContext() method receive the activity itself.
     */
    public Context getContext() {
        return this;
    }

    private void setupActionBar() {
        if (mActionBar != null) {
            // Makes the home button arrive in onOptionsItemSelected as android.R.id.home.
            mActionBar.setDisplayHomeAsUpEnabled(true);

            if (AppUtils.isSplitBarSupported()) {
                mActionBar.setSplitBarFitSystemWindows(true);
            }
        }
    }

    protected void parseIntent() {
        if (getIntent() != null) {
            // Three sources: a URI intent with data reads query parameters; a URI intent without
            // data reads extras and counts as opened from a notification; any other intent reads
            // extras and the notification flag.
            if (IntentUtils.isUriIntent(getIntent())) {
                if (IntentUtils.hasDataUri(getIntent())) {
                    mTitle = getIntent().getData().getQueryParameter("title");
                    mUrl = getIntent().getData().getQueryParameter("url");
                } else {
                    mTitle = getIntent().getStringExtra("title");
                    mUrl = getIntent().getStringExtra("url");
                    mFromNotification = true;
                }
            } else {
                mTitle = getIntent().getStringExtra("title");
                // Only this branch turns a missing url into "", so mUrl can still be null after
                // the URI branches.
                mUrl = getIntent().getStringExtra("url") == null ? "" : getIntent().getStringExtra("url");
                mFromNotification = getIntent().getBooleanExtra("is_from_notification_key", false);
            }
            if (getIntent().getExtras() != null) {
                // A campaign is built only when the id key is present; a missing task id then
                // defaults to 0 and missing type or data to null.
                if (getIntent().getExtras().containsKey("meizu_compaign_id")) {
                    mCampaignInfo = new CampaignInfo(
                            getIntent().getLongExtra("meizu_compaign_id", 0),
                            getIntent().getLongExtra("meizu_compaign_task_id", 0),
                            getIntent().getStringExtra("meizu_compaign_task_type"),
                            getIntent().getStringExtra("meizu_compaign_task_data"));
                }
                // Read only when the intent has extras; otherwise the flag keeps its earlier
                // value.
                mOnlyGetRingtoneUri = getIntent().getBooleanExtra("only_get_ringtone_uri", false);
            }
            // The system's ringtone picker asks without the extra.
            mOnlyGetRingtoneUri |= IntentModuleChecker.isRingtoneIntent(getIntent());
            // The ringtone helper is registered only when the flag is true.
            if (mOnlyGetRingtoneUri) {
                CustomizeCenterApplication.getRingtoneHelper().register(this);
            }
            CustomizeCenterApplication.getIntentHelper().handleIntent(getIntent());
            // The lower-case copies are taken once here, so a later change to mTitle, mUrl or
            // mCampaignInfo does not reach them.
            title = mTitle;
            url = mUrl;
            campaignInfo = mCampaignInfo;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home item acts like Back, and the call still falls through to the superclass
                // result.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    public boolean isOnlyGetRingtoneUri() {
        return mOnlyGetRingtoneUri;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // The support fragment manager's list can be null, so it is checked before iterating.
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                // Only BaseFragment instances receive the memory level; other fragments are
                // skipped.
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).trimMemory(level);
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so the activity is already finishing when the parent screen is
        // started.
        backToParent(this);
    }

    public void backToParent(Activity activity) {
        Intent upIntent = NavUtils.getParentActivityIntent(activity);
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is inspected. If its root activity is the fixed MainActivity class,
        // the user is treated as having come from the notification bar and no parent screen is
        // started.
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        boolean isFromNotificationBar = (tasksInfo != null && tasksInfo.size() > 0) &&
                (tasksInfo.get(0).baseActivity != null && tasksInfo.get(0).baseActivity.getClassName().equals("com.synoria.intl.appcenter.ui.main.MainActivity"));

        // A parent is started only when the intent carries perform_internal=false and the task
        // root is some other class.
        if (!isFromNotificationBar && !isPerformInternal(activity)) {
            if (upIntent != null) {
                upIntent.putExtra("source", "no_source");
                // Builds the parent's declared back stack so Back from the parent behaves as if it
                // had been opened normally.
                TaskStackBuilder.create(activity).addNextIntentWithParentStack(upIntent).startActivities();
            } else {
                // Without a declared parent, the fixed main activity of the other package is
                // started instead.
                Intent startIntent = new Intent(Intent.ACTION_MAIN);
                startIntent.putExtra("source", "no_source");
                startIntent.setComponent(new ComponentName("com.synoria.intl.appcenter",
                        "com.synoria.intl.appcenter.ui.main.MainActivity"));
                startActivity(startIntent);
            }
            // The closing animation is applied only when a screen was started here.
            activity.overridePendingTransition(R.anim.mz_activity_extra_to_next_close_enter, R.anim.mz_activity_extra_to_next_close_exit);
        }
    }

    // 无参数时默认为true
    protected boolean isPerformInternal(Activity activity) {
        if (activity.getIntent().getExtras() != null) {
            // Extras without the key also yield true, so only an explicit false lets backToParent
            // start a screen.
            return activity.getIntent().getExtras().getBoolean("perform_internal", true);
        }
        return true;
    }

    public HashMap<String, String> getRecordParams() {
        // The same map instance is returned and cleared on each call, so a second call wipes what
        // an earlier caller put in before onPause sends it.
        if (mRecordParams == null) {
            mRecordParams = new HashMap<>();
        } else {
            mRecordParams.clear();
        }
        return mRecordParams;
    }

    public Activity getActivity() {
        return this;
    }

    public void putCampaignExtras(Intent intent) {
        // Writes the four keys that parseIntent reads, so the next activity rebuilds the same
        // campaign. Does nothing when either the campaign or the intent is null.
        if (mCampaignInfo != null && intent != null) {
            intent.putExtra("meizu_compaign_id", mCampaignInfo.getCampaignId());
            intent.putExtra("meizu_compaign_task_id", mCampaignInfo.getTaskId());
            intent.putExtra("meizu_compaign_task_type", mCampaignInfo.getTaskType());
            intent.putExtra("meizu_compaign_task_data", mCampaignInfo.getTaskData());
        }
    }

    public String getClassName() {
        return mClassName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also forwarded to the page helper after the normal dispatch to fragments.
        CustomizeCenterApplication.getPageHelper().dispatchActivityResult(requestCode, resultCode, data);
    }
}
