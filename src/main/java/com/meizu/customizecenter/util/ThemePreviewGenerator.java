/*
 * Builds two small preview images, one of the home screen and one of the lock screen, from the
 * current wallpapers and saves them as JPEG files once, recording completion in preferences.
 * generatePreviews runs the steps in order: check the done flag, work out a shared sample size,
 * decode both wallpapers, extract a tint color from each, load overlay layers for the Flyme
 * version, scale them, composite, save and recycle. The decoded bitmaps sit in fields shared
 * between these steps, and generatePreviews is synchronized so two calls never use those fields at
 * once. clearDirectory separately empties a directory.
 */
package com.meizu.customizecenter.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.meizu.color.ColorExtractor;
import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.common.AppConstants;
import com.meizu.customizecenter.common.wallpaper.common.WallpaperConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ThemePreviewGenerator {

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object.
     * The first context passed is kept for every later caller.
     */
    public static volatile ThemePreviewGenerator instance = null;
    private Context context;
    private Bitmap bgWallpaper, lockWallpaper, lockText, previewLock,
            previewHome, homeText;
    private Bitmap homeIcons;
    private int lockColor, homeColor;
    private File cacheDir;

    public ThemePreviewGenerator(Context context) {
        this.context = context;
    }

    public static ThemePreviewGenerator getInstance(Context context) {
        if (instance == null) {
            synchronized (ThemePreviewGenerator.class) {
                if (instance == null) {
                    instance = new ThemePreviewGenerator(context);
                }
            }
        }
        return instance;
    }

    public synchronized void generatePreviews() {
        if (isPreviewDone("guide_page_preview_done")) {
            return;
        }

        // One Options object serves every decode below, so the wallpapers and the overlay layers
        // are all sampled by the same factor.
        Options options = createDecodeOptions();

        this.bgWallpaper = BitmapFactory.decodeFile(WallpaperConstants.HOME_WALLPAPER_PATH,
                options);
        this.lockWallpaper = BitmapFactory.decodeFile(
                WallpaperConstants.LOCK_WALLPAPER_PATH, options);
        // Returning before the flag is written means the next call tries again from the start.
        if (bgWallpaper == null || lockWallpaper == null) {
            return;
        }

        ColorExtractor homeAnalyzer = new ColorExtractor(bgWallpaper);
        ColorExtractor lockAnalyzer = new ColorExtractor(lockWallpaper);
        this.homeColor = homeAnalyzer.getMainColor();
        // Home uses the extractor's main color, while lock uses the color of a region whose bottom
        // bound comes from CommonUtils.
        this.lockColor = lockAnalyzer.getRegionColor(lockAnalyzer.getRegion(0.0f, 0.0f, 1.0f,
                CommonUtils.getColorRegionBottom(context)));

        loadLayers(options);
        if (lockText == null || homeText == null || homeIcons == null) {
            return;
        }

        this.previewLock = composite(lockWallpaper, null, lockText,
                lockColor);
        this.previewHome = composite(bgWallpaper, homeIcons, homeText,
                homeColor);

        saveBitmap(previewHome, AppConstants.PREVIEW_DIR,
                "small_homepage_preview.jpg");
        saveBitmap(previewLock, AppConstants.PREVIEW_DIR,
                "small_lock_view_preview.jpg");

        // Written after both save attempts, so any earlier return leaves the flag false and a
        // later call retries.
        PrefUtil.putBoolean(context,
                "guide_page_preview_done", true);

        // The two composited previews are already recycled inside saveBitmap, so only the sources
        // and layers are released here.
        recycleBitmaps();
    }

    private void loadLayers(Options options) {

        switch (SystemUtils.getFlymeVersion()) {
            case 5:
                homeIcons = BitmapFactory.decodeResource(context.getResources(),
                        AppResources.DrawableRes.flyme5_preview_home_icons, options);
                homeText = BitmapFactory.decodeResource(
                        context.getResources(), AppResources.DrawableRes.flyme5_preview_home_text,
                        options);
                lockText = BitmapFactory.decodeResource(context.getResources(),
                        AppResources.DrawableRes.flyme5_preview_lock_text, options);
                break;
            case 6:
                homeIcons = BitmapFactory.decodeResource(context.getResources(),
                        AppResources.DrawableRes.preview_homepage, options);
                homeText = BitmapFactory.decodeResource(
                        context.getResources(), AppResources.DrawableRes.preview_text,
                        options);
                lockText = BitmapFactory.decodeResource(context.getResources(),
                        AppResources.DrawableRes.preview_lock_text, options);
                break;
            // On a Flyme version other than 5 or 6, nothing is decoded and scaling is skipped, so
            // the null check in generatePreviews stops the run.
            default:
                return;
        }
        scaleLayers();
    }

    private void scaleLayers() {
        // Only the widths are compared. When they differ, all three layers, including the home
        // ones, are stretched to the lock wallpaper's width and height.
        if (lockWallpaper.getWidth() != lockText.getWidth()) {
            lockText = Bitmap.createScaledBitmap(lockText,
                    lockWallpaper.getWidth(), lockWallpaper.getHeight(), false);
            homeIcons = Bitmap.createScaledBitmap(homeIcons,
                    lockWallpaper.getWidth(), lockWallpaper.getHeight(), false);
            homeText = Bitmap.createScaledBitmap(homeText,
                    lockWallpaper.getWidth(), lockWallpaper.getHeight(), false);
        }
    }

    private Bitmap composite(Bitmap bg, Bitmap layer, Bitmap text, int color) {
        Bitmap result = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(), bg.getConfig());

        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bg, new Matrix(), null);

        Paint paint = new Paint();
        // SRC_IN keeps the text bitmap's alpha but replaces its color, so the text is drawn
        // entirely in the extracted color. The icon layer is drawn without this paint and keeps
        // its own colors.
        paint.setColorFilter(new PorterDuffColorFilter(color,
                PorterDuff.Mode.SRC_IN));
        if (layer != null) {
            canvas.drawBitmap(layer, 0f, 0f, null);
        }
        canvas.drawBitmap(text, 0f, 0f, paint);

        return result;
    }

    private void saveBitmap(Bitmap bmp, String dir, String fileName) {
        try {
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdir();
            }
            // dir and fileName are joined directly, so dir must end with a separator. mkdir above
            // creates only the last directory level.
            FileOutputStream out = new FileOutputStream(dir + fileName);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            SystemUtils.recycleBitmap(bmp);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }
    }

    private Options createDecodeOptions() {
        int windowWidth = context.getResources().getDimensionPixelSize(
                AppResources.DimenRes.theme_preview_width);
        int windowHeight = context.getResources().getDimensionPixelSize(
                AppResources.DimenRes.theme_preview_height);

        Options option = new Options();
        // This first decode only reads the bounds of the preview_homepage resource, and that size,
        // not the wallpapers' size, sets the sample factor.
        option.inJustDecodeBounds = true;

        BitmapFactory.decodeResource(context.getResources(),
                AppResources.DrawableRes.preview_homepage, option);

        option.inSampleSize = calculateSampleSize(option, windowWidth,
                windowHeight);
        option.inDither = false;
        // A null config lets the decoder choose the pixel format.
        option.inPreferredConfig = null;
        option.inJustDecodeBounds = false;

        return option;
    }

    /**
     * The factor doubles while both halved dimensions, divided by it, still exceed their limits.
     * Example: bounds 1440x2560 with limits 360x640 give halves 720x1280; 720 > 360 and 1280 >
     * 640, so the factor becomes 2; then 360 is not above 360, so 2 is returned. If only one half
     * exceeds its limit, the loop never runs and the result is 1.
     */
    public int calculateSampleSize(Options option, int maxWidth, int maxHeight) {

        final int height = option.outHeight;
        final int width = option.outWidth;
        int inSampleSize = 1;

        if (height > maxHeight || width > maxWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfWidth / inSampleSize > maxWidth)
                    && (halfHeight / inSampleSize > maxHeight)) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Returns true only when the directory exists and lists at least one entry. A missing
     * directory is created and false is returned, so clearDirectory has nothing to delete.
     */
    private Boolean prepareDirectory(String filePath) {
        cacheDir = new File(filePath);
        if (!cacheDir.exists() || cacheDir.listFiles() == null
                || cacheDir.listFiles().length <= 0) {
            if (!cacheDir.exists()) {
                cacheDir.mkdir();
            }
            return false;
        }
        return true;
    }

    public void clearDirectory(String dir) {
        if (prepareDirectory(dir)) {
            File[] files = cacheDir.listFiles();
            // Deletes only the direct entries of the directory.
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    private void recycleBitmaps() {
        SystemUtils.recycleBitmap(homeIcons);
        SystemUtils.recycleBitmap(homeText);
        SystemUtils.recycleBitmap(lockWallpaper);
        SystemUtils.recycleBitmap(lockText);
        SystemUtils.recycleBitmap(bgWallpaper);
    }

    /**
     * Reads the flag from the "com.meizu.customizecenter.client" preferences file, treating a key
     * that was never written as false.
     */
    private boolean isPreviewDone(String prefRef) {
        SharedPreferences sharedPref = context.getSharedPreferences(
                "com.meizu.customizecenter.client", Context.MODE_PRIVATE);
        boolean isDone = sharedPref.getBoolean(prefRef, false);
        return isDone;
    }

}
