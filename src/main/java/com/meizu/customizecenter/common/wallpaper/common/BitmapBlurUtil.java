package com.meizu.customizecenter.common.wallpaper.common;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.meizu.customizecenter.common.wallpaper.media.gallery.render.NativeGaussBlur;
import com.meizu.customizecenter.model.wallpaper.WallpaperInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Helpers of the wallpaper screens: blurred copies of bitmaps, the list of wallpapers the preview
 * screen pages through, and the media library entries of wallpaper files.
 */
public class BitmapBlurUtil {
    /**
     * Set while the account's wallpaper history may be read from the request cache; cleared after
     * one uncached reload.
     */
    public static boolean enabled = true;

    /** The wallpapers the preview screen opens on, set by the screen that starts it. */
    private static ArrayList<WallpaperInfo> wallpaperList;

    /**
     * A blurred copy of the bitmap; the bitmap itself stays as it was.
     */
    public static Bitmap blur(Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (copy != null) {
            new NativeGaussBlur().blur(copy, radius);
        }
        return copy;
    }

    public static synchronized ArrayList<WallpaperInfo> getWallpaperList() {
        return wallpaperList;
    }

    public static synchronized void setWallpaperList(ArrayList<WallpaperInfo> wallpapers) {
        wallpaperList = wallpapers;
    }

    /**
     * Forgets the wallpaper list, whose files may be about to go from the cache.
     */
    public static synchronized void clear() {
        wallpaperList = null;
    }

    /**
     * Whether the wallpaper's file is on this device.
     */
    public static boolean isAvailable(WallpaperInfo wallpaperInfo) {
        if (wallpaperInfo == null) {
            return false;
        }
        String path = wallpaperInfo.getLocalAbsolutePath();
        if (path == null && wallpaperInfo.getSmallImageUrl() != null
                && wallpaperInfo.getSmallImageUrl().startsWith("file://")) {
            path = wallpaperInfo.getSmallImageUrl().substring("file://".length());
        }
        return path != null && new File(path).isFile();
    }

    /**
     * The title a wallpaper file gets in the media library: its name without the extension.
     */
    public static String getImageTitle(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * Media library values describing the image file: path, names, type, size, dimensions and
     * times.
     */
    public static ContentValues toImageValues(File file) {
        ContentValues values = new ContentValues();
        String name = file.getName();
        long now = System.currentTimeMillis() / 1000;
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, getImageTitle(file));
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE,
                name.toLowerCase(Locale.US).endsWith(".png") ? "image/png" : "image/jpeg");
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.DATE_ADDED, now);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth > 0 && bounds.outHeight > 0) {
            values.put(MediaStore.MediaColumns.WIDTH, bounds.outWidth);
            values.put(MediaStore.MediaColumns.HEIGHT, bounds.outHeight);
        }
        return values;
    }
}
