/*
 * Keeps the font table in step with the font files in one directory. scanFonts first calls
 * getFontsInDb, which deletes rows whose files are gone and returns the rest keyed by file path.
 * It then parses each font file in the directory: rows whose modification time changed are
 * updated, unknown files are inserted, and a file is deleted from disk when its package name is
 * already stored under another path. When the changed font is the one in use, the font config
 * manager's stored modification time is refreshed too.
 */
package com.meizu.customizecenter.common.helper.scannerhelper;

import android.text.TextUtils;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.dao.FontEntity;
import com.meizu.customizecenter.common.font.FontConstants;
import com.meizu.customizecenter.common.font.FontFactory;
import com.meizu.customizecenter.common.font.FontManager2;
import com.meizu.customizecenter.common.theme.common.converter.ThemeFileUtils;
import com.meizu.customizecenter.model.font.FontInfo2;
import com.meizu.customizecenter.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FontScannerHelper {
    /**
     * The absolute paths of these two directories choose which table query getFontsInDb runs;
     * java.io.File drops a trailing separator, so a directory path passed with one will not match.
     */
    public static final File systemFontDir;
    public static final File customFontDir;

    static {
        systemFontDir = new File(FontConstants.SYSTEM_FONT_PATH);
        customFontDir = new File(FontConstants.CUSTOM_FONT_PATH);
    }

    /**
     * 对比fontDB和字体目录，增加删除的字体，检查字体包名、版本号错误
     * 
     * @param path 文件夹路径
     * @param filePath 字体来源标志
     */
    public static void scanFonts(String path, String filePath) {
        // Rows for missing files are deleted here, before the directory check, so they go even
        // when the directory itself is absent.
        Map<String, FontEntity> fontInDBMap = getFontsInDb(path);
        File fontDir = new File(path);
        if (!fontDir.exists() || !fontDir.isDirectory()) {
            return;
        }
        File[] files = fontDir.listFiles();
        if (files == null) {
            return;
        }

        // Empty when no font is applied; only a parsed font whose package name equals this one
        // refreshes the config's stored time below.
        FontEntity currentFont = CustomizeCenterApplication.getFontConfigManager().getCurrentFont();
        String curFontIdent = currentFont == null ? "" : currentFont.getPackageName();

        for (File fontFile : files) {
            if (fontFile == null || !FontFactory.isFontFile(fontFile)) {
                continue;
            }
            FontEntity fontInFontFile = FontFactory.parseFont(fontFile, filePath);
            if (fontInFontFile == null) {
                continue;
            }
            // The file path is the key shared with getFontsInDb; removing a matched entry means
            // each stored row is compared at most once.
            String fileId = fontInFontFile.getPath();
            if (fontInDBMap.containsKey(fileId)) {
                FontEntity fontInDB = fontInDBMap.remove(fileId);
                Long lastModifiedTimeInDB = fontInDB.getLastModifiedTime();
                Long lastModifiedTimeInFontFile = fontInFontFile.getLastModifiedTime();

                // Only a changed modification time causes a rewrite; equal times leave the row as
                // it is even if other parsed fields differ.
                if (!lastModifiedTimeInDB.equals(lastModifiedTimeInFontFile)) {
                    CustomizeCenterApplication.getDatabaseHelper().updateFont(fontInFontFile);
                    if (TextUtils.equals(curFontIdent, fontInFontFile.getPackageName())) {
                        CustomizeCenterApplication.getFontConfigManager().updateLastModifiedTime(
                                fontInFontFile.getLastModifiedTime());
                    }
                }
            } else {
                // Example: a row for package p.x stored at /a/p.ttf and a new file /b/p.ttf with
                // the same package name give a path mismatch, so /b/p.ttf is deleted and not
                // inserted, and the stored font stays.
                FontEntity fontInDB = CustomizeCenterApplication.getDatabaseHelper().getFontByName(
                        fontInFontFile.getPackageName());
                if (fontInDB != null && !TextUtils.equals(fontInDB.getPath(), fontInFontFile.getPath())) {
                    ThemeFileUtils.deleteFile(fontInFontFile.getPath());
                    Logger.error("FontScannerService", "scanFonts_deleteFont \n fontInDB:"
                            + fontInDB.toString() + "\n fontInFontFile:" + fontInFontFile.toString());
                    continue;
                }
                CustomizeCenterApplication.getDatabaseHelper().insertFont(fontInFontFile);
            }
        }
    }

    /**
     * 根据存储目录路径，获取DB内对应目录中的文件列表
     * 
     * @param fontPath 字体文件存放路径
     * @return 以字体文件路径为键的字体表
     */
    public static Map<String, FontEntity> getFontsInDb(String fontPath) {
        // Matching is case-insensitive on the absolute path; any directory other than the system
        // or custom font directory leaves the list empty, so nothing is deleted and an empty map
        // is returned.
        Map<String, FontEntity> fonts = new HashMap<String, FontEntity>();
        List<FontEntity> fontList = new ArrayList<FontEntity>();
        if (systemFontDir.getAbsolutePath().equalsIgnoreCase(fontPath)) {
            fontList = CustomizeCenterApplication.getDatabaseHelper().getSystemFonts();
        } else if (customFontDir.getAbsolutePath().equalsIgnoreCase(fontPath)) {
            fontList = CustomizeCenterApplication.getDatabaseHelper().getCustomFonts();
        }

        List<FontInfo2> deletedList = new ArrayList<FontInfo2>();
        for (FontEntity font : fontList) {
            String fontFilePath = font.getPath();
            // A row whose file no longer exists is deleted through FontManager2 and left out of
            // the map, so scanFonts will not treat it as present.
            if (ThemeFileUtils.fileExists(fontFilePath)) {
                fonts.put(fontFilePath, font);
            } else {
                Logger.error("FontScannerService", "getFontFileInFontDB_deleteFont:"
                        + font.toString());
                FontManager2.getInstance(CustomizeCenterApplication.getInstance())
                        .deleteFont(font);
                // Only removed fonts that lived under the system font path are reported, each with
                // package name, version and operate code 0; a null path is not reported.
                if (fontFilePath != null && fontFilePath.startsWith(FontConstants.SYSTEM_FONT_PATH)) {
                    FontInfo2 info = new FontInfo2();
                    info.setIdentifier(font.getPackageName());
                    info.setVersionCode(font.getVersion());
                    info.setOperate(0);
                    deletedList.add(info);
                }
            }
        }
        // The report goes out once per call, and only when at least one such font was removed.
        if (deletedList.size() > 0) {
            CustomizeCenterApplication.getFontManager()
                    .updatePackageVersions(deletedList);
        }
        return fonts;
    }

}
