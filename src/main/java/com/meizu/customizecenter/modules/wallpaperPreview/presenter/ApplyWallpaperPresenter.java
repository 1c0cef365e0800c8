/*
 * Connects the wallpaper preview view to an ApplyWallpaperModel. Requests from the view, such as
 * detail, list pages, download, thumbnail and cancel, are forwarded to the model. The model gets
 * this presenter when it is built, and the presenter's show and on methods pass results on to the
 * view. Progress shown through showProgress is hidden again by onApplyResult and showWallpapers.
 */
package com.meizu.customizecenter.modules.wallpaperPreview.presenter;

import android.app.Activity;
import android.graphics.Bitmap;

import com.meizu.customizecenter.model.wallpaper.WallpaperInfo;
import com.meizu.customizecenter.modules.wallpaperPreview.model.ApplyWallpaperModel;
import com.meizu.customizecenter.modules.wallpaperPreview.model.IApplyWallpaperModel;
import com.meizu.customizecenter.modules.wallpaperPreview.view.IApplyWallpaperView;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.NetworkUtils;

import java.util.ArrayList;

public class ApplyWallpaperPresenter
  implements IApplyWallpaperPresenter
{
  private static final String TAG = ApplyWallpaperPresenter.class.getSimpleName();
  private Activity activity;
  private IApplyWallpaperModel model;
  private IApplyWallpaperView view;

  public ApplyWallpaperPresenter(IApplyWallpaperView view)
  {
    // The activity is taken from the view once. It is used only for the network check in
    // loadDetail.
    this.activity = view.getActivity2();
    // The view field is assigned only after this line, so it is still null while the model's
    // constructor runs.
    this.model = new ApplyWallpaperModel(this);
    this.view = view;
  }

  public void loadDetail(String wallpaperId)
  {
    // With no network nothing happens: the view shows no loading state and the model gets no
    // request.
    if (NetworkUtils.isNetworkAvailable(this.activity))
    {
      this.view.showLoading();
      this.model.loadDetail(wallpaperId);
    }
  }

  public void loadList(String listId, String listUrl, int page, int pageSize)
  {
    this.model.loadList(listId, listUrl, page, pageSize);
  }

  /**
   * Progress is hidden first in both branches. Code 0 calls initViews. Any other code goes to
   * showError with the url, code and message unchanged.
   */
  public void onApplyResult(String url, int code, String message)
  {
    this.view.hideProgress();
    if (code == 0)
      this.view.initViews();
    else
      this.view.showError(url, code, message);
  }

  public void showWallpapers(ArrayList<WallpaperInfo> wallpapers)
  {
    this.view.hideProgress();
    this.view.showWallpapers(wallpapers);
  }

  public void showLoadingState(boolean refreshing)
  {
    this.view.setRefreshing(refreshing);
  }

  public void saveWallpaper(WallpaperInfo wallpaperInfo)
  {
    this.model.download(wallpaperInfo);
  }

  public void showProgress()
  {
    this.view.showProgress();
  }

  public void showIndex(int index)
  {
    this.view.showIndex(index);
  }

  /**
   * Answers directly from the model, with no view involved.
   */
  public boolean checkDownloaded(long id)
  {
    return this.model.isDownloaded(id);
  }

  public void loadWallpaperInfo(WallpaperInfo wallpaperInfo)
  {
    this.model.loadThumbnail(wallpaperInfo);
  }

  public void showBitmap(Bitmap bitmap)
  {
    this.view.showBitmap(bitmap);
  }

  /**
   * Only a fixed text is logged; the throwable is neither logged nor passed to the view.
   */
  public void onBitmapError(Throwable throwable)
  {
    Logger.error(TAG, "get small bitmap fail");
  }

  /**
   * Cancels the model's outstanding requests; the view and model references stay set.
   */
  public void release()
  {
    this.model.cancelRequest();
  }
}
