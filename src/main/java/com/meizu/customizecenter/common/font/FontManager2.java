package com.meizu.customizecenter.common.font;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.AppConstants;
import com.meizu.customizecenter.common.dao.FontEntity;
import com.meizu.customizecenter.common.download.DownloadManager3;
import com.meizu.customizecenter.interfaces.IApplyThemeListener;
import com.meizu.customizecenter.service.FontRestoreService;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.PrefUtil;

import java.io.File;

/**
 * Which font is in use, which one was in use before it, and the font being tried out.
 * <p>
 * Fonts are applied on a worker thread; the listener hears onApplyStarted, onApplyProgress and
 * then onApplyFailed with 0 for success or 1 for failure, all on the main thread. Applying a font
 * from the trial folder starts its trial, which lasts {@link AppConstants#TRIAL_DURATION}; when it
 * is over, {@link FontRestoreService} puts the previous font back and offers to buy the tried one.
 */
public class FontManager2 {
    private static final String TAG = "FontManager2";
    private static final String PREFS = "com.meizu.customizecenter.font";
    private static final String KEY_CURRENT = "current_font";
    private static final String KEY_LAST = "last_font";
    private static final String KEY_TRIAL = "trial_font";
    private static final String KEY_TRIAL_START = "trial_start_time";
    private static final String KEY_CURRENT_MODIFIED = "current_font_modified";

    public static final int APPLY_OK = 0;
    public static final int APPLY_FAILED = 1;
    /** A tried font whose trial licence does not verify. */
    public static final int APPLY_LICENSE_FAILED = 2;

    private static FontManager2 instance;

    private final Context context;
    private final SharedPreferences preferences;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Runnable trialEndTask = new Runnable() {
        @Override
        public void run() {
            checkTrial();
        }
    };

    private FontManager2(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        scheduleTrialEnd();
    }

    public static synchronized FontManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new FontManager2(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /*------------------------------ state ------------------------------*/

    /**
     * The font in use; the system font when no other one was applied.
     */
    public FontEntity getCurrentFont() {
        return findFont(preferences.getString(KEY_CURRENT, null));
    }

    /**
     * The font in use before the current one; the system font when there was none.
     */
    public FontEntity getLastFont() {
        return findFont(preferences.getString(KEY_LAST, null));
    }

    private FontEntity findFont(String identifier) {
        FontEntity font = null;
        if (!TextUtils.isEmpty(identifier) && !FontConstants.SYSTEM_FONT_PACKAGE.equals(identifier)) {
            font = CustomizeCenterApplication.getDatabaseHelper().getFontByName(identifier);
        }
        return font != null ? font : FontFactory.createDefaultFont(context.getString(AppResources.StringIds.font_default_name));
    }

    /**
     * Whether this font, in this version, is the one in use.
     */
    public boolean isApplied(FontEntity font) {
        if (font == null) {
            return false;
        }
        FontEntity current = getCurrentFont();
        return TextUtils.equals(current.getIdentifier(), font.getIdentifier())
                && equalVersions(current.getVersionCode(), font.getVersionCode());
    }

    private static boolean equalVersions(Integer a, Integer b) {
        return (a == null ? 0 : a) == (b == null ? 0 : b);
    }

    public boolean isUsing(String identifier) {
        return !TextUtils.isEmpty(identifier) && TextUtils.equals(preferences.getString(KEY_CURRENT, null), identifier);
    }

    /**
     * Remembers the file time of the font in use, so a changed file is noticed.
     */
    public void updateLastModifiedTime(Long lastModifiedTime) {
        preferences.edit().putLong(KEY_CURRENT_MODIFIED, lastModifiedTime == null ? 0L : lastModifiedTime).apply();
    }

    /*------------------------------ trial ------------------------------*/

    /**
     * Trials are offered while the server allows them.
     */
    public boolean isTrialEnabled() {
        return PrefUtil.getBoolean(context, "theme_control");
    }

    public boolean isTrialFont(FontEntity font) {
        return font != null && font.getPath() != null && font.getPath().startsWith(FontConstants.onlineFontDir);
    }

    /**
     * Marks the font in use as tried out (true) or owned (false). Marking it tried starts its
     * trial now.
     */
    public void setUsingTrial(boolean usingTrial) {
        if (usingTrial) {
            preferences.edit().putString(KEY_TRIAL, preferences.getString(KEY_CURRENT, null))
                    .putLong(KEY_TRIAL_START, System.currentTimeMillis()).apply();
            scheduleTrialEnd();
            FontEntity font = getCurrentFont();
            long day = 24L * 60 * 60 * 1000;
            CustomizeCenterApplication.getConfigLoader().showTrialFontNotification(font.getName(),
                    font.getIdentifier(), 0, 1, (int) Math.max(1, (AppConstants.TRIAL_DURATION + day - 1) / day));
        } else {
            preferences.edit().remove(KEY_TRIAL).remove(KEY_TRIAL_START).apply();
        }
    }

    /**
     * Ends the trial bookkeeping: no trial runs any more and its notifications go away.
     */
    public void clearTrial() {
        mainHandler.removeCallbacks(trialEndTask);
        preferences.edit().remove(KEY_TRIAL).remove(KEY_TRIAL_START).apply();
        CustomizeCenterApplication.getConfigLoader().cancelTrialNotifications();
    }

    /**
     * Milliseconds the running trial has left; 0 when it is over, also when the clock was set back
     * before its start.
     */
    long getTrialTimeLeft() {
        long start = preferences.getLong(KEY_TRIAL_START, 0L);
        long now = System.currentTimeMillis();
        if (start <= 0 || now < start) {
            return 0;
        }
        return Math.max(0, start + AppConstants.TRIAL_DURATION - now);
    }

    public boolean isTrialRunning() {
        return preferences.getString(KEY_TRIAL, null) != null;
    }

    /**
     * Ends an expired trial: the notification says so and the previous font is put back, offering
     * to buy the tried one.
     */
    public void checkTrial() {
        if (!isTrialRunning()) {
            return;
        }
        if (getTrialTimeLeft() > 0) {
            scheduleTrialEnd();
            return;
        }
        FontEntity trialFont = getCurrentFont();
        Logger.debug(TAG, "trial of " + trialFont.getIdentifier() + " is over");
        CustomizeCenterApplication.getConfigLoader().showTrialEndNotification(trialFont.getName(),
                trialFont.getIdentifier(), 0);
        Intent intent = new Intent(context, FontRestoreService.class);
        intent.putExtra("is_restore_last_key", true);
        intent.putExtra("is_go_to_pay_font", true);
        context.startService(intent);
    }

    private void scheduleTrialEnd() {
        mainHandler.removeCallbacks(trialEndTask);
        if (isTrialRunning()) {
            mainHandler.postDelayed(trialEndTask, getTrialTimeLeft());
        }
    }

    /*------------------------------ apply ------------------------------*/

    /**
     * Applies the font. A font from the trial folder is applied as a trial, only while trials are
     * allowed and with the licence that came with its trial download.
     */
    public void applyFont(final FontEntity font, final IApplyThemeListener listener) {
        final boolean trial = isTrialFont(font);
        if (font == null || (trial && !isTrialEnabled())) {
            notifyResult(listener, APPLY_FAILED);
            return;
        }
        if (trial && !DownloadManager3.getInstance(context).verifyLicense(font.getIdentifier(),
                font.getVersionCode() == null ? 0 : font.getVersionCode(), font.getPath())) {
            notifyResult(listener, APPLY_LICENSE_FAILED);
            return;
        }
        apply(font, listener, true, trial);
    }

    /**
     * Puts the system font back. With rememberCurrent false the font given up is not kept as the
     * one to go back to, as when a trial ended.
     */
    public void restoreSystemFont(IApplyThemeListener listener, boolean rememberCurrent) {
        apply(FontFactory.createDefaultFont(context.getString(AppResources.StringIds.font_default_name)),
                listener, rememberCurrent, false);
    }

    /**
     * Puts the previous font back, forgetting the one given up.
     */
    public void restoreLastFont(IApplyThemeListener listener) {
        apply(getLastFont(), listener, false, false);
    }

    /**
     * The restore after a trial is done: the trial is over.
     */
    public void onRestoreCompleted() {
        clearTrial();
        CustomizeCenterApplication.getConfigLoader().cancelSettingNotification();
    }

    /**
     * The screen that started an apply has shown its outcome, so the progress notification goes.
     */
    public void onApplyFinished() {
        CustomizeCenterApplication.getConfigLoader().cancelSettingNotification();
    }

    private void apply(final FontEntity font, final IApplyThemeListener listener, final boolean rememberCurrent,
            final boolean trial) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onApplyStarted();
                }
            }
        });
        CustomizeCenterApplication.executorService.execute(new Runnable() {
            @Override
            public void run() {
                notifyProgress(listener, font, 0, 1);
                boolean applied = false;
                if (FontFactory.isSystemFont(font) || new File(font.getPath()).isFile()) {
                    FontApplier applier = FontApplier.getInstance(context);
                    synchronized (applier) {
                        applier.setFont(font);
                        applied = applier.apply();
                    }
                }
                if (applied) {
                    onApplied(font, rememberCurrent, trial);
                    notifyProgress(listener, font, 1, 1);
                }
                notifyResult(listener, applied ? APPLY_OK : APPLY_FAILED);
            }
        });
    }

    private void onApplied(FontEntity font, boolean rememberCurrent, boolean trial) {
        String previous = preferences.getString(KEY_CURRENT, null);
        SharedPreferences.Editor editor = preferences.edit();
        if (rememberCurrent && !TextUtils.equals(previous, font.getIdentifier())) {
            editor.putString(KEY_LAST, previous);
        }
        editor.putString(KEY_CURRENT, font.getIdentifier());
        editor.putLong(KEY_CURRENT_MODIFIED, font.getLastModifiedTime() == null ? 0L : font.getLastModifiedTime());
        editor.apply();
        if (trial) {
            // Applying the tried font again keeps its trial running from its first start.
            if (!TextUtils.equals(preferences.getString(KEY_TRIAL, null), font.getIdentifier())) {
                setUsingTrial(true);
            }
        } else if (!TextUtils.equals(preferences.getString(KEY_TRIAL, null), font.getIdentifier())) {
            // Another font replaced the tried one, so that trial ends without a restore.
            clearTrial();
        }
    }

    private void notifyProgress(final IApplyThemeListener listener, final FontEntity font, final int progress,
            final int max) {
        CustomizeCenterApplication.getConfigLoader().showRestoreFontNotification(false, font.getName(), max, progress);
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onApplyProgress(progress, max);
                }
            });
        }
    }

    private void notifyResult(final IApplyThemeListener listener, final int code) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onApplyFailed(code);
                }
            }
        });
    }

    /*------------------------------ records ------------------------------*/

    /**
     * Keeps the font on this device: a tried copy is moved from the trial folder into the fonts
     * folder, and the font's record is written.
     */
    public void saveFont(FontEntity font) {
        if (font == null) {
            return;
        }
        if (isTrialFont(font)) {
            File trialFile = new File(font.getPath());
            File ownedFile = new File(FontConstants.fontDir, trialFile.getName());
            ownedFile.getParentFile().mkdirs();
            if (trialFile.renameTo(ownedFile)) {
                font.setPath(ownedFile.getAbsolutePath());
                font.setLastModifiedTime(ownedFile.lastModified());
            }
        }
        CustomizeCenterApplication.getDatabaseHelper().saveFont(font);
    }

    /**
     * Forgets the font's record; its file is left alone.
     */
    public void deleteFont(FontEntity font) {
        if (font != null) {
            CustomizeCenterApplication.getDatabaseHelper().deleteFont(font);
        }
    }
}
