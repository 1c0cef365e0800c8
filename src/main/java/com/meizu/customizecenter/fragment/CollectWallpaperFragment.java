package com.meizu.customizecenter.fragment;

import android.support.annotation.NonNull;

/**
 * Wallpapers the user has collected, fetched page by page from the server and removable in bulk.
 * The preview can take a wallpaper out of the collection, so the list is asked for again when
 * the page shows after one was opened.
 */
public class CollectWallpaperFragment extends BaseCloudPapFragment {

    public CollectWallpaperFragment() {
        pageName = "CollectWallpaperFragment";
    }

    @NonNull
    @Override
    protected String getUrlKey() {
        return "WALLPAPER_COLLECTION_URL_KEY";
    }

    @Override
    protected String getDeleteUrlKey() {
        return "WALLPAPER_COLLECTION_DEL_URL_KEY";
    }

    @Override
    protected void onDetailOpened() {
        needsRefresh = true;
    }
}
