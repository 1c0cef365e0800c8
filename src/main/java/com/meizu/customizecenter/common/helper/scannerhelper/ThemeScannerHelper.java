/*
 * Keeps the theme table in step with the .mtpk packages in one of four theme directories.
 * scanThemes gets the stored themes for the directory from getThemeDatasInDb, which deletes rows
 * whose files are gone, then parses each package file. Trial packages built for another mzos
 * version are deleted from disk, changed ones update their row and unknown ones are inserted. When
 * the changed theme is the applied base theme, the installer's stored modification time is
 * refreshed too. After a scan of the theme directory or the custom mtpk directory, a delayed
 * message 6 or 7 is posted to the scanner handler.
 */
package com.meizu.customizecenter.common.helper.scannerhelper;

import android.text.TextUtils;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.dao.ThemeRecord;
import com.meizu.customizecenter.common.theme.common.ThemeApplyManager;
import com.meizu.customizecenter.common.theme.common.ThemePathConfig;
import com.meizu.customizecenter.common.theme.common.converter.DaoConverter;
import com.meizu.customizecenter.common.theme.common.converter.ThemeFileUtils;
import com.meizu.customizecenter.common.theme.common.converter.ThemeUnzipper;
import com.meizu.customizecenter.common.theme.common.theme.ApplyThemesInfo;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.meizu.customizecenter.model.theme.PackageVersionInfo;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThemeScannerHelper {
    /**
     * These four directories choose which table query getThemeDatasInDb runs, matched
     * case-insensitively against their absolute paths; File drops the trailing slash of the custom
     * path, so a caller's path must be given without one to match.
     */
    public static final File customMtpkDir;
    public static final File themeDir;
    public static final File themeMtpkDir;
    public static final File systemThemeDir;

    static {
        customMtpkDir = new File("/custom/meizu/mtpk/");
        themeDir = new File(ThemePathConfig.themeDir);
        themeMtpkDir = new File(ThemePathConfig.trialThemesDir);
        systemThemeDir = new File("/system/customizecenter/theme/mtpks");
    }

    /**
     * 对比theme表和主题目录，增加删除的主题，检查主题包名、版本号和创建时间的错误
     * 
     * @param themePackageDir 文件夹路径
     * @param themeFrom 主题来源标志
     * @param handler 传递进来的handler
     */
    public static void scanThemes(String themePackageDir, String themeFrom, CustomizeScannerService.ScannerHandler handler) {
        Logger.debug("ThemeScannerService", "scanThemes start, path=" + themePackageDir);
        // Rows for missing files are deleted before the directory check, so they go even when the
        // directory itself is absent.
        Map<String, ThemeData> themeInDBMap = getThemeDatasInDb(themePackageDir);
        File packageDir = new File(themePackageDir);
        if (!packageDir.exists() || !packageDir.isDirectory()) {
            return;
        }
        File[] files = packageDir.listFiles();
        if (files == null) {
            return;
        }

        // Only the base theme's package name is compared; with no applied theme it stays empty.
        ApplyThemesInfo applyThemeInfo = CustomizeCenterApplication
                .getThemeInstaller().getNormalTheme();
        String curTheme = "";
        if (applyThemeInfo != null
                && applyThemeInfo.getBaseTheme() != null) {
            curTheme = applyThemeInfo.getBaseTheme().getPackageName();
        }

        for (File themeFile : files) {
            if (themeFile == null || !ThemeUnzipper.isMtpkFile(themeFile)) {
                continue;
            }
            ThemeData themeInFile = ThemeUnzipper.parseTheme(themeFile,
                    themeFrom);
            // Files that fail to parse or for which matchesPackageName is false are skipped, and
            // any stored row for them stays in place.
            if (themeInFile == null || !ThemeUnzipper.matchesPackageName(themeInFile, themeFile)) {
                continue;
            }
            // A package under the trial directory whose mzos value differs from
            // SystemUtils.getMzosVersion() is deleted from disk and is neither inserted nor
            // updated.
            if (themeInFile.getPath().startsWith(ThemePathConfig.trialThemesDir)
                    && themeInFile.getMzos() != SystemUtils.getMzosVersion()) {
                ThemeFileUtils.deleteFile(themeFile);
            } else {
                // Removing the matched entry keeps a stored row from being matched twice; only a
                // changed modification time causes an update.
                if (themeInDBMap.containsKey(themeInFile.getPath())) {
                    ThemeData themeInDB = themeInDBMap.remove(themeInFile
                            .getPath());
                    long lastModifiedTimeInDB = themeInDB
                            .getLastModifiedTime();
                    long lastModifiedTimeInFile = themeInFile
                            .getLastModifiedTime();
                    if (lastModifiedTimeInDB != lastModifiedTimeInFile) {
                        CustomizeCenterApplication
                                .getDatabaseHelper().updateTheme(
                                        themeInFile);
                        if (TextUtils.equals(curTheme,
                                themeInFile.getPackageName())) {
                            CustomizeCenterApplication
                                    .getThemeInstaller()
                                    .updateLastModifiedTime(themeInFile.getLastModifiedTime());
                        }
                    }
                } else {
                    // Packages newly inserted from the custom mtpk directory are stored with
                    // Long.MAX_VALUE - 1 as their modification time instead of the parsed one;
                    // updates through the branch above keep the parsed time.
                    if (!TextUtils.isEmpty(themeInFile.getPath())
                            && themeInFile.getPath().startsWith(
                                    "/custom/meizu/mtpk/")) {
                        themeInFile.setLastModifiedTime(Long.MAX_VALUE - 1);
                    }
                    CustomizeCenterApplication
                            .getDatabaseHelper().insertTheme(themeInFile);
                }
            }
        }
        // removeMessages before sending means scans finishing within 600 ms of each other leave
        // one pending message; other directories send nothing, and the early returns above skip
        // this step entirely.
        if (themePackageDir.equalsIgnoreCase(themeDir.getAbsolutePath())) {
            handler.removeMessages(6);
            handler.sendEmptyMessageDelayed(6, 600L);
        } else if (themePackageDir.equalsIgnoreCase(customMtpkDir.getAbsolutePath())){
            handler.removeMessages(7);
            handler.sendEmptyMessageDelayed(7, 600L);
        }
    }
    /**
     * 根据存储目录路径，获取DB内对应目录中的文件列表
     * 
     * @param themePackageDir 文件夹路径
     * @return 以路径为键的主题数据
     */
    private static Map<String, ThemeData> getThemeDatasInDb(
            String themePackageDir) {
        Logger.debug("ThemeScannerService", "getThemeDatasInThemesDB, path=" + themePackageDir);
        // Each known directory maps to one query (custom mtpk to ranked local themes, theme
        // directory to custom themes, trial directory to online themes, system directory to system
        // themes); any other path yields an empty map.
        Map<String, ThemeData> themes = new HashMap<String, ThemeData>();
        List<ThemeRecord> themeList = new ArrayList<ThemeRecord>();
        if (customMtpkDir.getAbsolutePath()
                .equalsIgnoreCase(themePackageDir)) {
            themeList = CustomizeCenterApplication.getDatabaseHelper().getLocalThemesRanked();
        } else if (themeDir.getAbsolutePath().equalsIgnoreCase(
                themePackageDir)) {
            themeList = CustomizeCenterApplication.getDatabaseHelper().getCustomThemes();
        } else if (themeMtpkDir.getAbsolutePath().equalsIgnoreCase(
                themePackageDir)) {
            themeList = CustomizeCenterApplication.getDatabaseHelper().getOnlineThemes();
        } else if (systemThemeDir.getAbsolutePath().equalsIgnoreCase(
                themePackageDir)) {
            themeList = CustomizeCenterApplication.getDatabaseHelper().getSystemThemes();
        }

        List<PackageVersionInfo> packageVersionInfoList = new ArrayList<PackageVersionInfo>();
        for (ThemeRecord theme : themeList) {
            ThemeData info = DaoConverter.entityToTheme(theme);
            String path = info.getPath();
            // isThemePath tests the scanned directory, not the row's path, so a row is kept only
            // when its file exists and the directory starts with one of the four roots; otherwise
            // it is deleted through ThemeApplyManager.
            if (ThemeFileUtils.fileExists(path) && isThemePath(themePackageDir)) {
                themes.put(path, info);
            } else {
                ThemeApplyManager.getInstance(
                        CustomizeCenterApplication.getInstance()).deleteTheme(
                        info);
                // Only deleted themes under the theme directory are reported, as package name,
                // version and operate code 0, in a single updatePackageVersions call after the
                // loop.
                if (info.getPath().startsWith(ThemePathConfig.themeDir)) {
                    PackageVersionInfo packageVersionInfo = new PackageVersionInfo();
                    packageVersionInfo.setPackageName(info.getPackageName());
                    packageVersionInfo.setVersionCode(info.getVersion());
                    packageVersionInfo.setOperate(0);
                    packageVersionInfoList.add(packageVersionInfo);
                }
            }
        }
        if (packageVersionInfoList.size() > 0) {
            CustomizeCenterApplication.getThemeManager()
                    .updatePackageVersions(packageVersionInfoList);
        }
        return themes;
    }

    /**
     * Case-sensitive prefix match: for example "/custom/meizu/mtpk/x" passes and
     * "/custom/meizu/other" does not.
     */
    private static boolean isThemePath(String path) {
        return path.startsWith(ThemePathConfig.themeDir)
                || path.startsWith("/custom/meizu/mtpk/")
                || path.startsWith(ThemePathConfig.trialThemesDir)
                || path.startsWith("/system/customizecenter/theme/mtpks");
    }
}
