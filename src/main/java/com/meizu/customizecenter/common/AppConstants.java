package com.meizu.customizecenter.common;

import android.os.Environment;

import java.io.File;

/**
 * Folders of the app and the times of the theme trial.
 * <p>
 * The trial times are measured on the elapsed-realtime clock. A trial lasts
 * {@link #TRIAL_DURATION}; the trial service and the system wake-up both use that window
 * ({@link #WAKE_UP_TRIAL_VALUE} units of {@link #WAKE_UP_TRIAL_UNIT} ms). After it, a check finds
 * the time since the trial started in one of three periods: still in the trial, just over (the
 * trial is ended with its dialog), or long over (the theme is restored quietly). The debug screen's
 * time acceleration divides all of these.
 */
public class AppConstants {
    /** Root of the shared storage: Themes, TrialThemes, Fonts, Ringtones and Wallpapers live there. */
    public static final String sdcardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    /** The app's private data folder; the applied theme is unpacked under it. */
    public static final String dataPath = Environment.getDataDirectory().getAbsolutePath()
            + "/data/com.meizu.customizecenter";
    public static final String dataDir = dataPath + File.separator + "files";
    public static final String cacheDir = dataPath + File.separator + "cache";
    public static final String tempDir = cacheDir + File.separator + "temp";
    /** Logs of the app (StartupUtil.appendLog), removed by the update clean-up. */
    public static final String crashDir = sdcardDir + File.separator + "Customize" + File.separator + "log";

    /** Previews of the applied theme, unpacked with it, and the guide page's small previews. */
    public static final String PREVIEW_DIR = dataPath + "/theme/preview/";
    public static final String PREVIEW_PATH = PREVIEW_DIR;
    public static final String previewDir = PREVIEW_DIR;
    public static final String THEME_PREVIEW_PATH = PREVIEW_DIR;
    /** Previews of the system theme. */
    public static final String defaultThemePreviewDir = dataPath + "/default_theme/preview/";
    /** Where the launcher writes its screen capture for the wallpaper preview. */
    public static final String SCREEN_CAPTURE_DIR = dataPath + "/screen_capture/";
    /** Pictures shared with a font, named id.png. */
    public static final String SHARE_IMAGE_DIR = sdcardDir + File.separator + "Customize" + File.separator + "share" + File.separator;

    /** Extra of the lock-screen poster settings when opened from the lock screen. */
    public static final String EXTRA_FROM_LOCK_SCREEN = "from_lock_screen";
    /** Status bar mode of a full-screen preview: hidden. */
    public static final boolean STATUS_BAR_MODE = true;

    /** Items of one list page. */
    public static final int pageSize = 30;
    /** The server's control settings are fetched again after a day. */
    public static final long controlCheckInterval = 24L * 60 * 60 * 1000;

    public static final int WAKE_UP_TRIAL_UNIT_MILLIS = 60 * 1000;
    private static final int TRIAL_MINUTES = 30;
    private static final long GRACE_MILLIS = 10L * 60 * 1000;
    private static final long RESTORE_MILLIS = 24L * 60 * 60 * 1000;

    public static int WAKE_UP_TRIAL_VALUE = TRIAL_MINUTES;
    public static int WAKE_UP_TRIAL_UNIT = WAKE_UP_TRIAL_UNIT_MILLIS;
    public static long TRIAL_DURATION = (long) TRIAL_MINUTES * WAKE_UP_TRIAL_UNIT_MILLIS;
    public static long TRIAL_FIRST_PERIOD = TRIAL_DURATION;
    public static long TRIAL_SECOND_PERIOD = TRIAL_DURATION + GRACE_MILLIS;
    public static long TRIAL_THIRD_PERIOD = TRIAL_DURATION + RESTORE_MILLIS;

    /**
     * Runs the trial times faster by the given factor (1 for real time).
     */
    public static void setTimeAcceleration(int acceleration) {
        int factor = Math.max(1, acceleration);
        WAKE_UP_TRIAL_UNIT = Math.max(1, WAKE_UP_TRIAL_UNIT_MILLIS / factor);
        TRIAL_DURATION = (long) WAKE_UP_TRIAL_VALUE * WAKE_UP_TRIAL_UNIT;
        TRIAL_FIRST_PERIOD = TRIAL_DURATION;
        TRIAL_SECOND_PERIOD = TRIAL_DURATION + GRACE_MILLIS / factor;
        TRIAL_THIRD_PERIOD = TRIAL_DURATION + RESTORE_MILLIS / factor;
    }
}
