/*
 * Applies theme packages to the system theme directory, records which theme supplies each
 * component, and tells the system that the theme changed. applyTheme checks authorization, and
 * doApplyTheme unpacks the base theme and then each mixed theme through applyThemeData, which also
 * sets wallpapers. saveThemeState and loadThemeState keep the applied selection in one preferences
 * file, with restore_ keys as a backup copy. Progress is reported through the shared counters
 * totalSize, doneProgress, mixedProgress and themeProgress, so only one apply should run at a
 * time. A device-bound fingerprint of the unpacked files is saved after applying and checked by
 * verifyThemeIdent, which falls back to the system theme on a mismatch.
 */
package com.meizu.customizecenter.common.theme.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.R;
import com.meizu.customizecenter.common.download.ThemeLicenseManager;
import com.meizu.customizecenter.common.theme.common.converter.ThemeFileUtils;
import com.meizu.customizecenter.common.theme.common.converter.ThemeUnzipper;
import com.meizu.customizecenter.common.theme.common.theme.ApplyThemesInfo;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.meizu.customizecenter.exception.ThemeException;
import com.meizu.customizecenter.util.AesCipher;
import com.meizu.customizecenter.util.EnvUtil;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.PrefUtil;
import com.meizu.customizecenter.util.StartupUtil;
import com.meizu.customizecenter.util.SystemUtils;
import com.meizu.customizecenter.util.ThemeConfigReader;
import com.meizu.customizecenter.util.VlifeWallpaperHelper;
import com.meizu.customizecenter.util.WallpaperHelper;
import com.meizu.customizecenter.interfaces.IApplyThemeListener;
import com.meizu.customizecenter.interfaces.IThemeSettingProgressListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ThemeApplyManager {
    /**
     * Lazily created singleton; the Context given on the first getInstance call is kept for the
     * process lifetime and later arguments are ignored.
     */
    private static ThemeApplyManager instance;
    private Context context;
    private ThemeLicenseManager fileChecker;
    /**
     * Sum of the progress steps reported by mixed themes in the current apply; reset to 0 before
     * the mixed loop and folded into doneProgress at the end.
     */
    int mixedProgress = 0;
    /**
     * Running progress of the current base apply; the unzip and wallpaper threads both add to it
     * while holding this manager's lock.
     */
    int themeProgress = 0;
    /**
     * Expected progress total for the current apply, from calculateTotalSize; it is the max value
     * passed to IApplyThemeListener.
     */
    private int totalSize = 0;
    /**
     * Progress already reached; set by the base theme's listener and later raised by
     * mixedProgress.
     */
    private int doneProgress = 0;

    /**
     * Not synchronized: two threads calling it together before any instance exists could each
     * build one.
     */
    public static ThemeApplyManager getInstance(Context context2) {
        if (instance == null) {
            instance = new ThemeApplyManager(context2);
        }
        return instance;
    }

    /**
     * A null Context is rejected here, so every instance has a usable context and license checker.
     */
    private ThemeApplyManager(Context context2) {
        if (context2 == null) {
            throw new IllegalArgumentException("Context is null!");
        }
        this.context = context2;
        this.fileChecker = ThemeLicenseManager.getInstance(this.context);
    }

    /**
     * Returns 1 when there is nothing to apply or applying fails, 2 when a theme is not
     * authorized, and 0 on success. The flag, ident and broadcast steps below still run after a
     * failed apply, because doApplyTheme has already reset or saved state by then.
     */
    public int applyTheme(ApplyThemesInfo applyThemesInfo, IApplyThemeListener iApplyThemeListener) {
        int i;
        if (applyThemesInfo == null || !applyThemesInfo.hasThemes()) {
            i = 1;
        } else if (!checkThemeValid(applyThemesInfo)) {
            i = 2;
        } else {
            i = !doApplyTheme(applyThemesInfo, iApplyThemeListener) ? 1 : 0;
            if (applyThemesInfo == null || applyThemesInfo.getBaseTheme() != null || applyThemesInfo.getItemThemes().size() >= 1) {
                // Online themes skip the fingerprint, so verifyThemeIdent compares against the
                // last ident saved for a local theme.
                if (!applyThemesInfo.usesOnlineTheme()) {
                    saveAppliedIdent();
                }
                updateThemeFlags(applyThemesInfo);
                // With no per-item themes the full notify runs, including the lock screen step;
                // otherwise broadcastThemeChange(true) skips that step.
                if (applyThemesInfo.getItemThemes().size() < 1) {
                    notifyThemeChanged();
                } else {
                    broadcastThemeChange(true);
                }
            }
        }
        return i;
    }

    /**
     * Only the base theme and the mixed themes are checked; item themes are not passed to the
     * license manager. A missing base and an empty mixed list give true.
     */
    private boolean checkThemeValid(ApplyThemesInfo applyThemesInfo) {
        ThemeData baseTheme = applyThemesInfo.getBaseTheme();
        if (baseTheme != null && !this.fileChecker.isAuthorized(baseTheme)) {
            return false;
        }
        if (applyThemesInfo.getMixedThemes().size() > 0) {
            for (ThemeData mixedTheme : applyThemesInfo.getMixedThemes()) {
                if (!this.fileChecker.isAuthorized(mixedTheme)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Progress units: 1 per theme, plus the entry count of each non-system zip, plus 10 for a
     * non-system base. Example: a base zip of 40 entries and one mixed zip of 20 give 1+40+10 +
     * 1+20 = 72. An IOException stops the count and returns the partial sum.
     */
    private int calculateTotalSize(ApplyThemesInfo applyThemesInfo) {
        try {
            this.totalSize = 0;
            this.doneProgress = 0;
            if (applyThemesInfo.getBaseTheme() != null) {
                this.totalSize++;
                if (!"com.meizu.theme.system".equals(applyThemesInfo.getBaseTheme().getPath())) {
                    ZipFile zipFile = new ZipFile(applyThemesInfo.getBaseTheme().getPath());
                    this.totalSize += zipFile.size();
                    zipFile.close();
                    // These 10 units match the two progress steps of 5 that applyThemeFiles
                    // reports after setting both wallpapers.
                    this.totalSize += 10;
                }
            }
            for (ThemeData themeData : applyThemesInfo.getMixedThemes()) {
                this.totalSize++;
                if (!"com.meizu.theme.system".equals(themeData.getPath())) {
                    ZipFile zipFile2 = new ZipFile(themeData.getPath());
                    this.totalSize += zipFile2.size();
                    zipFile2.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this.totalSize;
    }

    /**
     * Works on a copy of the request, so the default-theme fallback below can replace its item map
     * without changing the caller's object. Order matters: the base theme clears and refills the
     * whole theme directory, and only then are the mixed themes unpacked over it.
     */
    private boolean doApplyTheme(ApplyThemesInfo applyThemesInfo, final IApplyThemeListener iApplyThemeListener) {
        ThemeUnzipper.ensureCacheDirectory();
        calculateTotalSize(applyThemesInfo);
        if (iApplyThemeListener != null) {
            // Reports 0 of the total first, so the listener knows the max before any unpacking
            // starts.
            iApplyThemeListener.onApplyProgress(0, this.totalSize);
        }
        ApplyThemesInfo applyThemesInfo2 = applyThemesInfo.copy();
        if (applyThemesInfo2.getBaseTheme() != null && !applyThemeData(false, applyThemesInfo2.isUpdated(), applyThemesInfo2.getBaseTheme(), new IThemeSettingProgressListener() {
            @Override
            public void onThemeSettingProgress(int max, int progress) {
                // The base apply reports its cumulative themeProgress, so this is assigned rather
                // than added.
                ThemeApplyManager.this.doneProgress = progress;
                if (iApplyThemeListener != null) {
                    iApplyThemeListener.onApplyProgress(ThemeApplyManager.this.doneProgress, ThemeApplyManager.this.totalSize);
                }
            }
        })) {
            // A failed base apply leaves the directory partly cleared, so the system theme is
            // reinstated before returning false.
            resetToSystemTheme();
            return false;
        }
        this.mixedProgress = 0;
        if (applyThemesInfo2.getMixedThemes().size() > 0) {
            Iterator<ThemeData> it = applyThemesInfo2.getMixedThemes().iterator();
            while (it.hasNext()) {
                // Mixed themes are applied in list order; the first failure stops the loop, and
                // themes already unpacked are not rolled back apart from the steps below.
                if (!applyThemeData(true, applyThemesInfo2.isUpdated(), it.next(), createProgressListener(iApplyThemeListener))) {
                    if (applyThemesInfo2.getBaseTheme() != null) {
                        resetToSystemTheme();
                    } else {
                        // With no base theme to fall back to, only the requested item slots are
                        // refilled from a default system theme, which is tried a second time if
                        // the first apply fails.
                        ThemeData createDefaultTheme = ThemeUnzipper.createDefaultTheme(this.context, R.string.system_theme_name);
                        createDefaultTheme.setApplyItems(applyThemesInfo2.getItemThemes().keySet());
                        if (!applyThemeData(true, applyThemesInfo2.isUpdated(), createDefaultTheme, null)) {
                            applyThemeData(true, applyThemesInfo2.isUpdated(), createDefaultTheme, null);
                        }
                        // buildItemMap with a null primary maps every requested item to the
                        // default theme, so the saved state records the system theme for those
                        // slots.
                        applyThemesInfo2.setItemThemes(buildItemMap(applyThemesInfo2.getItemThemes().keySet(), null, createDefaultTheme));
                        saveThemeState(applyThemesInfo2);
                    }
                    return false;
                }
            }
        }
        // Carries the mixed steps into doneProgress so that a later report continues from the
        // final value.
        this.doneProgress += this.mixedProgress;
        saveThemeState(applyThemesInfo2);
        return true;
    }

    @NonNull
    private IThemeSettingProgressListener createProgressListener(final IApplyThemeListener iApplyThemeListener) {
        return new IThemeSettingProgressListener() {
            @Override
            public void onThemeSettingProgress(int max, int progress) {
                ThemeApplyManager.this.mixedProgress += progress;
                if (iApplyThemeListener != null) {
                    iApplyThemeListener.onApplyProgress(ThemeApplyManager.this.doneProgress + ThemeApplyManager.this.mixedProgress, ThemeApplyManager.this.totalSize);
                }
            }
        };
    }

    /**
     * The stored custom_theme flag is passed as the custom argument, so when it is set the
     * directory is cleared without unpacking and only the flag and wallpapers change. The state is
     * saved even if applying fails; the installer reset and the change broadcast happen only on
     * success.
     */
    public boolean resetToSystemTheme() {
        Log.i("check", "resetToSystemTheme");
        boolean custom = PrefUtil.getBoolean(this.context, "custom_theme");
        ThemeData createDefaultTheme = ThemeUnzipper.createDefaultTheme(this.context, R.string.system_theme_name);
        boolean applyThemeData = applyThemeData(false, custom, createDefaultTheme, null);
        saveThemeState(new ApplyThemesInfo(createDefaultTheme, null));
        if (applyThemeData) {
            CustomizeCenterApplication.getThemeInstaller().reset();
            notifyThemeChanged();
        }
        return applyThemeData;
    }

    /**
     * mixed false replaces the whole theme directory with one theme. mixed true replaces only the
     * entries named by the theme's apply items and needs at least one of them, otherwise it
     * returns false. Progress listeners receive running totals in the first mode and increments in
     * the second.
     */
    private boolean applyThemeData(boolean mixed, boolean custom, final ThemeData themeData, final IThemeSettingProgressListener iThemeSettingProgressListener) {
        boolean homeWallpaperApplied;
        boolean homeWallpaperReset;
        // Starts at 1 so the first report counts the theme itself, matching the 1 per theme in
        // calculateTotalSize.
        this.themeProgress = 1;
        if (!mixed) {
            if (iThemeSettingProgressListener != null) {
                iThemeSettingProgressListener.onThemeSettingProgress(0, this.themeProgress);
            }
            // If ThemeFileUtils.clearDirectory cannot empty the base directory, nothing is applied and
            // the result is false.
            if (ThemeFileUtils.clearDirectory(ThemePathConfig.systemThemeBaseDir)) {
                // The system theme, or the custom flag, skips unpacking. It only sets the
                // custom flag and clears both wallpapers.
                if (!"com.meizu.theme.system".equals(themeData.getPath()) && !custom) {
                    // Unpack the theme files and set both wallpapers in parallel
                    final boolean[] results = new boolean[2];
                    // The caller waits until both the unpack thread and the wallpaper thread have
                    // stored their results in the shared array.
                    final CountDownLatch countDownLatch = new CountDownLatch(2);
                    new Thread() {
                        @Override
                        public void run() {
                            results[0] = ThemeUnzipper.unzipTheme(themeData.getMzos(), ThemePathConfig.systemThemeBaseDir, new File(themeData.getPath()), null, ThemeApplyManager.getCachedKey(), new IThemeSettingProgressListener() {
                                @Override
                                public void onThemeSettingProgress(int max, int progress) {
                                    if (iThemeSettingProgressListener != null) {
                                        // Both threads update the same counter, so the increment
                                        // and the report happen under one lock to keep the
                                        // reported values rising in order.
                                        synchronized (ThemeApplyManager.this) {
                                            ThemeApplyManager.this.themeProgress += progress;
                                            iThemeSettingProgressListener.onThemeSettingProgress(0, ThemeApplyManager.this.themeProgress);
                                        }
                                    }
                                }
                            });
                            countDownLatch.countDown();
                        }
                    }.start();
                    new Thread() {
                        @Override
                        public void run() {
                            results[1] = ThemeApplyManager.this.applyWallpapers(themeData, new IThemeSettingProgressListener() {
                                @Override
                                public void onThemeSettingProgress(int max, int progress) {
                                    if (iThemeSettingProgressListener != null) {
                                        synchronized (ThemeApplyManager.this) {
                                            ThemeApplyManager.this.themeProgress += progress;
                                            iThemeSettingProgressListener.onThemeSettingProgress(0, ThemeApplyManager.this.themeProgress);
                                        }
                                    }
                                }
                            });
                            countDownLatch.countDown();
                        }
                    }.start();
                    try {
                        // If the wait is interrupted, the method goes on and reads whatever
                        // results have been stored; an unfinished slot still holds its default
                        // false.
                        countDownLatch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Both the unpack and the wallpapers must succeed for the base apply to count
                    // as done.
                    if (!results[0] || !results[1]) {
                        return false;
                    }
                    return true;
                } else {
                    ThemeConfigReader.getInstance().setCustomEnabled(custom);
                    return resetWallpapers();
                }
            }
            return false;
        } else if (themeData.getApplyItems() == null || themeData.getApplyItems().size() < 1) {
            return false;
        } else {
            if (iThemeSettingProgressListener != null) {
                // Reports a single step of 1, matching the 1 per theme counted in
                // calculateTotalSize.
                iThemeSettingProgressListener.onThemeSettingProgress(0, 1);
            }
            Iterator<String> it = themeData.getApplyItems().iterator();
            while (it.hasNext()) {
                // Each apply item is an entry name directly under the theme directory; removing it
                // first keeps files from the previous theme out of that slot. A failed delete
                // stops the method before any unpacking.
                File file = new File(ThemePathConfig.systemThemeBaseDir, it.next());
                if (file.exists() && !ThemeFileUtils.deleteFile(file)) {
                    return false;
                }
            }
            if (!"com.meizu.theme.system".equals(themeData.getPath())) {
                // Only the listed apply items are extracted from the package, unlike the base
                // apply, which passes null to extract everything.
                boolean unzipTheme = ThemeUnzipper.unzipTheme(themeData.getMzos(), ThemePathConfig.systemThemeBaseDir, new File(themeData.getPath()), themeData.getApplyItems(), getCachedKey(), new IThemeSettingProgressListener() {
                    @Override
                    public void onThemeSettingProgress(int max, int progress) {
                        if (iThemeSettingProgressListener != null) {
                            iThemeSettingProgressListener.onThemeSettingProgress(0, progress);
                        }
                    }
                });
                // The lock wallpaper is only touched when the systemui item is applied, and the
                // home wallpaper only for the wallpaper item. All three steps run even if an
                // earlier one failed, and only then are the results combined.
                boolean lockWallpaperApplied = themeData.getApplyItems().contains("com.android.systemui") ? applyThemeFiles(0, themeData, new IThemeSettingProgressListener() {
                    @Override
                    public void onThemeSettingProgress(int max, int progress) {
                        if (iThemeSettingProgressListener != null) {
                            iThemeSettingProgressListener.onThemeSettingProgress(0, progress);
                        }
                    }
                }) : true;
                if (themeData.getApplyItems().contains("wallpaper")) {
                    homeWallpaperApplied = applyThemeFiles(1, themeData, new IThemeSettingProgressListener() {
                        @Override
                        public void onThemeSettingProgress(int max, int progress) {
                            if (iThemeSettingProgressListener != null) {
                                iThemeSettingProgressListener.onThemeSettingProgress(0, progress);
                            }
                        }
                    });
                } else {
                    homeWallpaperApplied = true;
                }
                if (!unzipTheme || !lockWallpaperApplied || !homeWallpaperApplied) {
                    return false;
                }
                return true;
            }
            // A system theme in mixed mode has nothing to unpack, so its selected wallpaper slots
            // are cleared to the system default instead.
            if (themeData.getApplyItems().contains("wallpaper")) {
                homeWallpaperReset = resetHomeWallpaper();
            } else {
                homeWallpaperReset = true;
            }
            boolean resetLockWallpaper = themeData.getApplyItems().contains("com.android.systemui") ? resetLockWallpaper() : true;
            if (!homeWallpaperReset || !resetLockWallpaper) {
                return false;
            }
            return true;
        }
    }

    /**
     * mode 0 sets the lock wallpaper, 1 the home wallpaper and 2 both; any other mode changes
     * nothing and still returns true. On success it reports two steps of 5, and on failure it
     * reports one.
     */
    private boolean applyThemeFiles(int mode, ThemeData themeData, IThemeSettingProgressListener iThemeSettingProgressListener) {
        if (themeData == null) {
            return false;
        }
        if ("com.meizu.theme.system".equals(themeData.getPath())) {
            return resetWallpapers();
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(themeData.getPath());
            // The wallpapers are read from the theme zip; a missing image entry clears that
            // wallpaper instead of failing.
            switch (mode) {
                case 0:
                    applyLockWallpaper(zipFile);
                    break;
                case 1:
                    applyHomeWallpaper(zipFile);
                    break;
                case 2:
                    applyHomeWallpaper(zipFile);
                    applyLockWallpaper(zipFile);
                    break;
            }
            if (iThemeSettingProgressListener != null) {
                iThemeSettingProgressListener.onThemeSettingProgress(0, 5);
            }
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (iThemeSettingProgressListener != null) {
                iThemeSettingProgressListener.onThemeSettingProgress(0, 5);
            }
            return true;
        } catch (Exception e2) {
            e2.printStackTrace();
            resetWallpapers();
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            if (iThemeSettingProgressListener != null) {
                iThemeSettingProgressListener.onThemeSettingProgress(0, 5);
            }
            return false;
        } catch (OutOfMemoryError e4) {
            e4.printStackTrace();
            resetWallpapers();
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e5) {
                    e5.printStackTrace();
                }
            }
            if (iThemeSettingProgressListener != null) {
                iThemeSettingProgressListener.onThemeSettingProgress(0, 5);
            }
            return false;
        } catch (Throwable th) {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e6) {
                    e6.printStackTrace();
                }
            }
            if (iThemeSettingProgressListener != null) {
                iThemeSettingProgressListener.onThemeSettingProgress(0, 5);
            }
            throw th;
        }
    }

    /**
     * The JPEG entry takes priority over the PNG one. If the image cannot be decoded, the current
     * lock wallpaper is kept, because only a missing entry clears it. The bitmap is scaled to the
     * screen size before it is set.
     */
    private void applyLockWallpaper(ZipFile zipFile) throws IOException, ThemeException {
        ZipEntry entry = zipFile.getEntry("wallpaper/lock_wallpaper.jpg");
        if (entry == null) {
            entry = zipFile.getEntry("wallpaper/lock_wallpaper.png");
        }
        if (entry == null) {
            WallpaperHelper.clearLockWallpaper(this.context);
            return;
        }
        Bitmap decodeStream = BitmapFactory.decodeStream(zipFile.getInputStream(entry));
        if (decodeStream != null) {
            WallpaperHelper.setLockBitmap(this.context, SystemUtils.scaleBitmap(decodeStream, SystemUtils.getScreenWidth(), SystemUtils.getScreenHeight()));
        }
    }

    /**
     * Same lookup order and scaling as the lock wallpaper, for the home wallpaper; a missing entry
     * clears it and an undecodable one leaves it unchanged.
     */
    private void applyHomeWallpaper(ZipFile zipFile) throws IOException, ThemeException {
        ZipEntry entry = zipFile.getEntry("wallpaper/wallpaper.jpg");
        if (entry == null) {
            entry = zipFile.getEntry("wallpaper/wallpaper.png");
        }
        if (entry == null) {
            WallpaperHelper.clearSystemWallpaper(this.context);
            return;
        }
        Bitmap decodeStream = BitmapFactory.decodeStream(zipFile.getInputStream(entry));
        if (decodeStream != null) {
            WallpaperHelper.setSystemBitmap(this.context, SystemUtils.scaleBitmap(decodeStream, SystemUtils.getScreenWidth(), SystemUtils.getScreenHeight()));
        }
    }

    private boolean applyWallpapers(ThemeData themeData, IThemeSettingProgressListener iThemeSettingProgressListener) {
        return applyThemeFiles(2, themeData, iThemeSettingProgressListener);
    }

    /**
     * Short-circuits: if clearing the home wallpaper fails, the lock wallpaper is not cleared.
     */
    private boolean resetWallpapers() {
        return resetHomeWallpaper() && resetLockWallpaper();
    }

    private boolean resetHomeWallpaper() {
        try {
            WallpaperHelper.clearSystemWallpaper(this.context);
            return true;
        } catch (ThemeException e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean resetLockWallpaper() {
        try {
            WallpaperHelper.clearLockWallpaper(this.context);
            return true;
        } catch (ThemeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * With restore true, the restore_ backup keys are read instead of the live keys. An empty stored
     * base name falls back to the system package.
     */
    public ApplyThemesInfo loadThemeState(boolean restore) {
        // Key names are picked up front so that one reading path serves both the live keys and the
        // backup keys.
        String baseKey;
        String itemKeyPrefix;
        if (restore) {
            baseKey = "restore_basetheme";
            itemKeyPrefix = "restore_mixed_item_";
        } else {
            baseKey = "use_basetheme";
            itemKeyPrefix = "mixed_item_";
        }
        ApplyThemesInfo applyThemesInfo = new ApplyThemesInfo();
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("com.meizu.customizecenter.service", 0);
        // Each stored value is a theme package name, which the database helper resolves to a
        // ThemeData or to the system theme.
        String string = sharedPreferences.getString(baseKey, ThemePathConfig.systemThemeName);
        if (TextUtils.isEmpty(string)) {
            string = ThemePathConfig.systemThemeName;
        }
        applyThemesInfo.setBaseTheme(CustomizeCenterApplication.getDatabaseHelper().getThemeByPackageOrSystem(string));
        HashMap<String, ThemeData> hashMap = new HashMap<>();
        HashMap<String, ThemeData> hashMap2 = new HashMap<>();
        // Component ids come from a string array resource, so the set of slots is fixed by
        // resources and not by what was saved; a slot that was never saved reads as the system
        // theme.
        for (String item : this.context.getResources().getStringArray(R.array.theme_component_id)) {
            String string2 = sharedPreferences.getString(itemKeyPrefix + item, ThemePathConfig.systemThemeName);
            if (string2 != null) {
                ThemeData themeData = hashMap2.get(string2);
                if (themeData == null) {
                    themeData = CustomizeCenterApplication.getDatabaseHelper().getThemeByPackageOrSystem(string2);
                }
                if (themeData != null) {
                    hashMap.put(item, themeData);
                }
            }
        }
        // The item map is only replaced when at least one slot resolved, so an empty result leaves
        // the map ApplyThemesInfo starts with.
        if (hashMap.size() > 0) {
            applyThemesInfo.setItemThemes(hashMap);
        }
        // Elapsed realtime from the last save, or 0 if no theme was ever saved.
        applyThemesInfo.setTimestamp(sharedPreferences.getLong("APPLY_ELAPSED_REALTIME_KEY", 0));
        return applyThemesInfo;
    }

    /**
     * Write order matters: the base theme first fills every component slot, with its own package
     * if it has that item and the system name if not, and then the item themes overwrite their
     * slots. The mixed branch reads back through loadThemeState(false), which sees these writes
     * because apply() updates the in-memory preferences at once.
     */
    public void saveThemeState(ApplyThemesInfo applyThemesInfo) {
        boolean mixedProject;
        if (applyThemesInfo != null && applyThemesInfo.hasThemes()) {
            SharedPreferences sharedPreferences = this.context.getSharedPreferences("com.meizu.customizecenter.service", 0);
            ThemeData baseTheme = applyThemesInfo.getBaseTheme();
            if (baseTheme != null) {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                String packageName = baseTheme.getPackageName();
                edit.putString("use_basetheme", packageName);
                for (String str : this.context.getResources().getStringArray(R.array.theme_component_id)) {
                    if (baseTheme.getItems().contains(str)) {
                        edit.putString("mixed_item_" + str, baseTheme.getPackageName());
                    } else {
                        edit.putString("mixed_item_" + str, ThemePathConfig.systemThemeName);
                    }
                }
                String wallpaperPackage = ThemePathConfig.systemThemeName;
                if (baseTheme.getItems().contains("wallpaper")) {
                    // A base theme that has wallpapers stores an empty value in both wallpaper
                    // slots; otherwise they name the system theme.
                    wallpaperPackage = "";
                }
                edit.putString("mixed_item_lockscreenWallpaper", wallpaperPackage);
                edit.putString("mixed_item_launcherWallpaper", wallpaperPackage);
                edit.apply();
            }
            if (applyThemesInfo.getItemThemes().size() > 0) {
                SharedPreferences.Editor edit2 = sharedPreferences.edit();
                for (String next : applyThemesInfo.getItemThemes().keySet()) {
                    edit2.putString("mixed_item_" + next, applyThemesInfo.getItemThemes().get(next).getPackageName());
                }
                edit2.apply();
                mixedProject = true;
            } else {
                SharedPreferences.Editor edit3 = sharedPreferences.edit();
                edit3.remove("apply_mixed_project_name");
                edit3.apply();
                mixedProject = false;
            }
            if (mixedProject) {
                ApplyThemesInfo loadThemeState = loadThemeState(false);
                // A mixed selection without a name is given the localized "unknown mix" name
                // before it is recorded as the applied project and stored in the database.
                if (TextUtils.isEmpty(applyThemesInfo.getName())) {
                    loadThemeState.setName(this.context.getString(R.string.account_mix_project_unknow));
                } else {
                    loadThemeState.setName(applyThemesInfo.getName());
                }
                ThemeUnzipper.setAppliedProjectName(this.context, loadThemeState.getName());
                CustomizeCenterApplication.getDatabaseHelper().applyTheme(loadThemeState);
            }
            // Online themes drop the backup project name and leave the restore_ keys as they were;
            // other themes copy the live keys into the backup.
            if (applyThemesInfo.usesOnlineTheme()) {
                SharedPreferences.Editor edit4 = sharedPreferences.edit();
                edit4.remove("restore_mixed_project_name");
                edit4.apply();
            } else {
                backupThemeState(mixedProject);
            }
            // Uses elapsedRealtime, so the stamp counts from boot and does not follow wall-clock
            // changes.
            applyThemesInfo.setTimestamp(SystemClock.elapsedRealtime());
            SharedPreferences.Editor edit5 = sharedPreferences.edit();
            edit5.putLong("APPLY_ELAPSED_REALTIME_KEY", applyThemesInfo.getTimestamp());
            edit5.apply();
        }
    }

    /**
     * Copies the live keys into their restore_ counterparts. mixedProject says whether a mixed
     * project name should be carried over too.
     */
    public void backupThemeState(boolean mixedProject) {
        // Reads the live keys from the same preferences file and writes them into one editor, so
        // the backup is applied as one batch.
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("com.meizu.customizecenter.service", 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("restore_basetheme", sharedPreferences.getString("use_basetheme", ThemePathConfig.systemThemeName));
        for (String str : this.context.getResources().getStringArray(R.array.theme_component_id)) {
            edit.putString("restore_mixed_item_" + str, sharedPreferences.getString("mixed_item_" + str, ThemePathConfig.systemThemeName));
        }
        edit.putString("restore_mixed_item_lockscreenWallpaper", sharedPreferences.getString("mixed_item_lockscreenWallpaper", ThemePathConfig.systemThemeName));
        edit.putString("restore_mixed_item_launcherWallpaper", sharedPreferences.getString("mixed_item_launcherWallpaper", ThemePathConfig.systemThemeName));
        if (mixedProject) {
            ThemeUnzipper.setRestoredProjectName(this.context, ThemeUnzipper.getAppliedProjectName(this.context));
        } else {
            edit.remove("restore_mixed_project_name");
        }
        edit.apply();
    }

    /**
     * Refuses null, the system theme and themes under the custom package directory. The file is
     * deleted only when the database knows its path, and the database entry is removed only after
     * the delete succeeds.
     */
    public boolean deleteTheme(ThemeData themeData) {
        if (themeData == null || "com.meizu.theme.system".equals(themeData.getPath()) || themeData == null || themeData.getPath() == null || themeData.getPath().startsWith("/custom/meizu/mtpk/")) {
            return false;
        }
        // The applied state is read before the database entry is removed, so the deleted theme can
        // still be matched against the base and mixed themes.
        ApplyThemesInfo loadThemeState = loadThemeState(false);
        boolean containsTheme = CustomizeCenterApplication.getDatabaseHelper().containsTheme(themeData.getPath());
        boolean deleteFile = containsTheme ? ThemeFileUtils.deleteFile(themeData.getPath()) : containsTheme;
        if (deleteFile) {
            CustomizeCenterApplication.getDatabaseHelper().deleteThemeByPackage(themeData.getPath());
        }
        // Deleting the theme in use, as base or as one of the mixed themes, falls back to the
        // system theme; the result then reports whether that reset worked.
        if (deleteFile && themeData.equals(loadThemeState.getBaseTheme())) {
            deleteFile = resetToSystemTheme();
            saveAppliedIdent();
            notifyThemeChanged();
        } else if (deleteFile && -1 != loadThemeState.getMixedThemes().indexOf(themeData)) {
            deleteFile = resetToSystemTheme();
            saveAppliedIdent();
            notifyThemeChanged();
        }
        return deleteFile;
    }

    /**
     * Whether the theme can have online updates: not the system theme and not one of the
     * customised themes under /custom/meizu/mtpk/, which deleteTheme keeps too.
     */
    public boolean isUpdatable(ThemeData themeData) {
        return themeData != null && themeData.getPath() != null
                && !"com.meizu.theme.system".equals(themeData.getPath())
                && !themeData.getPath().startsWith("/custom/meizu/mtpk/");
    }

    /**
     * Copies the package into the theme directory as <package name>.mtpk; an IOException is only
     * logged and the caller is not told.
     */
    public void exportTheme(ThemeData themeData) {
        try {
            ThemeFileUtils.copyFile(themeData.getPath(), ThemePathConfig.themeDir + File.separator + themeData.getPackageName() + ".mtpk");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each requested item to the first theme when it provides that item, else to the
     * fallback. Example: items {icons, wallpaper} with a first theme that has only icons give
     * icons to the first theme and wallpaper to the fallback. A null set returns null.
     */
    private Map<String, ThemeData> buildItemMap(Set<String> set, ThemeData themeData, ThemeData themeData2) {
        if (set == null) {
            return null;
        }
        HashMap<String, ThemeData> hashMap = new HashMap<>();
        for (String next : set) {
            if (themeData == null || !themeData.getItems().contains(next)) {
                hashMap.put(next, themeData2);
            } else {
                hashMap.put(next, themeData);
            }
        }
        return hashMap;
    }

    /**
     * Stores the fingerprint of the files now in the theme directory, for verifyThemeIdent to
     * compare against later.
     */
    public void saveAppliedIdent() {
        String computeThemeIdent = computeThemeIdent();
        if (computeThemeIdent != null) {
            SharedPreferences.Editor edit = this.context.getSharedPreferences("com.meizu.customizecenter.service", 0).edit();
            edit.putString("applay_theme_ident", computeThemeIdent);
            edit.apply();
        }
    }

    /**
     * Recomputes the fingerprint and compares it with the stored one; any difference, such as
     * edited files or different device identifiers, resets to the system theme and stores the new
     * fingerprint.
     */
    public void verifyThemeIdent() {
        String computeThemeIdent = computeThemeIdent();
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("com.meizu.customizecenter.service", 0);
        String string = sharedPreferences.getString("applay_theme_ident", "");
        if (!string.equals(computeThemeIdent)) {
            Log.i("check", "theme before indent:" + string + "after indet:" + computeThemeIdent);
            resetToSystemTheme();
            saveAppliedIdent();
            notifyThemeChanged();
        }
    }

    // Fingerprint of the applied theme files, bound to this device's identifiers
    private String computeThemeIdent() {
        File file = new File(ThemePathConfig.systemThemeBaseDir);
        if (!file.exists()) {
            return "";
        }
        File[] listFiles = file.listFiles();
        if (listFiles == null || listFiles.length < 1) {
            return "";
        }
        // Sorting fixes the order in which files are read, so the same set of files always gives
        // the same digest.
        Arrays.sort(listFiles);
        StringBuilder sb = new StringBuilder();
        sb.append(SystemUtils.getImei());
        // Each file's bytes are added in full, so a change in any byte of any top-level file
        // changes the result.
        for (File themeFile : listFiles) {
            byte[] readFileBytes = ThemeFileUtils.readFileBytes(themeFile.getAbsolutePath());
            if (readFileBytes != null && readFileBytes.length > 0) {
                sb.append(new String(readFileBytes));
            }
        }
        sb.append(SystemUtils.getSerialNumber(this.context));
        return ThemeFileUtils.toHex(ThemeFileUtils.digest(sb.toString().getBytes()));
    }

    /**
     * The full notification, including the lock screen step.
     */
    public void notifyThemeChanged() {
        broadcastThemeChange(false);
    }

    /**
     * skipLockScreen true skips the Vlife lock screen step. The enabled flag stays true only if the reflective
     * configuration update throws nothing, and the broadcast is sent either way.
     */
    public void broadcastThemeChange(boolean skipLockScreen) {
        logCurrentTheme();
        if (!skipLockScreen) {
            VlifeWallpaperHelper.applyVlifeLockScreen(this.context);
        }
        CustomizeCenterApplication.enabled = true;
        try {
            // The steps run in order: fetch the activity manager, read its current configuration,
            // fire the theme change on that configuration's extension field, then push the
            // configuration back so that apps reload their resources.
            Object invokeStatic = EnvUtil.invokeStatic("android.app.ActivityManagerNative", "getDefault");
            Object invokeMethod = EnvUtil.invokeMethod(invokeStatic, "getConfiguration");
            EnvUtil.invokeMethod(EnvUtil.getField(invokeMethod, "configurationExt"), "fireThemeChange");
            EnvUtil.invokeMethod(invokeStatic, "updateConfiguration", new Class[]{Configuration.class}, new Object[]{invokeMethod});
        } catch (Exception e) {
            CustomizeCenterApplication.enabled = false;
            e.printStackTrace();
        }
        // The theme change broadcast is sent even when the configuration update has failed.
        this.context.sendBroadcast(new Intent("com.meizu.theme.change"));
    }

    /**
     * Writes the current applied state with the time and device identifiers to the system log and
     * to the startup log file.
     */
    private void logCurrentTheme() {
        Logger.info("THEME", "notifyThemeChanged");
        ApplyThemesInfo loadThemeState = loadThemeState(false);
        if (loadThemeState != null) {
            // The hh pattern gives a 12-hour clock with no AM/PM marker.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd  hh:mm:ss");
            StringBuilder sb = new StringBuilder();
            sb.append("USING THEME  == ").append(loadThemeState.toString()).append(",\n TIME == " + simpleDateFormat.format(new Date())).append("\n imei : ").append(SystemUtils.getImei()).append("\n sn :").append(SystemUtils.getSerialNumber(this.context));
            Log.i("THEME", sb.toString());
            StartupUtil.appendLog("THEME", sb.toString(), true);
        }
    }

    /**
     * An updated request always enables custom mode; otherwise a base theme turns it on when its
     * path is under the custom package directory and off when it is not. A request with neither
     * leaves the flag unchanged.
     */
    private void updateThemeFlags(ApplyThemesInfo applyThemesInfo) {
        if (applyThemesInfo.isUpdated()) {
            ThemeConfigReader.getInstance().setCustomEnabled(true);
        } else if (applyThemesInfo.getBaseTheme() != null) {
            if (applyThemesInfo.getBaseTheme().getPath().startsWith("/custom/meizu/mtpk/")) {
                ThemeConfigReader.getInstance().setCustomEnabled(true);
            } else {
                ThemeConfigReader.getInstance().setCustomEnabled(false);
            }
        }
    }

    /**
     * The key is decrypted on the first call and cached in the static field; if decrypting throws,
     * the field stays null, null is returned and the next call tries again.
     */
    public static String getCachedKey() {
        if (cachedKey == null) {
            try {
                cachedKey = new AesCipher().decryptHex("fe55728039bcd6d19010b498a98905cf");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedKey;
    }

    /**
     * Holds the decrypted key used for unpacking theme packages; null until getCachedKey first
     * succeeds.
     */
    private static String cachedKey = null;
}
