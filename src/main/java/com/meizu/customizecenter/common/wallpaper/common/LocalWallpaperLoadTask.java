/*
 * A Runnable that gathers the wallpapers present on this device into a single list, chosen by a
 * bit mask. Saved wallpapers come first, and only those whose file still exists are included.
 * Images from the system wallpaper folder follow. The whole list is then sent to the handler in a
 * single message, even when empty. No handler means the work is done but nothing is delivered.
 */
package com.meizu.customizecenter.common.wallpaper.common;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.dao.PapEntity;
import com.meizu.customizecenter.model.wallpaper.WallpaperInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the wallpapers on this device and posts them, as one list, in a message with what
 * {@link #MSG_WALLPAPERS_LOADED}.
 */
public class LocalWallpaperLoadTask implements Runnable {
    /**
     * The message's obj carries the List of WallpaperInfo.
     */
    public static final int MSG_WALLPAPERS_LOADED = 1000001;

    /** Wallpapers downloaded and saved by the app. */
    public static final int SOURCE_SAVED = 1;
    /** Wallpapers that ship with the system. */
    public static final int SOURCE_SYSTEM = 2;

    private final Handler handler;
    /**
     * A value of 0 selects neither source and yields an empty list.
     */
    private final int sources;

    /**
     * sources combines SOURCE_SAVED and SOURCE_SYSTEM; 3 lists both.
     */
    public LocalWallpaperLoadTask(Handler handler, int sources) {
        this.handler = handler;
        this.sources = sources;
    }

    @Override
    public void run() {
        List<WallpaperInfo> wallpapers = new ArrayList<WallpaperInfo>();
        // Checked in this order, so saved wallpapers always come before system ones.
        if ((sources & SOURCE_SAVED) != 0) {
            addSavedWallpapers(wallpapers);
        }
        if ((sources & SOURCE_SYSTEM) != 0) {
            addSystemWallpapers(wallpapers);
        }
        if (handler != null) {
            // obtainMessage puts the list in obj, and the receiver gets the same list instance.
            Message msg = handler.obtainMessage(MSG_WALLPAPERS_LOADED, wallpapers);
            handler.sendMessage(msg);
        }
    }

    /**
     * Saved wallpapers whose file is still there.
     */
    private void addSavedWallpapers(List<WallpaperInfo> wallpapers) {
        // A null result from the database adds nothing.
        List<PapEntity> saved = CustomizeCenterApplication.getDatabaseHelper().getWallpapers();
        if (saved == null) {
            return;
        }
        for (PapEntity entity : saved) {
            String path = entity.getLocalAbsolutePath();
            // Rows whose file has gone are skipped, not removed from the database.
            if (path != null && new File(path).isFile()) {
                WallpaperInfo info = toWallpaper(new File(path));
                // A null id becomes 0.
                info.setId(entity.getId() == null ? 0 : entity.getId());
                info.setName(entity.getName());
                info.setBigImageUrl(entity.getBigImageUrl());
                wallpapers.add(info);
            }
        }
    }

    private void addSystemWallpapers(List<WallpaperInfo> wallpapers) {
        // listFiles returns null when the folder is missing or cannot be read.
        File[] files = new File(WallpaperConstants.SYSTEM_WALLPAPER_DIR).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // The pattern must match the whole name, case-insensitively: "Sea.JPG" is kept, while
            // "sea.jpg.bak" and subfolders are skipped. The full file name, extension included,
            // becomes the display name.
            if (file.isFile() && file.getName().matches("(?i).*\\.(jpg|jpeg|png)")) {
                WallpaperInfo info = toWallpaper(file);
                info.setName(file.getName());
                wallpapers.add(info);
            }
        }
    }

    private static WallpaperInfo toWallpaper(File file) {
        WallpaperInfo info = new WallpaperInfo(WallpaperInfo.WallpaperType.LOCAL);
        String uri = Uri.fromFile(file).toString();
        info.setLocalAbsolutePath(file.getAbsolutePath());
        info.setSmallImageUrl(uri);
        return info;
    }
}
