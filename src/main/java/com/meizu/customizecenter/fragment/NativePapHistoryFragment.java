/*
 * Trims the server's wallpaper history for the base cloud fragment by dropping every entry whose
 * id is among the wallpaper ids in the local database. It hands the base class the config keys for
 * the history and delete requests and the wallpaper content provider's URI. Playback suppression
 * is a static flag on BitmapBlurUtil, so whatever one instance sets is seen process-wide.
 */
package com.meizu.customizecenter.fragment;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.dao.PapContentProvider;
import com.meizu.customizecenter.common.wallpaper.common.BitmapBlurUtil;
import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.model.wallpaper.WallpaperInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Server-side wallpaper history, paged, leaving out wallpapers that are saved on the device.
 */
public class NativePapHistoryFragment extends BaseCloudPapFragment {

    public NativePapHistoryFragment() {
        pageName = "NativePapHistoryFragment";
    }

    @Override
    protected List<BaseHomeInfo> filterHistory(List<BaseHomeInfo> parsedList) {
        // The local ids are read once, before the loop. contains() then scans this list for each
        // parsed item, so the cost grows with both list sizes.
        List<Long> localIds = CustomizeCenterApplication.getDatabaseHelper().getWallpaperIds();
        List<BaseHomeInfo> filtered = new ArrayList<BaseHomeInfo>();
        for (BaseHomeInfo info : parsedList) {
            // Every parsed item is cast to WallpaperInfo, so the list must hold only wallpapers.
            // Order is kept: for parsed ids 5, 7, 9 and local ids 7, the result is 5, 9.
            if (!localIds.contains(((WallpaperInfo) info).getId())) {
                filtered.add(info);
            }
        }
        return filtered;
    }

    @NonNull
    @Override
    protected String getUrlKey() {
        return "WALLPAPER_HISTORY_URL_KEY";
    }

    @Override
    protected String getDeleteUrlKey() {
        return "WALLPAPER_HISTORY_DELETE_URL_KEY";
    }

    @Override
    protected Uri getContentUri() {
        return PapContentProvider.CONTENT_URI;
    }

    /**
     * Backed by the static BitmapBlurUtil.enabled, shared with the account page's wallpaper count.
     */
    @Override
    protected boolean isPlaybackSuppressed() {
        return BitmapBlurUtil.enabled;
    }

    @Override
    protected void resumePlayback() {
        // Writes the shared static flag, so every other reader of BitmapBlurUtil.enabled sees
        // playback resumed too.
        BitmapBlurUtil.enabled = false;
    }

    @Override
    protected void suppressPlayback() {
        BitmapBlurUtil.enabled = true;
    }
}
