/*
 * Restores the theme, either the last one or the system theme, inside a service that is both
 * started and bound while a RestoreProgressActivity shows progress. onStartCommand reads the
 * intent and the current themes, opens that activity and posts a 10-second fallback. The restore
 * starts either when a client hands its listener to ThemeRestoreBinder or when the fallback fires.
 * The static restoreState goes from 1 to 2 to 3, so a listener that arrives late still learns the
 * outcome. On success the trial wake-up service is cancelled; any other code starts a system-theme
 * restore.
 */
package com.meizu.customizecenter.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.RestoreProgressActivity;
import com.meizu.customizecenter.common.theme.ThemeManagerWrapper;
import com.meizu.customizecenter.common.theme.common.theme.ApplyThemesInfo;
import com.meizu.customizecenter.interfaces.IApplyThemeListener;
import com.meizu.customizecenter.modules.onlineThemePage.view.OnlineThemeActivity;
import com.meizu.customizecenter.util.IntentKeys;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.SystemUtils;

public class ThemeRestoreService extends Service {
    private static final String TAG = ThemeRestoreService.class.getSimpleName();
    /**
     * Static and shared: 1 means not started, 2 means the restore is running, and 3 means the
     * apply callback has reported.
     */
    public static int restoreState = 1;
    private ThemeManagerWrapper themeManager;
    private RestoreProgressActivity.RestoreProgressUIListener restoreListener;

    private boolean restoreLastKey = true;
    private boolean goToPayTheme = false;
    private String eventPath;

    /**
     * packageName comes from the normal theme and feeds the purchase page. currentThemeName comes
     * from the mixed theme and feeds the title and notification.
     */
    private String currentThemeName, packageName;
    private ApplyThemesInfo currentTheme;
    /**
     * onApplyFailed receives every outcome here. Code 0 is treated as success; any other code is
     * answered with a system-theme restore.
     */
    private IApplyThemeListener applyListener = new IApplyThemeListener() {

        @Override
        public void onApplyStarted() {
        }

        @Override
        public void onApplyProgress(int progress, int maxProgress) {
            if (restoreListener != null) {
                restoreListener.onProgressUpdate(progress, maxProgress);
            }
            CustomizeCenterApplication.getAppDataManager().showSettingThemeNotification(true, currentThemeName, maxProgress, progress);
        }

        @Override
        public void onApplyFailed(int code) {
            // Set before the listener is told, so a listener attached later gets
            // onRestoreFinished(true) from dispatchRestoreState.
            restoreState = 3;
            Logger.debug(TAG, "getApplyCode-" + code + "-mRestoreProgressUIListener-" + String.valueOf(restoreListener));
            if (restoreListener != null) {
                restoreListener.onRestoreFinished(code == 0 ? true : false);
            }
            if (code == 0) {
                themeManager.cancelFlymeWakeUpTrialService();
                // Only on success, and only when the start intent asked for it, does the online
                // theme page open for the normal theme's base package.
                if (goToPayTheme) {
                    openOnlineThemePage();
                }
                stopSelf();
            } else { //onlyRestoreSystemTheme
                Logger.error(TAG, "restoreSystemTheme");
                // The system-theme path is given this same listener, so its outcome is handled by
                // this method.
                applySystemTheme();
            }
        }
    };
    /**
     * Message 1 is the fallback from scheduleTimeout. It starts the restore if no listener has
     * cancelled it within 10 seconds.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    startRestore();
                    break;
            }
            super.handleMessage(msg);
        }

    };

    public ThemeRestoreService() {
        this.themeManager = CustomizeCenterApplication.getThemeInstaller();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(TAG, "onStartCommand_" + intent.toString() + "-" + flags + "-" + startId);
        // Order matters: loadIntentExtras sets currentTheme, which startRestoreActivity and
        // buildRestoreTitle read.
        loadIntentExtras(intent);
        startRestoreActivity();
        scheduleTimeout();
        // START_NOT_STICKY: if the process is killed, the service is not recreated and the intent
        // is not redelivered.
        return START_NOT_STICKY;
    }

    public IBinder onBind(Intent intent) {
        return new ThemeRestoreBinder();
    }

    public boolean onUnbind(Intent intent) {
        // Dropping the listener stops progress calls to a client that has gone. The restore keeps
        // running and still updates the notification.
        restoreListener = null;
        return super.onUnbind(intent);
    }

    private void loadIntentExtras(Intent intent) {
        restoreLastKey = intent.getBooleanExtra("is_restore_last_key", true);
        goToPayTheme = intent.getBooleanExtra("is_go_to_pay_theme", false);
        // A missing or empty event_path falls back to this class's simple name.
        eventPath = TextUtils.isEmpty(intent.getStringExtra("event_path"))
                ? getClass().getSimpleName() : intent.getStringExtra("event_path");
        packageName = (themeManager.getNormalTheme()).getBaseTheme().getPackageName();
        currentTheme = themeManager.getMixedTheme();
        // An empty mixed-theme name falls back to the name of its base theme.
        currentThemeName = TextUtils.isEmpty(currentTheme.getName())
                ? currentTheme.getBaseTheme().getName() : currentTheme.getName();
        // Each start command resets the shared state, so an earlier finished run does not look
        // finished to a new listener.
        restoreState = 1;
    }

    private void startRestoreActivity() {
        // A missing base theme gives an empty package name rather than a null extra.
        String restorePackageName = currentTheme.getBaseTheme() == null ? "" : currentTheme.getBaseTheme()
                .getPackageName(); //last package name
        Intent intent = new Intent(this, RestoreProgressActivity.class);
        intent.putExtra("title", buildRestoreTitle());
        intent.putExtra("PACKAGE_NAME_KEY", restorePackageName);
        intent.putExtra("RESTORE_TYPE_KEY", 0);
        // When the app is visible or has a task, SINGLE_TOP reuses an activity already on top.
        // Otherwise CLEAR_TASK starts it in a fresh task.
        if (SystemUtils.isAppInForeground(this) || SystemUtils.isAppTaskRunning(this)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
    }

    private void scheduleTimeout() {
        // 10000 ms fallback; see the handler.
        handler.sendEmptyMessageDelayed(1, 10000);
    }

    private void dispatchRestoreState(
            RestoreProgressActivity.RestoreProgressUIListener listener) {
        Logger.debug(TAG, "mCurrentRestoreState-" + restoreState + "restoreProgressUIListener-" + listener);
        this.restoreListener = listener;
        // At state 1 a newly bound listener starts the restore now. At state 3 it is told the
        // restore finished. At state 2 it only receives later progress.
        switch (restoreState) {
            case 1:
                // Removing the pending fallback keeps startRestore from running a second time.
                handler.removeMessages(1);
                startRestore();
                break;
            case 3:
                listener.onRestoreFinished(true);
                break;
            case 2: default:
                break;
        }
    }

    private void startRestore() {
        // Set before applying, so a listener that binds during the apply does not start another
        // restore.
        restoreState = 2;
        if (restoreLastKey) {
            applyLastTheme();
        } else {
            applySystemTheme();
        }
    }

    private void applySystemTheme() {
        themeManager.queryTrialStatus(applyListener, false);
    }

    private void applyLastTheme() {
        themeManager.applyTheme(applyListener);
    }

    private void openOnlineThemePage() {
        Intent intent = new Intent(this, OnlineThemeActivity.class);
        intent.putExtra(IntentKeys.ExtraKey.MODULE_NAME.getValue(),
                IntentKeys.ExtraKey.WAY_PACKAGE_NAME.getValue());
        intent.putExtra(IntentKeys.ExtraKey.PACKAGE_NAME.getValue(), packageName);
        intent.putExtra("theme_trial_purchase", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("event_path", eventPath);
        startActivity(intent);
    }

    private String buildRestoreTitle() {
        // The title follows shouldRestoreSystemTheme, not restoreLastKey. When the default theme
        // is not in use and the mixed theme's base is the default package, the title names the
        // system theme. Otherwise it names currentThemeName, or uses a generic title when that
        // name is empty.
        if (shouldRestoreSystemTheme()) {
            return this.getString(AppResources.StringIds.restore_to_system);
        } else if (TextUtils.isEmpty(currentThemeName)) {
            return this.getString(AppResources.StringIds.restore_theme_title);
        } else {
            return this.getString(AppResources.StringIds.restore_to_last, currentThemeName);
        }
    }

    private boolean shouldRestoreSystemTheme() {
        return !themeManager.isUsingDefaultTheme() && themeManager.isDefaultThemePackage(currentTheme.getBaseTheme());
    }

    public class ThemeRestoreBinder extends RestoreBinder {
        @Override
        public void setProgressListener(RestoreProgressActivity.RestoreProgressUIListener listener) {
            dispatchRestoreState(listener);
        }
    }
}
