/*
 * Declares the calls the wallpaper preview uses to start work (detail, list pages, download,
 * thumbnails, cancel) and the calls that report results back to the view; ApplyWallpaperPresenter
 * implements it.
 */
package com.meizu.customizecenter.modules.wallpaperPreview.presenter;

import android.graphics.Bitmap;

import com.meizu.customizecenter.model.wallpaper.WallpaperInfo;

import java.util.ArrayList;

public interface IApplyWallpaperPresenter
{
    public abstract void loadDetail(String wallpaperId);

    public abstract void loadList(String listId, String listUrl, int page, int pageSize);

    /**
     * A code of 0 is a network error; any other code is the server's, with its message for the
     * error display.
     */
    public abstract void onApplyResult(String url, int code, String message);

    public abstract void showWallpapers(ArrayList<WallpaperInfo> wallpapers);

    /**
     * True sets the view's refreshing state and false clears it.
     */
    public abstract void showLoadingState(boolean refreshing);

    public abstract void saveWallpaper(WallpaperInfo wallpaperInfo);

    public abstract void showProgress();

    public abstract void showIndex(int index);

    /**
     * Returns whether the wallpaper with this id is already downloaded, as reported by the model
     * in the implementation.
     */
    public abstract boolean checkDownloaded(long id);

    public abstract void release();

    public abstract void loadWallpaperInfo(WallpaperInfo wallpaperInfo);

    public abstract void showBitmap(Bitmap bitmap);

    public abstract void onBitmapError(Throwable throwable);
}
