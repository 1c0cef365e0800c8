package com.meizu;

import com.meizu.archive.FileUtils2;
import com.meizu.archive.ZipPacker;
import com.meizu.model.ThemeConfig;
import com.meizu.model.ThemeResource;
import com.meizu.model.ThemeResult;
import com.meizu.theme.ThemeConstants;

import java.io.File;

/**
 * 主题制作类 (Flyme 4/5): the resource folder is one tree, packed as it is into
 * "&lt;output&gt;/com.meizu.theme.&lt;themeName&gt;.mtpk".
 */
public class FlymeFiveThemeMaker {

    /**
     * This object is only passed to ThemeConstants.getKey.
     */
    private static Object lock = new Object();

    /**
     * Code 2 when the resource folder is missing or empty, 4 when the output folder cannot be made
     * or packing fails; otherwise the result keeps its code and gets the package path. The first
     * resource's name is the resources' version date, written as the entries' time.
     */
    static ThemeResult makeThemePackage(ThemeConfig packageInfo, ThemeResult result, ThemeZipHelper.ProgressCallback callback) {
        File resources = new File(packageInfo.getResourcePath());
        String[] children = resources.list();
        if (children == null || children.length == 0) {
            result.setCode(2);
            result.setContent("Missing Folder: " + packageInfo.getResourcePath());
            return result;
        }
        callback.onProgress(5, ThemeConstants.ProcessStage.CHECK);
        if (!FileUtils2.ensureDirectory(packageInfo.getOutputPath(), false, true, true, true)) {
            result.setCode(4);
            result.setContent("Create output Folder fal");
            return result;
        }
        String outZip = packageInfo.getOutputPath() + File.separator + "com.meizu.theme." + packageInfo.getThemeName() + ".mtpk";
        try {
            ZipPacker.zipFile(outZip, packageInfo.getResourcePath(), ThemeConstants.getKey(lock), callback, 10, 95,
                    packageInfo.getIdentifier(), ((ThemeResource) packageInfo.getResources().get(0)).getName());
        } catch (Exception e) {
            e.printStackTrace();
            FileUtils2.deleteFile(outZip);
            result.setCode(4);
            result.setContent("Zip theme package fal: " + e.getMessage());
            return result;
        }
        result.setContent(outZip);
        return result;
    }
}
