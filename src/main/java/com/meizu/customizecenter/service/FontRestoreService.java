/*
 * Restores a font, either the last one or the system font, inside a service that is both started
 * and bound while a RestoreProgressActivity shows progress. onStartCommand reads the intent, opens
 * that activity and posts a 10-second fallback message. The restore starts either when a client
 * hands its listener to FontRestoreBinder or when the fallback fires. The static restoreState goes
 * from 1 to 2 to 3, so a listener that arrives late still learns the outcome. Progress goes to the
 * bound listener and to a notification.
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
import com.meizu.customizecenter.OnlineFontActivity;
import com.meizu.customizecenter.RestoreProgressActivity;
import com.meizu.customizecenter.common.dao.FontEntity;
import com.meizu.customizecenter.common.font.FontManager2;
import com.meizu.customizecenter.interfaces.IApplyThemeListener;
import com.meizu.customizecenter.util.IntentKeys;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.SystemUtils;

public class FontRestoreService extends Service {
    private static final String TAG = FontRestoreService.class.getSimpleName();
    /**
     * Static, so every instance and outside code share it: 1 means not started, 2 means the
     * restore is running, and 3 means the apply callback has reported.
     */
    public static int restoreState = 1;
    private FontEntity fontDao;
    private FontManager2 fontManager;
    private RestoreProgressActivity.RestoreProgressUIListener restoreListener;

    private boolean restoreLastKey = true;
    private boolean goToPayFont = false;
    private String eventPath;
    private String currentFontName;
    private String fontIdentity;
    /**
     * onApplyFailed receives every outcome here. Code 0 is treated as success; any other code
     * starts a system-font restore.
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
            CustomizeCenterApplication.getConfigLoader().showRestoreFontNotification(true, currentFontName, maxProgress, progress);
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
                fontManager.onRestoreCompleted();
                // Only on success, and only when the start intent asked for it, does the online
                // font page open for the font that was current at start.
                if (goToPayFont) {
                    openOnlineFontPage();
                }
                stopSelf();
            } else {
                Logger.error(TAG, "restoreSystemFont");
                // The system-font restore is given this same listener, so its outcome is handled
                // by this method.
                applySystemFont();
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

    public FontRestoreService() {
        this.fontManager = CustomizeCenterApplication.getFontConfigManager();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(TAG, "onStartCommand_" + intent.toString() + "-" + flags + "-" + startId);
        // Order matters: the extras and the last font must be loaded before startRestoreActivity
        // builds the title and package name from them.
        loadIntentExtras(intent);
        startRestoreActivity();
        scheduleTimeout();
        // START_NOT_STICKY: if the process is killed, the service is not recreated and the intent
        // is not redelivered.
        return START_NOT_STICKY;
    }

    public IBinder onBind(Intent intent) {
        return new FontRestoreBinder();
    }

    public boolean onUnbind(Intent intent) {
        // Dropping the listener stops progress calls to a client that has gone. The restore itself
        // keeps running and still updates the notification.
        restoreListener = null;
        return super.onUnbind(intent);
    }

    private void loadIntentExtras(Intent intent) {
        restoreLastKey = intent.getBooleanExtra("is_restore_last_key", true);
        goToPayFont = intent.getBooleanExtra("is_go_to_pay_font", false);
        // A missing or empty event_path falls back to this class's simple name.
        eventPath = TextUtils.isEmpty(intent.getStringExtra("event_path"))
                ? getClass().getSimpleName() : intent.getStringExtra("event_path");
        // Records the font in use now, before any restore, so the purchase page can open for it
        // later.
        fontIdentity = fontManager.getCurrentFont().getPackageName();
        fontDao = fontManager.getLastFont();
        currentFontName = fontDao.getName();
        // Each start command resets the shared state, so a finished earlier run does not look
        // finished to a new listener.
        restoreState = 1;
    }

    private void startRestoreActivity() {
        Intent intent = new Intent(this, RestoreProgressActivity.class);
        intent.putExtra("title", buildRestoreTitle());
        intent.putExtra("PACKAGE_NAME_KEY", fontDao.getPackageName());
        intent.putExtra("RESTORE_TYPE_KEY", 1);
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
        // The state decides what a newly bound listener triggers. At state 1 it starts the restore
        // now. At state 3 it reports a finished restore. At state 2 it only receives later
        // progress.
        switch (restoreState) {
            case 1:
                // Removing the pending fallback keeps startRestore from running a second time 10
                // seconds later.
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
        // Set before applying, so a listener that binds during the apply does not start a second
        // restore.
        restoreState = 2;
        if (restoreLastKey) {
            applyLastFont();
        } else {
            applySystemFont();
        }
    }

    private void applySystemFont() {
        fontManager.restoreSystemFont(applyListener, false);
    }

    private void applyLastFont() {
        fontManager.restoreLastFont(applyListener);
    }

    private void openOnlineFontPage() {
        Intent intent = new Intent(this, OnlineFontActivity.class);
        intent.putExtra(IntentKeys.FontExtraKey.MODULE_NAME.getValue(),
                IntentKeys.FontExtraKey.WAY_IDENTITY.getValue());
        intent.putExtra(IntentKeys.FontExtraKey.IDENTITY.getValue(), fontIdentity);
        intent.putExtra("font_trial_purchase", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("event_path", eventPath);
        startActivity(intent);
    }

    private String buildRestoreTitle() {
        // With restoreLastKey false the title names the system font. Otherwise it names the last
        // font, for example "restore to X" with X = currentFontName, or uses a generic title when
        // the name is empty.
        if (!restoreLastKey) {
            return this.getString(AppResources.StringIds.restore_to_system_font);
        } else if (TextUtils.isEmpty(currentFontName)) {
            return this.getString(AppResources.StringIds.restore_font_title);
        } else {
            return this.getString(AppResources.StringIds.restore_to_last_font, currentFontName);
        }
    }

    public class FontRestoreBinder extends RestoreBinder {
        @Override
        public void setProgressListener(RestoreProgressActivity.RestoreProgressUIListener listener) {
            dispatchRestoreState(listener);
        }
    }
}
