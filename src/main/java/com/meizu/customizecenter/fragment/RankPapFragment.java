/*
 * Shows a ranking grid of wallpapers and loads more when scrolling stops at the end of the list. A
 * tap copies the whole list into BitmapBlurUtil and opens ApplyWallpaperActivity at the tapped
 * position with the list url, hasMore flag, campaign details and tracking extras.
 */
package com.meizu.customizecenter.fragment;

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

public class RankPapFragment extends BaseRankFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    public RankPapFragment() {
        this.tag = "RankPapFragment";
    }

    @Override
    protected void setupGridView() {
        final ViewStub gridRootView = (ViewStub) this.contentView.findViewById(R.id.viewstub_grid_view);
        gridRootView.inflate();

        this.gridView = (GridViewWithHeaderAndFooter) this.contentView.findViewById(R.id.grid_view);
        this.gridView.setSelector(this.getResources().getDrawable(R.color.transparent));
        this.gridView.setOnItemClickListener(this);
        this.gridView.setup();
        this.gridView.setOnScrollListener(this);
        int spacing = this.getResources().getDimensionPixelSize(R.dimen.wallpaper_item_spacing);
        this.gridView.setHorizontalSpacing(spacing);
        this.gridView.setVerticalSpacing(spacing);
        // The adapter is given the same items list the fragment holds, so changes to items show
        // after a data set change.
        this.adapter = new WallpaperGridAdapter(this.getActivity(), this.eventPath, (List) this.items);
        this.gridView.setAdapter(this.adapter);
    }

    @Override
    protected void onDataReset() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every item is cast to WallpaperInfo, so the list is expected to hold only wallpapers;
        // the copy handed to BitmapBlurUtil lets the next screen page through the same items.
        ArrayList<WallpaperInfo> infos = new ArrayList<>();
        for (BaseHomeInfo info : this.items) {
            infos.add((WallpaperInfo) info);
        }
        BitmapBlurUtil.setWallpaperList(infos);
        Intent intent = new Intent(this.getActivity(), ApplyWallpaperActivity.class);
        intent.putExtra("APPLY_WALLPAPER_POSITION", position);
        intent.putExtra("WALLPAPER_TYPE", 1);
        intent.putExtra("url", this.wallpaperUrl);
        intent.putExtra("WALLPAPER_MORE", this.hasMore);
        // Campaign extras are added only when a campaign is set.
        if (this.campaign != null) {
            intent.putExtra("meizu_compaign_id", this.campaign.getCampaignId());
            intent.putExtra("meizu_compaign_task_id", this.campaign.getTaskId());
            intent.putExtra("meizu_compaign_task_type", this.campaign.getTaskType());
            intent.putExtra("meizu_compaign_task_data", this.campaign.getTaskData());
        }
        intent.putExtra("position", position);
        intent.putExtra("event_path", this.eventPath);
        addPageInfo(intent);
        addTrackInfo(intent);
        addSourceInfo(intent);
        this.startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Same rule as the font list: idle, last position visible and hasMore true; e.g. with 30
        // items and last visible 29, loadMore runs.
        if (scrollState == SCROLL_STATE_IDLE
                && (view.getLastVisiblePosition() == view.getCount() - 1) && this.hasMore) {
            this.loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
