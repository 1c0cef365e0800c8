package com.meizu.customizecenter.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.adapter.SelectableListAdapter;
import com.meizu.customizecenter.adapter.WallpaperGridAdapter;
import com.meizu.customizecenter.common.dao.PapContentProvider;
import com.meizu.customizecenter.common.wallpaper.common.BitmapBlurUtil;
import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.model.wallpaper.WallpaperInfo;
import com.meizu.customizecenter.modules.wallpaperPreview.view.ApplyWallpaperActivity;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.PrefUtil;
import com.meizu.customizecenter.util.SystemUtils;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Server-side wallpaper history, paged, leaving out wallpapers that are saved on the device.
 */
public class NativePapHistoryFragment extends BaseOnlineThemeFragment {

    public NativePapHistoryFragment() {
        pageName = "NativePapHistoryFragment";
    }

    @NonNull
    @Override
    protected SelectableListAdapter createAdapter(List<BaseHomeInfo> infos) {
        return new WallpaperGridAdapter(getActivity(), pageName, (List) infos);
    }

    @Override
    protected List<BaseHomeInfo> filterHistory(List<BaseHomeInfo> parsedList) {
        List<Long> localIds = CustomizeCenterApplication.getDatabaseHelper().getWallpaperIds();
        List<BaseHomeInfo> filtered = new ArrayList<BaseHomeInfo>();
        for (BaseHomeInfo info : parsedList) {
            if (!localIds.contains(((WallpaperInfo) info).getId())) {
                filtered.add(info);
            }
        }
        return filtered;
    }

    /**
     * The shown wallpapers go to the preview as one list, which opens at the clicked one.
     */
    @Override
    protected void openThemeDetail(List<BaseHomeInfo> visibleItems, int i) {
        ArrayList<WallpaperInfo> wallpapers = new ArrayList<WallpaperInfo>();
        for (BaseHomeInfo info : visibleItems) {
            wallpapers.add((WallpaperInfo) info);
        }
        BitmapBlurUtil.setWallpaperList(wallpapers);
        Intent intent = new Intent(getActivity(), ApplyWallpaperActivity.class);
        intent.putExtra("APPLY_WALLPAPER_POSITION", i);
        intent.putExtra("WALLPAPER_TYPE", 1);
        intent.putExtra("position", i);
        intent.putExtra("event_path", pageName);
        startActivity(intent);
    }

    @NonNull
    @Override
    protected String getUrlKey() {
        return "WALLPAPER_HISTORY_URL_KEY";
    }

    @Override
    protected String getListUrl() {
        return UrlBuilder.buildUrl(false, PrefUtil.getString(getActivity(), getUrlKey()),
                SystemUtils.buildPageParams(getActivity(), pageIndex, pageSize, requestTag));
    }

    @Override
    protected String getDeleteUrlKey() {
        return "WALLPAPER_HISTORY_DELETE_URL_KEY";
    }

    @Override
    protected LinkedList<BasicNameValuePair> buildRequestParams(List<BaseHomeInfo> infos) {
        List<String> ids = new ArrayList<String>();
        for (BaseHomeInfo info : infos) {
            ids.add(String.valueOf(((WallpaperInfo) info).getId()));
        }
        return buildListParams("ids", ids);
    }

    @Override
    protected List<? extends BaseHomeInfo> parseResponse(String response) {
        ArrayList<WallpaperInfo> wallpapers = new ArrayList<WallpaperInfo>();
        JsonParser.parseWallpaperList(response, wallpapers);
        return wallpapers;
    }

    @Override
    protected Uri getContentUri() {
        return PapContentProvider.CONTENT_URI;
    }

    @Override
    protected String getMultiSelectionTitle() {
        return getString(AppResources.StringIds.multi_selection_pap_title);
    }

    @Override
    protected String getDeleteHint(int num) {
        return String.format(getResources().getQuantityString(AppResources.PluralRes.local_delete_pap, num), num);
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
        BitmapBlurUtil.enabled = false;
    }

    @Override
    protected void suppressPlayback() {
        BitmapBlurUtil.enabled = true;
    }
}
