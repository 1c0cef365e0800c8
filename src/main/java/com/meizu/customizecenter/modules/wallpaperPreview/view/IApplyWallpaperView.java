/*
 * Screen-side contract for the wallpaper preview. It adds list, progress, bitmap and index display
 * to the base view; ApplyWallpaperPresenter also calls inherited methods such as showLoading,
 * showError and getActivity2.
 */
package com.meizu.customizecenter.modules.wallpaperPreview.view;

import android.graphics.Bitmap;

import com.meizu.customizecenter.model.wallpaper.WallpaperInfo;
import com.meizu.customizecenter.modules.base.view.IBaseView;

import java.util.ArrayList;

public interface IApplyWallpaperView extends IBaseView {

	public abstract void showWallpapers(ArrayList<WallpaperInfo> wallpapers);

	public abstract void showProgress();

	public abstract void hideProgress();

	public abstract void showBitmap(Bitmap bitmap);

	public abstract void showIndex(int index);
}
