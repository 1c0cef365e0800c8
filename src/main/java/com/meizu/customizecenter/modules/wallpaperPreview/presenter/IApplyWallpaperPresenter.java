package com.meizu.customizecenter.modules.wallpaperPreview.presenter;

import android.graphics.Bitmap;

import com.meizu.customizecenter.model.wallpaper.WallpaperInfo;

import java.util.ArrayList;

/**
 * Methods that start work are passed to the model, and methods that report results or state are
 * passed to the view; the implementation keeps no state of its own.
 */
public interface IApplyWallpaperPresenter
{
    public abstract void applyWallpaper(String s);

    public abstract void cropWallpaper(String s, String t, int i, int j);

    /**
     * A code of 0 means success; any other code comes with a message and detail for the error
     * display.
     */
    public abstract void onApplyResult(String message, int code, String detail);

    public abstract void showWallpapers(ArrayList<WallpaperInfo> wallpapers);

    public abstract void showLoadingState(boolean refreshing);

    public abstract void saveWallpaper(WallpaperInfo wallpaperInfo);

    public abstract void showProgress();

    public abstract void showIndex(int index);

    public abstract boolean checkDownloaded(long id);

    public abstract void release();

    public abstract void loadWallpaperInfo(WallpaperInfo wallpaperInfo);

    public abstract void showBitmap(Bitmap bitmap);

    public abstract void onBitmapError(Throwable throwable);
}
