/*
 * Entry point for building and incrementally updating theme packages. buildThemePackage reports
 * the start, dispatches on the configured Flyme version, then always reports 100 and the result.
 * incrementalUpdate hands off to IncrementalUpdateHelper.
 */
package com.meizu;

import com.meizu.model.ThemeConfig;
import com.meizu.model.ThemeResult;
import com.meizu.theme.ThemeConstants;

/**
 * 压缩主题包类
 * 
 */
public class ThemeZipHelper {

    /**
     * 压缩主题包
     * 
     * @param packageInfo 主题包信息
     * @param callback 压缩回调
     * @return 压缩结果
     */
    public static ThemeResult buildThemePackage(ThemeConfig packageInfo, ProgressCallback callback) {
        // callback is used here without a null check, so it must be non-null, even though
        // ThemeMaker tolerates null.
        ThemeResult result = new ThemeResult();
        callback.onProgress(0, ThemeConstants.ProcessStage.START);
        if (packageInfo.getFlymeVersion() == ThemeConstants.FlymeVersion.FLYME3) {// mz3.0
            result = ThemeMaker.makeThemePackage(packageInfo, result, callback);
        } else if (packageInfo.getFlymeVersion() == ThemeConstants.FlymeVersion.FLYME4
                || packageInfo.getFlymeVersion() == ThemeConstants.FlymeVersion.FLYME5) {// mz4.0
            result = FlymeFiveThemeMaker.makeThemePackage(packageInfo, result, callback);
        } else {
            // Any other version, including none set, yields code 7 without building.
            result.setCode(7);
            result.setContent("You must set a mzos to packageInfo");
        }
        // Sent on every path, failures included, followed by onResult.
        callback.onProgress(100, ThemeConstants.ProcessStage.END);
        callback.onResult(result);
        return result;
    }

    public static boolean incrementalUpdate(String theme, String themePatch, ProgressCallback callback) {
        return IncrementalUpdateHelper.updateTheme(theme, themePatch, callback);
    }

    public interface ProgressCallback {

        /**
         * 制作进度回调
         * 
         * @param progress 进度
         * @param stage 当前阶段
         */
        void onProgress(float progress, ThemeConstants.ProcessStage stage);

        /**
         * 主题包制作结果回调
         * 
         * @param result 执行结果
         */
        void onResult(ThemeResult result);

    }
}
