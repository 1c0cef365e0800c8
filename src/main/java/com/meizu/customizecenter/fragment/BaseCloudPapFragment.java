/*
 * Shows the wallpapers the server keeps for the account in a grid, through WallpaperGridAdapter;
 * each page's answer is parsed into WallpaperInfo items. Opening one stores every shown wallpaper
 * with BitmapBlurUtil as one list and starts ApplyWallpaperActivity at the clicked index. Deleting
 * sends a form with the common parameters, the access token and the selected wallpapers' ids
 * joined by commas.
 */
package com.meizu.customizecenter.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.adapter.SelectableListAdapter;
import com.meizu.customizecenter.adapter.WallpaperGridAdapter;
import com.meizu.customizecenter.common.wallpaper.common.BitmapBlurUtil;
import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.model.wallpaper.WallpaperInfo;
import com.meizu.customizecenter.modules.wallpaperPreview.view.ApplyWallpaperActivity;
import com.meizu.customizecenter.util.JsonParser;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Wallpapers the server keeps for the account (download history, collection): a click opens the
 * preview, the delete sends the selected wallpapers' ids.
 */
public abstract class BaseCloudPapFragment extends BaseOnlineThemeFragment {

    @NonNull
    @Override
    protected SelectableListAdapter createAdapter(List<BaseHomeInfo> infos) {
        // The raw cast assumes every item is a WallpaperInfo, as parseResponse here produces;
        // pageName is handed to the adapter as well.
        return new WallpaperGridAdapter(getActivity(), pageName, (List) infos);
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
        // The whole list travels through BitmapBlurUtil rather than the intent; the intent carries
        // only indices and the page name.
        BitmapBlurUtil.setWallpaperList(wallpapers);
        Intent intent = new Intent(getActivity(), ApplyWallpaperActivity.class);
        // The clicked index is sent under two keys, the preview's start position and the common
        // position extra.
        intent.putExtra("APPLY_WALLPAPER_POSITION", i);
        intent.putExtra("WALLPAPER_TYPE", 1);
        intent.putExtra("position", i);
        intent.putExtra("event_path", pageName);
        startActivity(intent);
    }

    @Override
    protected LinkedList<BasicNameValuePair> buildRequestParams(List<BaseHomeInfo> infos) {
        List<String> ids = new ArrayList<String>();
        for (BaseHomeInfo info : infos) {
            // Ids go into the form as text: ids 12 and 40 become ids=12,40 once buildListParams
            // joins them.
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
    protected String getMultiSelectionTitle() {
        return getString(AppResources.StringIds.multi_selection_pap_title);
    }

    @Override
    protected String getDeleteHint(int num) {
        // The plural form is chosen by num and then num is filled in, so deleting 1 wallpaper and
        // deleting 5 can read differently.
        return String.format(getResources().getQuantityString(AppResources.PluralRes.local_delete_pap, num), num);
    }
}
