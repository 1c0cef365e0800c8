/*
 * Applies an incremental patch to a theme package and rebuilds it. updateTheme derives working
 * folders beside the theme file and unzips the theme and the patch into them. FileUtils2 then
 * merges the patch into the theme folder while the patch date is captured. Finally a Flyme 5
 * package is rebuilt through ThemeZipHelper into a sibling "_temp" folder. Progress runs on one
 * 0–100 scale, and each failure clears the working folders and reports a ThemeResult with its own
 * code.
 */
package com.meizu;

import com.meizu.archive.FileUtils2;
import com.meizu.interfaces.IThemeSettingProgressListener;
import com.meizu.model.ThemeConfig;
import com.meizu.model.ThemeResource;
import com.meizu.model.ThemeResult;
import com.meizu.patch.PatchInfo;
import com.meizu.theme.ThemeConstants;
import com.meizu.theme.ThemeUnzipper;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

public class IncrementalUpdateHelper {
    public interface OnUpdateIncrementalListener{
    }

    /**
     * Empties themeDirPath first and returns false without unzipping if that fails. Unzipper
     * progress is relayed with the state forced to 0, followed by a final 100 whether or not
     * unzipping succeeded.
     */
    public static boolean unzipThemeFile(String themeSrcPath, String themeDirPath, final IThemeSettingProgressListener listener) {
        if (!FileUtils2.clearDirectory(themeDirPath)) {
            return false;
        }

        boolean unzipTheme = ThemeUnzipper.unzipTheme(themeDirPath, new File(themeSrcPath), ThemeConstants.getKey(null),
                new IThemeSettingProgressListener() {
                    @Override
                    public void onProgressUpdate(int state, int percent) {
                        if (listener != null) {
                            listener.onProgressUpdate(0, percent);
                        }
                    }
                });
        if (listener != null) {
            listener.onProgressUpdate(0, 100);
        }
        return unzipTheme;
    }

    public interface PatchXmlDateListener {
        void onPatchXmlParsed(PatchInfo patchInfo);
    }

    /**
     * callback is called without a null check, so it must be non-null. The result codes are 9 when
     * the working folders can't be prepared, 10 when unzipping fails, 11 when merging fails, and 1
     * on success, with the new package path as content.
     */
    public static boolean updateTheme(String theme, String themePatch, ThemeZipHelper.ProgressCallback callback) {

        callback.onProgress(0, ThemeConstants.ProcessStage.START);
        ThemeResult result = new ThemeResult();
        result.setCode(9);
        boolean tag = false;

        // 获取指定目录的文件对象
        File themeZip = new File(theme);
        File patch = new File(themePatch);

        // 获取主题包名称
        String themeName = getThemeName(themeZip.getName());

        // Example: /a/com.meizu.theme.Foo.mtpk gives /a/.temp/com.meizu.theme.Foo, with the
        // folders Foo and Foo_patch below it.
        String dstDirPath = createTempDir(theme);
        final String themeDirPath = dstDirPath + File.separator + themeName;
        String patchDirPath = dstDirPath + File.separator + (themeName + "_patch");

        if (!allPathsExist(themeDirPath, patchDirPath)) {
            result.setContent("相关临时目录不存在！");
            callback.onResult(result);
            return tag;
        }

        callback.onProgress(1, null);

        if (!unzipBothPackages(themeZip, themeDirPath, patch, patchDirPath, callback)) {
            FileUtils2.deleteDirectory(themeDirPath);
            FileUtils2.deleteDirectory(patchDirPath);
            result.setContent("解压主题包或补丁包失败！");
            result.setCode(10);
            callback.onResult(result);
            return false;
        }

        callback.onProgress(44, null);

        // One-element array so the anonymous listener can hand back the patch date; it stays null
        // if applyPatches never invokes the listener.
        final String[] resVersion = new String[1];
        if (!FileUtils2.applyPatches(themeDirPath, patchDirPath, new PatchXmlDateListener() {
            @Override
            public void onPatchXmlParsed(PatchInfo patchInfo) {
                resVersion[0] = patchInfo.getDate();
            }
        })) {
            FileUtils2.deleteDirectory(themeDirPath);
            FileUtils2.deleteDirectory(patchDirPath);
            result.setContent("合并失败~");
            result.setCode(11);
            callback.onResult(result);
            return false;
        }

        callback.onProgress(45, null);

        // The rebuilt package is written to themeDirPath + "_temp". On failure this method sends
        // no result of its own; the caller hears only the non-success result that applyPatch
        // forwards.
        if (!applyPatch(themeName, resVersion[0], themeDirPath, themeDirPath + "_temp", callback)) {
            FileUtils2.deleteDirectory(themeDirPath);
            FileUtils2.deleteDirectory(themeDirPath + "_temp");
        } else {
            callback.onProgress(99, null);

            String newThemeName = themeDirPath + "_temp/" + ("com.meizu.theme." + themeName + ".mtpk");

            // run() is invoked directly, so the source folder is deleted on this thread before
            // success is reported.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FileUtils2.deleteDirectory(themeDirPath);
                }
            }).run();
            tag = true;
            result.setCode(1);
            result.setContent(newThemeName);
            callback.onProgress(100, null);
            callback.onResult(result);
        }

        return tag;
    }

    /**
     * Expects the name to start with "com.meizu.theme.". It cuts at the first '_' when one is
     * present, else at the last '.', so "com.meizu.theme.Foo_2.mtpk" and
     * "com.meizu.theme.Foo.mtpk" both give "Foo".
     */
    private static String getThemeName(String themeZip) {
        if (themeZip.contains("_")) {
            return themeZip.substring("com.meizu.theme.".length(), themeZip.indexOf("_"));
        } else {
            return themeZip.substring("com.meizu.theme.".length(), themeZip.lastIndexOf("."));
        }
    }

    /**
     * Inserts a ".temp" folder before the file name, drops the last five characters (the ".mtpk"
     * extension) and makes sure that folder exists.
     */
    private static String createTempDir(String theme) {
        String sour = theme.substring(0, theme.lastIndexOf(File.separator)) + File.separator + ".temp" +
                theme.substring(theme.lastIndexOf(File.separator), theme.length() - ".mtpk".length());

        FileUtils2.ensureFolder(sour);
        return sour;
    }

    /**
     * A path is rejected only when both ensureFolder and clearDirectory return false for it;
     * checking stops at the first rejected path.
     */
    private static boolean allPathsExist(String... dirPaths) {
        for (String dirPath : dirPaths) {
            if (!FileUtils2.ensureFolder(dirPath) && !FileUtils2.clearDirectory(dirPath)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Theme progress is scaled into 0–34 and patch progress into 0–10. Each listener adds the
     * other's last value plus 1, so the combined report reaches 45. For example, a finished theme
     * (34) and a patch at 50% (5) report 40.
     */
    private static boolean unzipBothPackages(File themeZip, String themeDirPath, File patch, String patchDirPath, final ThemeZipHelper.ProgressCallback callback) {
        final AtomicLong themeProgress = new AtomicLong();
        final AtomicLong patchProgress = new AtomicLong();

        boolean tag = unzipThemeFile(themeZip.getAbsolutePath(), themeDirPath, new IThemeSettingProgressListener() {
            @Override
            public void onProgressUpdate(int state, int percent) {
                float progress = 1.0F * percent / 100.0F * 34.0F;
                themeProgress.set((long) progress);
                callback.onProgress(progress + patchProgress.get() + 1.0F, null);
            }
        });

        // both packages are always unzipped, even if the first one failed
        boolean patchTag = unzipThemeFile(patch.getAbsolutePath(), patchDirPath, new IThemeSettingProgressListener() {
            @Override
            public void onProgressUpdate(int state, int percent) {
                float progress = 1.0F * percent / 100.0F * 10.0F;
                patchProgress.set((long) progress);
                callback.onProgress(progress + themeProgress.get() + 1.0F, null);
            }
        });

        return tag && patchTag;
    }

    /**
     * Rebuilds from the merged folder as Flyme 5, naming the first resource after the patch date;
     * success means the returned code is 1.
     */
    private static boolean applyPatch(String themeName, String resVersion, String themeDirPath, String dstDirPath, final ThemeZipHelper.ProgressCallback callback) {
        ThemeConfig themeConfig = new ThemeConfig();
        themeConfig.setOutputPath(dstDirPath);
        themeConfig.setResourcePath(themeDirPath);
        themeConfig.setThemeName(themeName);
        themeConfig.setFlymeVersion(ThemeConstants.FlymeVersion.FLYME5);
        ((ThemeResource) themeConfig.getResources().get(0)).setName(resVersion);

        return ThemeZipHelper.buildThemePackage(themeConfig, new ThemeZipHelper.ProgressCallback() {
            @Override
            public void onResult(ThemeResult themeResult) {
                // Only failures are forwarded, so updateTheme alone reports the final success
                // result.
                if (themeResult.getCode() != 1) {
                    callback.onResult(themeResult);
                }
            }

            @Override
            public void onProgress(float progress, ThemeConstants.ProcessStage processStage) {
                // Maps the builder's 0–100 onto 45–99; for example, 50 becomes 45 + 27 = 72.
                callback.onProgress(45.0F + 54.0F * progress / 100.0F, null);
            }
        }).getCode() == 1;
    }
}
