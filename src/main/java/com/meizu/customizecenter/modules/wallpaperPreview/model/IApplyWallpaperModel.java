/*
 * Model operations for wallpaper preview: load a wallpaper's detail or a list page, cancel the
 * pending request, fetch thumbnails, download, and check for a downloaded file.
 */
package com.meizu.customizecenter.modules.wallpaperPreview.model;

import com.meizu.customizecenter.model.wallpaper.WallpaperInfo;

public interface IApplyWallpaperModel {


    void loadDetail(String wallpaperId);

    void loadList(String listId, String listUrl, int page, int pageSize);

    void cancelRequest();

    void loadThumbnail(WallpaperInfo wallpaperInfo);

    void download(WallpaperInfo wallpaperInfo);

    boolean isDownloaded(long wallpaperId);
}
