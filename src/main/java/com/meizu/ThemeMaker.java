/*
 * Builds a theme package from a resource folder, with one sub-package per version code.
 * makeThemePackage lists the version codes, then runs four steps in order, and any failure stops
 * the chain. checkThemePackage verifies each required folder, classifyThemePackage copies
 * resources into per-version temp folders, zipVersionPackages zips each of those into a second
 * temp folder, and zipThemePackage zips that folder into the final .mtpk. All steps share the two
 * temp folder paths, built from the output path and identifier, and they write failures into the
 * passed ThemeResult.
 */
package com.meizu;

import com.meizu.archive.FileUtils2;
import com.meizu.archive.ZipPacker;
import com.meizu.model.ThemeConfig;
import com.meizu.model.ThemeResource;
import com.meizu.model.ThemeResult;
import com.meizu.theme.ThemeConstants;

import java.io.File;
import java.util.ArrayList;

/**
 * 主题制作类
 */
public class ThemeMaker {

    /**
     * Handed to ThemeConstants.getKey when each version package is zipped; this class never
     * synchronizes on it.
     */
    private static Object lock = new Object();

    /**
     * 制作主题包
     *
     * @param packageInfo 待打包资源信息
     * @param result 执行结果
     * @param callback 制作进度回调
     * @return 制作结果
     * @see ThemeResult
     */
    static ThemeResult makeThemePackage(ThemeConfig packageInfo, ThemeResult result, ThemeZipHelper.ProgressCallback callback) {
        if (ThemeConstants.enabled) {
            System.out.println("log@makeThemePackage: start make package");
            System.out.println("log@makeThemePackage: get version:");
        }
        // 获取版本信息
        ArrayList<String> mVerCodeArray = FileUtils2.listIconDirs(packageInfo.getResourcePath());

        // Every later step iterates this version list; a null or empty list ends with code 6 and
        // nothing on disk is touched. Otherwise leftovers from an earlier run with the same
        // identifier are deleted before building.
        if (mVerCodeArray != null && mVerCodeArray.size() > 0) {
            // 临时文件夹
            String tempFolderPath = packageInfo.getOutputPath() + File.separator + "meizuThemeTemp_" + packageInfo.getIdentifier();
            // 主题包临时文件夹
            String tempZipPath = packageInfo.getOutputPath() + File.separator + "zipThemeTemp_" + packageInfo.getIdentifier();
            // 删除临时文件夹
            FileUtils2.deleteFile(tempFolderPath);
            FileUtils2.deleteFile(tempZipPath);

            // A failed check leaves code 2 with no cleanup. Later failures delete temp folders,
            // and zipThemePackage removes the zip folder itself either way.
            if (checkThemePackage(packageInfo, mVerCodeArray, result, callback)) {
                if (!classifyThemePackage(packageInfo, mVerCodeArray, result, callback)) {
                    FileUtils2.deleteFile(tempFolderPath);
                } else if (!zipVersionPackages(packageInfo, mVerCodeArray, result, callback)) {
                    FileUtils2.deleteFile(tempFolderPath);
                    FileUtils2.deleteFile(tempZipPath);
                } else if (!zipThemePackage(packageInfo, mVerCodeArray, result, callback)) {
                    FileUtils2.deleteFile(tempFolderPath);
                } else {
                    // On success the content is the output file, so resource name Foo and version
                    // code 7 give <output>/Foo_7.mtpk; this method sets no code on success.
                    result.setContent(packageInfo.getOutputPath() + File.separator + ((ThemeResource) packageInfo.getResources().get(0)).getName() + "_" + packageInfo.getVersionCode() + ".mtpk");
                }
            }
        } else {
            if (ThemeConstants.enabled) {
                System.out.println("log@makeThemePackage: icons dir has not version file");
            }
            result.setCode(6);
            result.setContent("The icons folder is not matched with any version of subject resources, please check whether the complete !");
        }
        return result;
    }

    /**
     * 压缩主题包
     */
    private static boolean zipThemePackage(ThemeConfig packageInfo, ArrayList<String> mVerCodeArray, ThemeResult result, ThemeZipHelper.ProgressCallback callback) {
        // Deletes the classified folder first, because its versions already sit zipped in
        // tempZipPath, then zips tempZipPath into the final .mtpk, reporting progress 75–99.
        String tempFolderPath = packageInfo.getOutputPath() + File.separator + "meizuThemeTemp_" + packageInfo.getIdentifier();
        String tempZipPath = packageInfo.getOutputPath() + File.separator + "zipThemeTemp_" + packageInfo.getIdentifier();
        boolean flag = true;

        try {
            FileUtils2.deleteFile(tempFolderPath);
            ZipPacker.zipFile(packageInfo.getOutputPath() + File.separator + ((ThemeResource) packageInfo.getResources().get(0)).getName() + "_"
                    + packageInfo.getVersionCode() + ".mtpk", tempZipPath, callback, 75, 99, packageInfo.getIdentifier(), ((ThemeResource) packageInfo.getResources().get(0)).getExtra());
        } catch (Exception e) {
            e.printStackTrace();
            // Removes any partial output and records code 4; the finally block deletes tempZipPath
            // either way.
            FileUtils2.deleteFile(packageInfo.getOutputPath() + File.separator + ((ThemeResource) packageInfo.getResources().get(0)).getName() + "_"
                    + packageInfo.getVersionCode() + ".mtpk");
            result.setCode(4);
            result.setContent("Zip theme package fal: " + e.getMessage());
            flag = false;
        } finally {
            FileUtils2.deleteFile(tempZipPath);
        }
        return flag;
    }

    /**
     * 压缩版本包
     */
    private static boolean zipVersionPackages(ThemeConfig packageInfo, ArrayList<String> mVerCodeArray, ThemeResult result, ThemeZipHelper.ProgressCallback callback) {
        float percent = 50;
        if (callback != null) {
            callback.onProgress(percent, ThemeConstants.ProcessStage.ZIP);
        }
        boolean flag = true;
        String tempFolderPath = packageInfo.getOutputPath() + File.separator + "meizuThemeTemp_" + packageInfo.getIdentifier();
        // Starts at 50 and splits the 25 points up to 75 evenly across the versions. With 4
        // versions each adds 6.25, reporting 56.25, 62.5, 68.75 and 75. The list is non-empty here
        // because makeThemePackage checked it.
        float per = (75 - percent) / (float) mVerCodeArray.size();
        for (final String mTempVerCode : mVerCodeArray) {
            if (callback != null) {
                callback.onProgress(percent + per, ThemeConstants.ProcessStage.ZIP);
                percent += per;
            }
            // Each version folder is copied into a subfolder of itself. That copy is zipped to
            // <output>/zipThemeTemp_<identifier>/<name>_<version>.mtpk with a key from
            // ThemeConstants, and the copy is deleted in finally.
            String mVerCodePath = tempFolderPath + File.separator + mTempVerCode;
            String tempVerCodePath = mVerCodePath + File.separator
                    + "meizuThemeTemp_" + packageInfo.getIdentifier();
            if (!FileUtils2.copyDirWithProgress(mVerCodePath, tempVerCodePath, null, -1, -1,
                    packageInfo.getIdentifier(), ((ThemeResource) packageInfo.getResources().get(0)).getExtra())) {
                // A failed copy returns at once with code 4, and the remaining versions are
                // skipped.
                result.setCode(4);
                result.setContent("Copy version package fal");
                flag = false;
                return flag;
            }
            try {
                // zipFile
                ZipPacker.zipFile(packageInfo.getOutputPath() + File.separator + "zipThemeTemp_" + packageInfo.getIdentifier()
                        + File.separator + ((ThemeResource) packageInfo.getResources().get(0)).getName() + "_" + mTempVerCode
                        + ".mtpk", tempVerCodePath, ThemeConstants.getKey(lock), null, -1, -1, packageInfo.getIdentifier(), ((ThemeResource) packageInfo.getResources().get(0)).getExtra());
            } catch (Exception e) {
                e.printStackTrace();
                // A zip failure records code 4 but the loop goes on, so later versions are still
                // zipped and false is returned at the end. The content holds the last failure's
                // message.
                result.setCode(4);
                result.setContent("Zip version package fal: " + e.getMessage());
                flag = false;
            } finally {
                FileUtils2.deleteFile(tempVerCodePath);
            }
        }
        if (callback != null) {
            callback.onProgress(75, ThemeConstants.ProcessStage.ZIP);
        }
        return flag;
    }

    /**
     * 分类文件
     */
    private static boolean classifyThemePackage(ThemeConfig packageInfo, ArrayList<String> mVerCodeArray, ThemeResult result, ThemeZipHelper.ProgressCallback callback) {
        // Creates the temp and zip folders. Then, for each version, it builds a folder by copying
        // each top-level entry of the resource path according to its name suffix; progress goes
        // 15, 20, 45.
        if (callback != null) {
            callback.onProgress(15, ThemeConstants.ProcessStage.CLASSIFY);
        }
        String tempFolderPath = packageInfo.getOutputPath() + File.separator + "meizuThemeTemp_" + packageInfo.getIdentifier();
        String tempZipPath = packageInfo.getOutputPath() + File.separator + "zipThemeTemp_" + packageInfo.getIdentifier();
        if (ThemeConstants.enabled) {
            System.out.println("log@makeThemePackage: classifyThemePackage -- new a temp folder:" + tempFolderPath);
        }
        // 创建临时文件夹
        if (!FileUtils2.ensureDirectory(tempFolderPath, true, true, true, true)) {
            if (ThemeConstants.enabled) {
                System.out.println("log@classifyThemePackage: Create temp Folder fal");
            }
            result.setCode(4);
            result.setContent("Create temp Folder fal");
            return false;
        }
        if (!FileUtils2.ensureDirectory(tempZipPath, true, true, true, true)) {
            if (ThemeConstants.enabled) {
                System.out.println("log@classifyThemePackage: Create tempZipPath Folder fal");
            }
            result.setCode(4);
            result.setContent("Create tempZipPath Folder fal");
            return false;
        }
        if (callback != null) {
            callback.onProgress(20.0F, ThemeConstants.ProcessStage.CLASSIFY);
        }
        File icons = new File(packageInfo.getResourcePath());
        // Listed once and reused for every version. If it is null, the version folders are still
        // created but nothing is copied, and the method still returns true.
        File[] listFiles = icons.listFiles();
        for (String mTempVerCode : mVerCodeArray) {
            String verFolderPath = tempFolderPath + File.separator + mTempVerCode;
            if (!FileUtils2.ensureDirectory(verFolderPath, true, true, true, true)) {
                if (ThemeConstants.enabled) {
                    System.out.println("log@classifyThemePackage: Create verFolderPath Folder fal");
                }
                result.setCode(4);
                result.setContent("Create verFolderPath Folder fal");
                return false;
            }
            if (listFiles != null) {
                for (File file : listFiles) {
                    String name = file.getName();
                    // description.xml goes into each version folder and also into the zip folder's
                    // root, rewriting the same root file once per version.
                    if (name.endsWith("description" + ".xml")) {
                        FileUtils2.copyFileFiltered(file.getAbsolutePath(), verFolderPath + File.separator + name, true);
                        FileUtils2.copyFileFiltered(file.getAbsolutePath(), tempZipPath + File.separator + name, true);
                    } else if (name.endsWith("icon")) {
                        // Copies only the first file whose name contains the version code, renamed
                        // to "icon" plus everything from its first '.'. For example, with version
                        // v_17, v_17.png becomes icon.png. The thumbnail branch does the same.
                        for (File f : file.listFiles()) {
                            if (f.getName().contains(mTempVerCode)) {
                                FileUtils2.copyFileFiltered(file.getAbsolutePath() + File.separator + f.getName(),
                                        verFolderPath + File.separator + "icon" + f.getName().substring(f.getName().indexOf(".")), true);
                                break;
                            }
                        }
                    } else if (name.endsWith("thumbnail")) {
                        for (File f : file.listFiles()) {
                            if (f.getName().contains(mTempVerCode)) {
                                FileUtils2.copyFileFiltered(file.getAbsolutePath() + File.separator + f.getName(),
                                        verFolderPath + File.separator + "thumbnail" + f.getName().substring(f.getName().indexOf(".")), true);
                                break;
                            }
                        }
                    } else if (name.endsWith("fonts")
                            || name.endsWith("ringtone")) {
                        // 分离相关文件
                        FileUtils2.copyFileFiltered(file.getAbsolutePath(),
                                verFolderPath + File.separator + name, true);
                    } else if (name.endsWith("preview")
                            || name.endsWith("wallpaper")) {
                        // Only the subfolder named after this version is copied, placed under the
                        // entry's own name.
                        FileUtils2.copyFileFiltered(file.getAbsolutePath() + File.separator + mTempVerCode,
                                verFolderPath + File.separator + name, true);
                    } else if (name.endsWith("boot")) {
                        try {
                            // Takes the digits after the last '_' of the version code: v_17 and
                            // higher include boot, v_16 does not. A non-numeric tail throws, and
                            // the entry is skipped.
                            String codeNum = mTempVerCode.substring(mTempVerCode.lastIndexOf("_") + 1);
                            int numVer = Integer.parseInt(codeNum);
                            if (numVer >= 17) {
                                FileUtils2.copyFileFiltered(file.getAbsolutePath(),
                                        verFolderPath + File.separator + name, true);
                            }
                        } catch (Exception ignore) {
                        }
                    } else {
                        // Any other entry contributes its version subfolder, kept at <version
                        // folder>/<entry>/<version>.
                        FileUtils2.copyFileFiltered(file.getAbsolutePath() + File.separator + mTempVerCode,
                                verFolderPath + File.separator + file.getName() + File.separator + mTempVerCode, true);
                    }
                }
            }
        }
        if (callback != null) {
            callback.onProgress(45, ThemeConstants.ProcessStage.CLASSIFY);
        }
        return true;
    }

    /**
     * 检查主题制作目录
     *
     * @param packageInfo 待打包资源信息
     * @param mVerCodeArray 版本号
     * @param result 检查结果
     * @param callback 检查结果回调接口
     */
    private static boolean checkThemePackage(ThemeConfig packageInfo, ArrayList<String> mVerCodeArray, ThemeResult result, ThemeZipHelper.ProgressCallback callback) {
        if (callback != null) {
            callback.onProgress(2, ThemeConstants.ProcessStage.CHECK);
        }
        // Checks every version code against every folder in ThemeConstants.resourceDirs. The
        // folder must exist, be listable and hold an entry whose name contains the code. A miss
        // does not stop the loop, so each problem is logged, result keeps code 2 with the last
        // error, and false is returned.
        boolean success = true;
        for (String mTempVerCode : mVerCodeArray) {
            // 查询临时版本代码
            if (ThemeConstants.enabled) {
                System.out.println("log@makeThemePackage: check -- " + mTempVerCode);
            }
            for (String dirName : ThemeConstants.resourceDirs) {
                File folder = new File(packageInfo.getResourcePath() + File.separator + dirName);
                if (!folder.exists()) {
                    success = false;
                    result.setCode(2);
                    String error = "Missing Folder: " + packageInfo.getResourcePath() + File.separator
                            + dirName;
                    result.setContent(error);
                    if (ThemeConstants.enabled) {
                        System.out.println("log@makeThemePackage: check -- " + error);
                    }
                } else {
                    File[] fm = folder.listFiles();
                    if (fm == null) {
                        success = false;
                        result.setCode(2);
                        String error = "Folder is null:  " + packageInfo.getResourcePath() + File.separator
                                + dirName;
                        result.setContent(error);
                        if (ThemeConstants.enabled) {
                            System.out.println("log@makeThemePackage: check -- " + error);
                        }
                    } else {
                        boolean isFind = false;
                        for (File f : fm) {
                            // A name containing the code anywhere counts as a match.
                            if (f.getName().contains(mTempVerCode)) {
                                isFind = true;
                            }
                        }
                        if (!isFind) {
                            success = false;
                            result.setCode(2);
                            String error = "Folder is not find res(" + mTempVerCode + "):  "
                                    + packageInfo.getResourcePath() + File.separator + dirName;
                            result.setContent(error);
                            if (ThemeConstants.enabled) {
                                System.out.println("log@makeThemePackage: check -- " + error);
                            }
                        }
                    }
                }
            }
        }
        if (callback != null) {
            callback.onProgress(15, ThemeConstants.ProcessStage.CHECK);
        }
        return success;
    }
}
