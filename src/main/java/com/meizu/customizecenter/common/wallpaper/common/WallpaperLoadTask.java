/*
 * Scans the on-disk wallpaper cache, laid out as one numerically named folder per category, and
 * posts what it finds to a Handler. run picks the job from the load type: 10 sends per-category
 * file path lists and 11 sends one BannerInfo per category folder, each message using the same
 * value as its what; other types do nothing. Both jobs first trim the cache when its total size
 * passes the limit. Building the category list also deletes cache entries that are not numeric
 * directories. The static helpers for listing paths and pruning categories need no instance.
 */
package com.meizu.customizecenter.common.wallpaper.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.meizu.customizecenter.common.theme.common.converter.ThemeFileUtils;
import com.meizu.customizecenter.model.home.BannerInfo;
import com.meizu.customizecenter.util.PrefUtil;
import com.meizu.customizecenter.util.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class WallpaperLoadTask implements Runnable {

    private Context context;
    private Handler handler;
    private int taskType;

    public WallpaperLoadTask(Context context, Handler handler, int loadType) {
        this.context = context;
        this.handler = handler;
        this.taskType = loadType;
    }

    @Override
    public void run() {
        switch (taskType) {
            case 10:
                sendFilePaths();
                break;
            case 11:
                sendCategoryList();
                break;
            default:
                break;
        }
    }

    /**
     * 获取所有壁纸图片路径，并通过handler发送至界面
     */
    private void sendFilePaths() {
        BitmapBlurUtil.clear();
        trimCacheIfOversized();

        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.obj = listAllFilePaths();
            msg.what = 10;
            handler.sendMessage(msg);
        }
    }

    /**
     * 获取所有百变壁纸图片路径
     */
    public static List<List<String>> listAllFilePaths() {
        // Reads folders named 0 to categoryIds.length - 1 by index, so position i of the outer
        // list holds folder i's paths; a missing folder gives an empty inner list.
        List<List<String>> filePaths = new ArrayList<List<String>>();
        for (int i = 0; i < WallpaperConstants.categoryIds.length; i++) {
            filePaths.add(listCategoryPaths(i));
        }
        return filePaths;
    }

    /**
     * 根据类别ID，获取对应类别的所有壁纸图片路径
     */
    public static List<String> listCategoryPaths(int categoryId) {
        List<String> filePaths = new ArrayList<String>();
        File[] files = listCategoryFiles(categoryId);
        // Paths keep the newest-first order from listCategoryFiles.
        if (files != null && files.length >= 1) {
            for (int j = 0; j < files.length; j++) {
                filePaths.add(files[j].getAbsolutePath());
            }
        }
        return filePaths;
    }

    /**
     * 根据类别ID，获取对应类别的所有壁纸文件，按修改时间从新到旧排序
     */
    private static File[] listCategoryFiles(int categoryId) {
        String categoryPath = WallpaperConstants.wallpaperCacheDir + File.separator + categoryId;
        File categoryDir = new File(categoryPath);
        // listFiles gives null when the folder does not exist, which listCategoryPaths treats as
        // empty.
        File[] files = categoryDir.listFiles();

        if (files != null && files.length > 1) {
            Arrays.sort(files, new NewestFirstComparator());
        }
        return files;
    }

    /**
     * 缓存目录数超过7个时，删除壁纸缓存目录下所有已失效的类别分类目录
     * @param serverCategoryIds
     */
    public static void deleteUnusedCategories(int[] serverCategoryIds) {
        // Nothing is removed while the cache holds 7 entries or fewer. Past that, every entry
        // whose name is not a server category id is deleted, including plain files and non-numeric
        // names: with 9 folders and server ids {1, 2}, all but 1 and 2 go.
        final int CACHE_CATEGORY_COUNT = 7;

        File categoryDir = new File(WallpaperConstants.wallpaperCacheDir);
        if (categoryDir == null || !categoryDir.exists() || !categoryDir.isDirectory()) {
            return;
        }

        File[] files = categoryDir.listFiles();
        if (files == null || files.length <= CACHE_CATEGORY_COUNT) {
            return;
        }

        for (int i = 0; i < files.length; i++) {
            if (!isCategoryIn(files[i], serverCategoryIds)) {
                ThemeFileUtils.deleteFile(files[i]);
            }
        }
    }

    /**
     * 根据服务器下发的类别id，判断此类别是否有效
     * @return true -- 未失效；false -- 已失效
     */
    private static boolean isCategoryIn(File categoryDir, int[] serverCategoryIds) {
        boolean valid = false;
        if (categoryDir == null || !categoryDir.exists()
                || !categoryDir.isDirectory() || !SystemUtils.isNumeric(categoryDir.getName())) {
            return valid;
        }

        // The isNumeric check above has passed, so the name is parsed here and matched by a linear
        // search over the server ids.
        int categoryId = Integer.valueOf(categoryDir.getName());
        for (int i = 0; i < serverCategoryIds.length; i++) {
            if (serverCategoryIds[i] == categoryId) {
                valid = true;
                break;
            }
        }

        return valid;
    }

    /**
     * 当缓存目录大小超过150M阈值，裁剪所有壁纸大类的缓存文件
     */
    private void trimCacheIfOversized() {
        File cacheDir = new File(WallpaperConstants.wallpaperCacheDir);
        // 157286400 bytes is 150 × 1024 × 1024; the size is summed recursively over every file
        // below the cache root.
        if (getDirectorySize(cacheDir) > 157286400L) {
            trimAllCategories(cacheDir);
        }
    }

    /**
     * 按类别裁减缓存文件
     * @param root：壁纸大类的缓存根目录
     */
    private void trimAllCategories(File root) {
        if (root == null || !root.exists() || !root.isDirectory()) {
            return;
        }

        File[] categories = root.listFiles();
        for (int i = 0; i < categories.length; i++) {
            trimCategory(categories[i]);
        }
    }

    /**
     * 裁减某个大类文件夹：文件数不少于8个时，删除列表后一半的文件
     * @param dir：该大类的缓存文件目录
     */
    private void trimCategory(File dir) {
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null && files.length >= 8) {
                // Runs from the last index down to, but not including, files.length / 2 in
                // listFiles order: with 8 files indexes 7, 6 and 5 are deleted, with 9 files
                // indexes 8 to 5; folders with fewer than 8 files are left alone.
                for (int i = files.length - 1; i > files.length / 2; i--) {
                    ThemeFileUtils.deleteFile(files[i]);
                }
            }
        }
    }

    /**
     * 获取目录大小
     * @return：目录大小
     */
    public long getDirectorySize(File dir) {
        // Recurses into subfolders and adds file lengths; a missing or empty folder counts as 0.
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null && files.length >= 1) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    size += getDirectorySize(files[i]);
                } else {
                    size += files[i].length();
                }
            }
        }
        return size;
    }

    /**
     * 发送壁纸缓存目录内容至界面显示
     */
    private void sendCategoryList() {
        trimCacheIfOversized();

        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.obj = buildCategoryList();
            msg.what = 11;
            handler.sendMessage(msg);
        }
    }

    /**
     * 构建分类下的所有壁纸
     */
    private List<BannerInfo> buildCategoryList() {
        List<BannerInfo> categories = new ArrayList<BannerInfo>();
        File[] cacheCategories = listCategoryDirs();
        if (cacheCategories == null || cacheCategories.length < 1) {
            return categories;
        }

        for (int i = 0; i < cacheCategories.length; i++) {
            // Entries that give null are skipped, so the list can be shorter than the folder
            // count.
            BannerInfo category = buildCategory(cacheCategories[i]);
            if (category != null) {
                categories.add(category);
            }
        }
        return categories;
    }

    /**
     * 获取各个大类所在目录
     */
    private File[] listCategoryDirs() {
        File cacheDir = new File(WallpaperConstants.wallpaperCacheDir);
        // A missing cache root gives an empty array, so buildCategoryList returns an empty list.
        if (!cacheDir.exists() || !cacheDir.isDirectory()) {
            return new File[0];
        }
        return cacheDir.listFiles();
    }

    /**
     * 构建单个分类展示数据信息
     */
    private BannerInfo buildCategory(File categoryDir) {
        BannerInfo categoryItem = null;
        // An entry that is not a numeric directory is deleted from disk here, not just skipped.
        if (!isValidCategoryDir(categoryDir)) {
            ThemeFileUtils.deleteFile(categoryDir);
            return categoryItem;
        }

        // A category folder without a numerically named file stays on disk but gives no banner.
        File infoFile = findInfoFile(categoryDir);
        if (infoFile == null || !infoFile.exists()) {
            return categoryItem;
        }

        int categoryId = parseCategoryId(categoryDir);

        categoryItem = new BannerInfo();
        categoryItem.setBannerType(categoryId);
        categoryItem.setBannerTitle(getCategoryName(categoryId));
        categoryItem.setSortOrder(parseFileId(infoFile));
        categoryItem.setBannerImage(toFileUri(infoFile));
        categoryItem.setBannerUrl(toFileUri(infoFile));
        return categoryItem;
    }

    /**
     * 根据目录名称判断验证该目录的合法性
     * @return true -- 合法；false -- 非法
     */
    private boolean isValidCategoryDir(File dir) {
        return dir != null && dir.exists() && dir.isDirectory() && SystemUtils.isNumeric(dir.getName());
    }

    /**
     * 获取该目录下文件名为数字的缓存文件（大类的详细信息截图）
     * @return 文件名为数字的缓存文件（大类的详细信息截图）
     */
    private File findInfoFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return null;
        }

        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            String fileName = files[i].getName();
            // Returns the first file, in listFiles order, whose name before its last dot is all
            // digits, such as 120.jpg but not cover.jpg.
            String nameWithoutSuffix = fileName.substring(0, fileName.lastIndexOf("."));
            if (SystemUtils.isNumeric(nameWithoutSuffix)) {
                return files[i];
            }
        }

        return null;
    }


    private int parseCategoryId(File dir) {
        // A folder that no longer exists maps to id 0.
        return dir != null && dir.exists() ? Integer.valueOf(dir.getName()) : 0;
    }

    /**
     * 根据分类Id获取分类名
     * @return  分类名
     */
    private String getCategoryName(int categoryId) {
        String categoryName;
        categoryName = PrefUtil.getString(context, "CATEGORY_WALLPAPER_NAME" + categoryId);
        return categoryName;
    }

    /**
     * 抽取id文件名
     * @return 去掉后缀部分的文件名称
     */
    private int parseFileId(File infoFile) {
        int fileId = 0;
        if (infoFile != null && infoFile.exists()) {
            String fileName = infoFile.getName();
            // Parses the digits before the last dot, so 120.jpg gives 120; findInfoFile has
            // already checked that part is numeric.
            fileId = Integer.valueOf(fileName.substring(0, fileName.lastIndexOf(".")));
        }
        return fileId;
    }

    /**
     * 根据文件地址 转化为文件Uri
     * @return 文件Uri
     */
    private String toFileUri(File file) {
        return "file://" + file.getAbsolutePath();
    }

    /**
     * 排序
     */
    private static class NewestFirstComparator implements Comparator {
        @Override
        public int compare(Object object, Object object2) {
            return compareByModified((File) object, (File) object2);
        }

        public int compareByModified(File file1, File file2) {
            // Compares the sign of the long difference instead of casting it to int, so large time
            // gaps keep their sign: a file modified at 2000 against one at 1000 gives -1, placing
            // the newer file first.
            long c = file1.lastModified() - file2.lastModified();
            if (c < 0) {
                return 1;
            } else if (c == 0) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
