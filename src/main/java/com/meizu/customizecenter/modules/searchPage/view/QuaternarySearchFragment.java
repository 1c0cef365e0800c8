/*
 * Lists the wallpapers a search found in a grid with equal spacing between cells. setupListView
 * fills the base fragment's content view with the grid and points its adapter at the shared items
 * list, which the base class fills a page at a time. A click gathers every wallpaper loaded so far
 * into one list for BitmapBlurUtil and then starts ApplyWallpaperActivity at the clicked index.
 * The search's track params go along with it.
 */
package com.meizu.customizecenter.modules.searchPage.view;

import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.meizu.customizecenter.R;
import com.meizu.customizecenter.adapter.WallpaperGridAdapter;
import com.meizu.customizecenter.common.wallpaper.common.BitmapBlurUtil;
import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.model.wallpaper.WallpaperInfo;
import com.meizu.customizecenter.modules.wallpaperPreview.view.ApplyWallpaperActivity;
import com.meizu.customizecenter.widget.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * The search page's fourth tab: the wallpapers found; a wallpaper opens the preview over the
 * wallpapers found so far.
 */
public class QuaternarySearchFragment extends SearchResultFragment implements AdapterView.OnItemClickListener {

    /**
     * The base fragment sends this type with every page request, so only wallpaper results reach
     * items.
     */
    @Override
    protected String getSearchContentType() {
        return "wallpapers";
    }

    @Override
    protected AbsListView setupListView() {
        ((ViewStub) contentView.findViewById(R.id.viewstub_grid_view)).inflate();
        GridViewWithHeaderAndFooter gridView = (GridViewWithHeaderAndFooter) contentView.findViewById(R.id.grid_view);
        int spacing = getResources().getDimensionPixelSize(R.dimen.wallpaper_item_spacing);
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
        gridView.setSelector(getResources().getDrawable(R.color.transparent));
        gridView.setOnItemClickListener(this);
        // The adapter reads the same items list the base class clears and extends, so its
        // notifyDataSetChanged after each page is enough to show new rows.
        adapter = new WallpaperGridAdapter(getActivity(), getItemEventPath(), (List) items);
        gridView.setAdapter(adapter);
        return gridView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position with no loaded result behind it is ignored rather than read past the end of
        // items.
        if (position >= items.size()) {
            return;
        }
        ArrayList<WallpaperInfo> infos = new ArrayList<>();
        // Each item is cast to WallpaperInfo, which holds only because this tab asks for
        // wallpapers; any other type here would throw ClassCastException.
        for (BaseHomeInfo info : items) {
            infos.add((WallpaperInfo) info);
        }
        // The whole list goes through BitmapBlurUtil rather than the intent, and it is set before
        // startActivity so it is in place when the preview opens.
        BitmapBlurUtil.setWallpaperList(infos);
        Intent intent = new Intent(getActivity(), ApplyWallpaperActivity.class);
        intent.putExtra("APPLY_WALLPAPER_POSITION", position);
        intent.putExtra("WALLPAPER_TYPE", 1);
        intent.putExtra("WALLPAPER_MORE", false);
        intent.putExtra("position", position);
        intent.putExtra("event_path", getItemEventPath());
        putTrackParams(intent);
        startActivity(intent);
    }
}
