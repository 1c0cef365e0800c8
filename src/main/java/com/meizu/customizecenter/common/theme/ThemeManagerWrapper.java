/*
 * Tracks which themes are applied and drives applying, resetting and the timing of trial themes. A
 * single instance caches the normal and mixed theme states from ThemeApplyManager, reloads them on
 * a background task and stores the results on the main thread through MainThreadHandler.
 * applyTheme runs the apply on a worker thread that posts progress and a final result code to the
 * handler. The handler then updates the notification, reloads states, stops or restarts the trial
 * service and tells the listener. The isApplying flag keeps apply and reset runs from overlapping,
 * and trial checks compare elapsedRealtime with a stored start time against periods from
 * AppConstants.
 */
package com.meizu.customizecenter.common.theme;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.ThemeTrialEndDialogActivity;
import com.meizu.customizecenter.common.AppConstants;
import com.meizu.customizecenter.common.dao.DaoManager;
import com.meizu.customizecenter.common.notification.ThemeNotificationManager;
import com.meizu.customizecenter.common.theme.common.ThemeApplyManager;
import com.meizu.customizecenter.common.theme.common.ThemePathConfig;
import com.meizu.customizecenter.common.theme.common.converter.ThemeUnzipper;
import com.meizu.customizecenter.common.theme.common.theme.ApplyThemesInfo;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.meizu.customizecenter.util.DeviceUtils2;
import com.meizu.customizecenter.util.EnvUtil;
import com.meizu.customizecenter.util.IntentKeys;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.SystemUtils;
import com.meizu.customizecenter.interfaces.IApplyThemeListener;
import com.meizu.customizecenter.service.ThemeRestoreService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ThemeManagerWrapper {

    /**
     * Message codes dispatched by MainThreadHandler: progress and completion are sent by the apply
     * thread, theme-load completion by ThemeLoadTask.
     */
    private static final int MSG_APPLY_PROGRESS = 0;
    private static final int MSG_APPLY_RESULT = 1;
    private static final int MSG_APPLY_COMPLETE = 2;
    private static final int MSG_THEME_LOAD_COMPLETE = 3;

    /**
     * Created by the first getInstance call using the context given then; contexts passed to later
     * calls are ignored.
     */
    private static ThemeManagerWrapper sInstance;
    private static final String TAG = "ThemeManagerWrapper";
    private Context context;
    /**
     * One intent is reused for every start and stop of ThemeTrialService, so an extra set by an
     * earlier call stays until overwritten; e.g. stopTrialService(false) still carries the
     * package_name left by the last start.
     */
    private Intent trialIntent;
    private IApplyThemeListener listener = null;
    /**
     * Set by setCurrentTheme when the theme being applied has mixed item themes; it picks the
     * notification text and skips trial handling on completion.
     */
    private boolean isMixedTheme = false;
    /**
     * Set when handleTrialFinish has already stopped the trial service before applying, so
     * onApplyComplete clears it instead of stopping the service a second time.
     */
    private boolean isTrialFinishing = false;
    private Handler handler;
    private PowerManager.WakeLock wakeLock;

    /**
     * Busy flag shared by applyTheme, refreshThemes and queryTrialStatus: each sets it before its
     * work and clears it when the work ends, and a call made meanwhile returns at once.
     */
    public Boolean isApplying = false;

    /**
     * Lazily loaded caches where null means load on the next get; reset clears both and
     * ThemeLoadTask replaces both.
     */
    private ApplyThemesInfo normalTheme = null;
    private ApplyThemesInfo mixedTheme = null;

    private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

    /**
     * Theme named in progress notifications; its path decides whether a trial starts again after a
     * successful apply.
     */
    private ThemeData currentThemeData = new ThemeData();

    private Thread applyThread = null;

    /**
     * Points the reusable trial intent at ThemeTrialService; the handler is attached afterwards by
     * getInstance.
     */
    private ThemeManagerWrapper(Context context) {
        this.context = context;
        trialIntent = new Intent();
        trialIntent.setClass(this.context, ThemeTrialService.class);
    }

    /**
     * The handler needs the wrapper's context for its looper, so it is created right after the
     * wrapper and only on first use.
     */
    public static ThemeManagerWrapper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ThemeManagerWrapper(context);
            sInstance.handler = new MainThreadHandler(sInstance);
        }
        return sInstance;
    }

    /**
     * 是默认主题
     */
    public boolean isDefaultThemePackage(ThemeData themeData) {
        // Case-insensitive match against the system theme name; a null theme or package gives
        // false.
        if (themeData != null && themeData.getPackageName() != null && themeData.getPackageName().equalsIgnoreCase(ThemePathConfig.systemThemeName)) {
            return true;
        }
        return false;
    }

    /**
     * 是定制主题
     */
    public boolean isBuiltinThemePackage(ThemeData themeData) {
        // The config names are the receivers of equals, so a null package name gives false instead
        // of throwing.
        if (themeData != null
                && (ThemePathConfig.officialTheme1Name.equals(themeData.getPackageName()) || ThemePathConfig.officialTheme2Name
                .equals(themeData.getPackageName()))) {
            return true;
        }
        return false;
    }

    /**
     * Downloaded into the user theme directory.
     */
    public boolean isInstalledTheme(ThemeData themeData) {
        return themeData != null && themeData.getPath() != null
                && themeData.getPath().startsWith(ThemePathConfig.themeDir);
    }

    /**
     * Shipped with the device: the system theme, the official themes and the customised or system
     * mtpk folders.
     */
    public boolean isPresetTheme(ThemeData themeData) {
        // Also true for any path under the system mtpks folder, even when the package matches no
        // known name.
        return isDefaultThemePackage(themeData) || isBuiltinThemePackage(themeData) || isMtpkTheme(themeData)
                || (themeData != null && themeData.getPath() != null
                && themeData.getPath().startsWith("/system/customizecenter/theme/mtpks"));
    }

    /**
     * Any other theme file on the device that is not a trial copy.
     */
    public boolean isImportedTheme(ThemeData themeData) {
        // A theme counts as imported only if it has a path outside both the trial and user theme
        // directories and is not preset; e.g. a path elsewhere that is neither an mtpk nor an
        // official package qualifies.
        return themeData != null && themeData.getPath() != null
                && !themeData.getPath().startsWith(ThemePathConfig.trialThemesDir)
                && !isInstalledTheme(themeData) && !isPresetTheme(themeData);
    }

    /**
     * The system theme is listed after the others.
     */
    public boolean shouldShowLast(ThemeData themeData) {
        return isDefaultThemePackage(themeData);
    }

    /**
     * Themes are installed by the downloader and unpacked only while being applied, after their
     * licence check; this wrapper keeps no install, extract or queue of its own, so no theme is
     * ever in one of them.
     */
    public boolean isInstalling(ThemeData themeData) {
        return false;
    }

    /**
     * See {@link #isInstalling(ThemeData)}.
     */
    public boolean isExtracting(ThemeData themeData) {
        return false;
    }

    /**
     * See {@link #isInstalling(ThemeData)}.
     */
    public boolean isQueued(ThemeData themeData) {
        return false;
    }

    /**
     * Drops the cached theme states after the applied themes changed outside this wrapper; they
     * are read again when next asked for.
     */
    public void reset() {
        normalTheme = null;
        mixedTheme = null;
    }

    /**
     * 是Mtpk主题？
     */
    public boolean isMtpkTheme(ThemeData themeData) {
        if (themeData != null && themeData.getPath() != null) {
            // Only a path prefix is checked; the package name plays no part.
            return themeData.getPath().startsWith("/custom/meizu/mtpk/");
        } else {
            return false;
        }
    }

    /**
     * 查看当前试用的是不是themeData
     */
    public boolean isCurrentTrialTheme(ThemeData themeData) {
        // True only when no mixed project is recorded and the given theme equals the cached base
        // theme; getNormalTheme loads the state on first use.
        return themeData != null
                && getNormalTheme().getBaseTheme() != null && themeData.equals(getNormalTheme().getBaseTheme())
                && !hasApplyMixedProject();
    }

    public boolean hasApplyMixedProject() {
        // Only the presence of the key in the service preferences counts, not its value.
        return context.getSharedPreferences("com.meizu.customizecenter.service", Context.MODE_PRIVATE).contains(
                "apply_mixed_project_name");
    }

    /**
     * 当前使用的主题是一个试用主题
     */
    public boolean isUsingTrialTheme2() {
        // A trial is in use only when a base theme exists and the loaded state reports an online
        // theme.
        if (getNormalTheme().getBaseTheme() == null) {
            return false;
        }
        return getNormalTheme().usesOnlineTheme();
    }

    /**
     * 当前使用的是否是系统默认主题
     */
    public boolean isUsingDefaultTheme() {
        if (getNormalTheme().getBaseTheme() == null) {
            return false;
        }
        return TextUtils.equals(ThemePathConfig.systemThemeName, getNormalTheme().getBaseTheme().getPackageName());
    }

    /**
     * 获取主题信息
     */
    public ApplyThemesInfo getNormalTheme() {
        if (normalTheme == null) {
            // The first call loads synchronously on the calling thread; false selects the normal
            // state, matching index 0 in ThemeLoadTask.
            normalTheme = ThemeApplyManager.getInstance(context).loadThemeState(false);
        }

        return normalTheme;
    }

    /**
     * 重新加载主题
     */
    public void reloadThemes() {
        // The caches are replaced only when the task's message reaches the main thread, so a get
        // made just after this call still returns the old state.
        CustomizeCenterApplication.executorService.execute(new ThemeLoadTask(handler));
    }

    /**
     * 更新主题lastmodified时间
     */
    public void updateLastModifiedTime(long lastModifiedTime) {
        // Changes only a state that is already cached; nothing is loaded here.
        if (normalTheme != null && normalTheme.getBaseTheme() != null) {
            normalTheme.getBaseTheme().setLastModifiedTime(lastModifiedTime);
        }
    }

    /**
     * 获取混合主题信息
     */
    public ApplyThemesInfo getMixedTheme() {
        if (mixedTheme == null) {
            mixedTheme = ThemeApplyManager.getInstance(context).loadThemeState(true);
        }
        // If the base theme is absent or its package is not in the database, a new system theme is
        // set as base; the change is made on the cached object and so persists.
        if (!isThemeInDatabase()) {
            mixedTheme.setBaseTheme(ThemeUnzipper
                    .createDefaultTheme(context, AppResources.StringIds.system_theme_name));
        }
        // Without a saved restore project the item themes are cleared on the cached object at each
        // call.
        if (!hasRestoreMixedProject()) {
            mixedTheme.setItemThemes(null);
        }
        return mixedTheme;
    }

    /**
     * Reads the cached mixedTheme, so it is only called after getMixedTheme has loaded it.
     */
    private boolean isThemeInDatabase() {
        ThemeData baseTheme = mixedTheme.getBaseTheme();
        return baseTheme != null && DaoManager.getInstance(context).themeExists(baseTheme.getPackageName());
    }

    public boolean hasRestoreMixedProject() {
        return context.getSharedPreferences("com.meizu.customizecenter.service", Context.MODE_PRIVATE).contains(
                "restore_mixed_project_name");
    }

    /**
     * Picks the base theme first, else the first mixed theme, else a newly built system theme;
     * e.g. a mix with no base and two items names the first item.
     */
    private void setCurrentTheme(ApplyThemesInfo theme) {
        if (theme.getBaseTheme() != null) {
            currentThemeData = theme.getBaseTheme();
        } else if (theme.getMixedThemes().size() > 0) {
            currentThemeData = theme.getMixedThemes().get(0);
        } else {
            currentThemeData = ThemeUnzipper.createDefaultTheme(context, AppResources.StringIds.system_theme_name);
        }

        // Decided by the item count alone, so a state with both a base and items counts as mixed.
        isMixedTheme = theme.getMixedThemes().size() > 0;
    }

    /**
     * 应用主题
     */
    public void applyTheme(final Context context, final ApplyThemesInfo themes, final IApplyThemeListener listener) {
        // Check and set happen under the instance lock so two callers cannot both start; a set
        // flag does not block when the previous apply thread has already ended.
        synchronized (this) {
            if (isApplying && applyThread != null && applyThread.isAlive()) {
                return;
            }
            isApplying = true;
            setCurrentTheme(themes);
        }
        // Each apply replaces the listener, so reports from the handler go to the most recent
        // caller.
        this.listener = listener;

        if (this.listener != null) {
            this.listener.onApplyStarted();
        }

        // Held until onApplyComplete releases it after the completion message is handled.
        acquireWakeLock();

        applyThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // ThemeApplyManager.applyTheme blocks this worker thread; progress is forwarded as
                // messages so listeners and notifications run on the main thread.
                if (!applyThread.isInterrupted()) {
                    long startTime = System.currentTimeMillis();
                    int result = ThemeApplyManager.getInstance(ThemeManagerWrapper.this.context).applyTheme(themes,
                            new IApplyThemeListener() {
                                @Override
                                public void onApplyStarted() {

                                }

                                @Override
                                public void onApplyProgress(int progress, int total) {
                                    Message msg = Message.obtain();
                                    msg.what = MSG_APPLY_PROGRESS;
                                    msg.arg1 = progress;
                                    msg.arg2 = total;
                                    handler.sendMessage(msg);
                                }

                                // Failures are not reported here; the returned code reaches the
                                // listener through MSG_APPLY_COMPLETE.
                                @Override
                                public void onApplyFailed(int errorCode) {
                                }
                            });

                    Message msg = Message.obtain();
                    msg.what = MSG_APPLY_COMPLETE;
                    // onApplyComplete treats 0 as success and hands any code on to the listener.
                    msg.arg1 = result;
                    handler.sendMessage(msg);
                    Logger.e(TAG, "applyTheme_Time=" + (System.currentTimeMillis() - startTime));
                }
            }
        });
        applyThread.start();
    }

    /**
     * 试用主题
     */
    private void startTrialForPackage(String packageName) {
        // The same elapsedRealtime clock is later used by checkTrialTheme to measure how long the
        // trial has run.
        long currentStartTime = SystemClock.elapsedRealtime();

        // The wake-up request and the service both receive the same start time.
        startFlymeWakeUpTrialService(currentStartTime, packageName);

        trialIntent.putExtra("package_name", packageName);
        trialIntent.putExtra("start_trial_time", currentStartTime);
        trialIntent.putExtra("stop_trial_now", false);
        trialIntent.putExtra("show_pay_notification_after_stop_trial", true);
        context.startService(trialIntent);
    }

    private void acquireWakeLock() {
        // Any lock from an earlier apply is released first so only one is held at a time.
        releaseWakeLock();
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
        wakeLock.acquire();
    }

    private void releaseWakeLock() {
        // The reference is cleared only when the lock was still held; otherwise the next acquire
        // replaces it.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public void finalize() {
        releaseWakeLock();
    }


    /**
     * refresh themes, restore a normal state
     */
    public void refreshThemes() {
        // Returns at once if an apply or reset is running; otherwise resets to the system theme on
        // a new thread, reloads states only if the reset succeeds and clears the flag either way,
        // with no listener told.
        synchronized (isApplying) {
            if (isApplying) {
                return;
            }
            isApplying = true;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (ThemeApplyManager.getInstance(context).resetToSystemTheme()) {
                    reloadThemes();
                }

                synchronized (isApplying) {
                    isApplying = false;
                }
            }
        }).start();
    }

    /**
     * reset to the system theme async and report the result (0 on success) to the listener
     *
     * @param stopTrial true, also stop the trial service on success
     */
    public void queryTrialStatus(final IApplyThemeListener listener, final boolean stopTrial) {
        // Same busy guard as refreshThemes, so the call is dropped without any callback while
        // another run is busy.
        synchronized (isApplying) {
            if (isApplying) {
                return;
            }
            isApplying = true;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                int result;
                if (ThemeApplyManager.getInstance(context).resetToSystemTheme()) {
                    result = 0;
                } else {
                    result = 1;
                }

                // On success the cached states are reloaded and, if asked, the trial service is
                // stopped without a pay notice.
                if (result == 0) {
                    reloadThemes();
                    if (stopTrial) {
                        stopTrialService(false);
                    }
                }

                final int finalResult = result;
                // The listener hears the outcome on the main thread through onApplyFailed, with 0
                // for success and 1 for failure.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onApplyFailed(finalResult);
                        }
                    }
                });

                isApplying = false;
            }
        }).start();
    }

    /**
     * 停止试用
     */
    public void stopTrialService(boolean showPayNotification) {
        // With showPayNotification the cached base theme's package is attached and the pay notice
        // is asked for only if a package was found; e.g. true with no base theme sends false.
        String packageName = null;
        if (showPayNotification) {
            ThemeData themeData = getNormalTheme().getBaseTheme();
            if (themeData != null) {
                packageName = themeData.getPackageName();
            }
            if (packageName != null) {
                trialIntent.putExtra("package_name", packageName);
            }
        }
        trialIntent.putExtra("stop_trial_now", true);
        trialIntent.putExtra("show_pay_notification_after_stop_trial", showPayNotification
                && packageName != null);
        context.startService(trialIntent);
    }

    /**
     * 启动试用service
     */
    public void startTrialService(long startTime, String packageName) {
        // show_pay_notification_after_stop_trial is not set here, so it keeps the value an earlier
        // call left on the shared intent.
        trialIntent.putExtra("package_name", packageName);
        trialIntent.putExtra("start_trial_time", startTime);
        trialIntent.putExtra("stop_trial_now", false);
        context.startService(trialIntent);
    }


    /**
     * 恢复默认主题
     */
    public void restoreTheme(boolean expired) {
        // expired is sent as is_restore_last_key, and going to pay is never requested from here.
        startThemeRestoreService(expired, false);
    }

    /**
     * 启动恢复主题service
     */
    public void startThemeRestoreService(boolean isTrialExpired, boolean isGoToPayTheme) {
        Logger.d(TAG, "startThemeRestoreService");
        // Precondition: the cached normal state must have a base theme, as its package is read
        // without a null check.
        String packageName = getNormalTheme().getBaseTheme().getPackageName();
        Intent intent = new Intent(context, ThemeRestoreService.class);
        intent.putExtra(IntentKeys.ExtraKey.PACKAGE_NAME.getKey(), packageName);
        intent.putExtra("is_go_to_pay_theme", isGoToPayTheme);
        intent.putExtra("is_restore_last_key", isTrialExpired);
        context.startService(intent);
    }

    /**
     * Acts only while an online trial theme is in use. Locked, supported device, or screen off
     * while not idle: stop with pay notice and apply the mixed state now. In a call: stop silently
     * and show the end dialog in a cleared task. Otherwise: if an apply is running just stop; else
     * stop silently and show the dialog.
     */
    public void handleTrialFinish() {
        Logger.d(TAG, "operateThemeTrialFinish");
        if (isUsingTrialTheme2()) { //当前正在使用线上主题
            if (SystemUtils.isKeyguardLocked(context) || DeviceUtils2.isSupportedDevice()) { //locked or supported device
                // Set before stopping and applying so that the completing apply does not stop the
                // trial service again.
                isTrialFinishing = true;
                stopTrialService(true);
                applyCurrentTrialTheme();
            } else if (SystemUtils.isInCall(context)) { //in call
                stopTrialService(false);
                startEndDialogActivity(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else if (!SystemUtils.isScreenOn(context) && !SystemUtils.isDeviceIdle(context)) { //not interactive
                isTrialFinishing = true;
                stopTrialService(true);
                applyCurrentTrialTheme();
            } else { //可交互
                if (isApplying) {
                    stopTrialService(true);
                } else {
                    stopTrialService(false);
                    startEndDialogActivity(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }
        }
    }

    private void startEndDialogActivity(int flag) {
        Intent intent = new Intent(context, ThemeTrialEndDialogActivity.class);
        intent.setFlags(flag);
        context.startActivity(intent);
    }

    /**
     * 结束时起业务处理完成并将自己finish掉
     */
    private void startEndDialogFinishSelf() {
        Intent intent = new Intent(context, ThemeTrialEndDialogActivity.class);
        intent.putExtra("FINISH_SELF_KEY", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void applyCurrentTrialTheme() {
        // The mixed state from getMixedTheme, after its fallback to a system base theme, is what
        // gets applied.
        final ApplyThemesInfo themes = getMixedTheme();
        applyTheme(context, themes, new IApplyThemeListener() {
            @Override
            public void onApplyStarted() {

            }

            @Override
            public void onApplyProgress(int progress, int max) {
                // The notification names the state itself, or its base theme when the state's name
                // is empty.
                ThemeNotificationManager.getInstance(context).showSettingThemeNotification(true,
                        TextUtils.isEmpty(themes.getName()) ? themes.getBaseTheme().getName() : themes.getName(),
                        max, progress);
            }

            @Override
            public void onApplyFailed(int errorCode) {
                // A nonzero code falls back to refreshThemes; onApplyComplete clears isApplying
                // before calling this, so the reset is not blocked by the apply that just ended.
                if (errorCode != 0) {
                    refreshThemes();
                }
            }
        });
    }

    public void applyTheme(IApplyThemeListener listener) {
        final ApplyThemesInfo themes = getMixedTheme();
        applyTheme(context, themes, listener);
    }


    private void startFlymeWakeUpTrialService(long startTime, String packageName) {
        if (context == null) {
            throw new RuntimeException("startFlymeWakeUpTrialService context is null");
        }

        // Passes the start time, package and the wake-up value and unit to startWakeUpTrialService
        // of the named class through EnvUtil.invokeMethod; value times unit is also the window
        // isWithinTrialWindow checks.
        EnvUtil.invokeMethod(context, "android.content.res.flymetheme.FlymeThemeManager", "startWakeUpTrialService", new Class[]{long.class, String.class, int.class, int.class}, new Object[]{startTime, packageName, AppConstants.WAKE_UP_TRIAL_VALUE, AppConstants.WAKE_UP_TRIAL_UNIT});
    }

    public void cancelFlymeWakeUpTrialService() {
        Logger.e(TAG, "cancelFlymeWakeUpTrialService");
        if (context == null) {
            throw new RuntimeException("cancelFlymeWakeUpTrialService context is null");
        }

        EnvUtil.invokeMethod(context, "android.content.res.flymetheme.FlymeThemeManager", "cancelWakeUpTrialService");
    }

    /**
     * A running apply carries on; only its progress and result reports stop reaching the former
     * listener.
     */
    public void clearListener() {
        listener = null;
    }


    /**
     * Both states load off the main thread and are handed over as a two-element array, index 0
     * normal and 1 mixed, so the cache fields are written only on the main thread.
     */
    private class ThemeLoadTask implements Runnable {
        Handler handler;

        ThemeLoadTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            ApplyThemesInfo[] themesInfos = new ApplyThemesInfo[2];
            themesInfos[0] = ThemeApplyManager.getInstance(context).loadThemeState(false);
            themesInfos[1] = ThemeApplyManager.getInstance(context).loadThemeState(true);

            Message msg = Message.obtain();
            msg.what = MSG_THEME_LOAD_COMPLETE;
            msg.obj = themesInfos;
            handler.sendMessage(msg);
        }
    }


    /**
     * Bound to the main looper of the wrapper's context, so every message is handled on the main
     * thread; the wrapper is held weakly and messages are dropped once it is gone.
     */
    private static class MainThreadHandler extends Handler {

        private WeakReference<ThemeManagerWrapper> wrapperRef;

        public MainThreadHandler(ThemeManagerWrapper wrapper) {
            super(wrapper.context.getMainLooper());
            wrapperRef = new WeakReference<ThemeManagerWrapper>(wrapper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ThemeManagerWrapper manager = wrapperRef.get();
            if (manager != null) {
                switch (msg.what) {
                    case MSG_APPLY_PROGRESS:
                        wrapperRef.get().onApplyProgress(msg);
                        break;
                    case MSG_APPLY_RESULT:
                        wrapperRef.get().onApplyResult(msg);
                        break;
                    case MSG_APPLY_COMPLETE:
                        wrapperRef.get().onApplyComplete(msg);
                        break;
                    case MSG_THEME_LOAD_COMPLETE:
                        // Array order matches ThemeLoadTask: index 0 normal state, index 1 mixed
                        // state.
                        ApplyThemesInfo[] themesInfos = (ApplyThemesInfo[]) msg.obj;
                        wrapperRef.get().normalTheme = themesInfos[0];
                        wrapperRef.get().mixedTheme = themesInfos[1];
                        break;
                }
            }
        }
    }

    /**
     * arg1 is progress and arg2 the total; the notification call takes the total before the
     * progress. Mixed applies show a fixed mix message, others the current theme's name.
     */
    private void onApplyProgress(Message msg) {
        if (listener != null) {
            listener.onApplyProgress(msg.arg1, msg.arg2);
        }

        if (isMixedTheme) {
            ThemeNotificationManager.getInstance(context).showSettingThemeNotification(
                    false,
                    context.getString(AppResources.StringIds.mix_apply_message), msg.arg2, msg.arg1);
        } else {
            ThemeNotificationManager.getInstance(context).showSettingThemeNotification(false, currentThemeData.getName(),
                    msg.arg2, msg.arg1);
        }
    }

    /**
     * The code in arg1 is forwarded through onApplyFailed, the same callback used for completion
     * codes.
     */
    private void onApplyResult(Message msg) {
        if (listener != null) {
            listener.onApplyFailed(msg.arg1);
        }
    }

    /**
     * Code 0 reloads states and, for a non-mixed apply, stops the trial service unless
     * handleTrialFinish already did, then restarts a trial if the applied theme lies in the trial
     * directory. Whatever the code, the notification is cancelled and the wake lock released.
     */
    private void onApplyComplete(Message msg) {
        if (msg.arg1 == 0) {
            reloadThemes();
            if (!isMixedTheme) {
                if (!isTrialFinishing) {
                    stopTrialService(false);
                } else {
                    isTrialFinishing = false;
                }
                // Precondition: the current theme has a path, since the prefix is read without a
                // null check.
                if (currentThemeData.getPath().startsWith(ThemePathConfig.trialThemesDir)) {
                    startTrialForPackage(currentThemeData.getPackageName());
                }
            }
        }
        ThemeNotificationManager.getInstance(context).cancelNotification(400);
        releaseWakeLock();

        // Cleared before the listener is told, so the listener may start the next apply (the
        // restore service falls back to the system theme from its failure callback).
        synchronized (this) {
            isApplying = false;
        }
        if (listener != null) {
            listener.onApplyFailed(msg.arg1);
        }
    }

    /**
     * 检查服务停止之后是否恢复主题
     */
    public void checkTrialOnAppStart() {
        // elapsedRealtime counts from boot, so a timestamp saved before a reboot can give a
        // negative interval. That falls outside the window and resets to the system theme. Only a
        // trial theme in use is bound to the window.
        long interval = SystemClock.elapsedRealtime() - getNormalTheme().getTimestamp();
        Logger.e(TAG, "checkTrialThemeWhenAppStart_interval:" + interval / 1000 + " second");
        // refreshThemes returns without resetting if another apply or reset is running.
        if (isUsingTrialTheme2() && !isWithinTrialWindow(interval)) {
            refreshThemes();
        }
    }

    /**
     * Picks by time since startTime: first period keeps the trial service running, second ends the
     * trial through handleTrialFinish, third closes the end dialog and restores with the expired
     * flag, and a later or negative interval resets to the system theme.
     */
    public void checkTrialTheme(final Context context, final String packageName, final long startTime) {
        long interval = SystemClock.elapsedRealtime() - startTime;
        Logger.e(TAG, "checkTrialTheme_interval:" + interval / 1000 + " second"
        );
        if (!isUsingTrialTheme2()) {
            Logger.e(TAG, "checkTrialTheme:!isUsingTrialTheme()");
            return;
        }
        if (isWithinFirstPeriod(interval)) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Runs on a new thread; if the service is not running, it is restarted with
                    // the original start time while the trial theme is still in use, else it is
                    // stopped and the theme restored.
                    if (!isTrialServiceRunning(context)) {
                        if (isUsingTrialTheme2()) {
                            startTrialService(startTime, packageName);
                        } else {
                            stopTrialService(false);
                            restoreTheme(false);
                        }
                    }
                }
            }.start();
        } else if (isWithinSecondPeriod(interval)) {
            handleTrialFinish();
        } else if (isWithinThirdPeriod(interval)) {
            startEndDialogFinishSelf();
            restoreTheme(true);
        } else {
            refreshThemes();
        }
    }

    /**
     * 试用期内的第一段时间
     */
    private boolean isWithinFirstPeriod(long interval) {
        // Both ends are inclusive; e.g. an interval equal to TRIAL_FIRST_PERIOD falls here, and
        // one millisecond more falls in the second period.
        return interval >= 0 && interval <= AppConstants.TRIAL_FIRST_PERIOD;
    }

    /**
     * 试用期内的第二段时间
     */
    private boolean isWithinSecondPeriod(long interval) {
        return interval > AppConstants.TRIAL_FIRST_PERIOD && interval <= AppConstants.TRIAL_SECOND_PERIOD;
    }

    /**
     * 试用期内的第三段时间
     */
    private boolean isWithinThirdPeriod(long interval) {
        return interval > AppConstants.TRIAL_SECOND_PERIOD && interval <= AppConstants.TRIAL_THIRD_PERIOD;
    }

    private boolean isWithinTrialWindow(long interval) {
        // The upper bound is exclusive, unlike the period checks above, and a negative interval is
        // outside the window.
        return interval >= 0 && interval < (AppConstants.WAKE_UP_TRIAL_VALUE * AppConstants.WAKE_UP_TRIAL_UNIT);
    }

    private boolean isTrialServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Services are matched by class name over the whole list of running services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (ThemeTrialService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
