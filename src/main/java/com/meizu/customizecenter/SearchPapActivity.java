/*
 * Searches online wallpapers for the typed query and shows them in a spaced grid that grows a page
 * at a time. Requests go through OneSearchResultModel with fromScrolling deciding refresh or
 * append, and the model answers through onResultsLoaded or onResultFailed. Both callbacks update
 * the wallpapers list that the adapter reads. A tap hands the whole list found so far to the
 * preview through BitmapBlurUtil, with only the tapped position in the intent. A hot label opens
 * the wallpaper rank list, carrying campaign extras like the preview does.
 */
package com.meizu.customizecenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.meizu.customizecenter.adapter.WallpaperGridAdapter;
import com.meizu.customizecenter.common.wallpaper.common.BitmapBlurUtil;
import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.model.label.SearchLabel;
import com.meizu.customizecenter.model.wallpaper.WallpaperInfo;
import com.meizu.customizecenter.modules.searchPage.model.OneSearchResultModel;
import com.meizu.customizecenter.modules.searchPage.presenter.IOneSearchResultPresenter;
import com.meizu.customizecenter.modules.wallpaperPreview.view.ApplyWallpaperActivity;
import com.meizu.customizecenter.util.IntentKeys;
import com.meizu.customizecenter.util.ModuleConstants;
import com.meizu.customizecenter.widget.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * Wallpaper search screen, opened from the wallpaper rank, category and special screens (with the
 * campaign the user came for, if any). Results fill a grid, a page at a time as the user
 * scrolls; a wallpaper opens the preview over the wallpapers found, a hot label its wallpaper
 * list.
 */
public class SearchPapActivity extends SearchBaseActivity implements IOneSearchResultPresenter {
    /**
     * Results of the current query in shown order, shared with the adapter and copied for the
     * preview.
     */
    private final List<BaseHomeInfo> wallpapers = new ArrayList<>();
    private WallpaperGridAdapter adapter;
    private OneSearchResultModel resultModel;

    /**
     * pageName tags this screen in the adapter, in the event_path extras and in the statistics.
     */
    public SearchPapActivity() {
        super();
        this.pageName = "SearchPapActivity";
    }

    @Override
    protected View createHeaderView() {
        View view = getLayoutInflater().inflate(R.layout.grid_view, null);
        GridViewWithHeaderAndFooter gridView = (GridViewWithHeaderAndFooter) view.findViewById(R.id.grid_view);
        // The same pixel spacing is used between columns and between rows.
        int spacing = getResources().getDimensionPixelSize(R.dimen.wallpaper_item_spacing);
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
        // The footer is added as not selectable but still takes the position after the last
        // wallpaper.
        gridView.addFooterView(loadingFooterView, null, false);
        gridView.setSelector(getResources().getDrawable(R.color.transparent));
        gridView.setOnScrollListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                openPreview(position);
            }
        });
        // The list is passed as a raw List so the BaseHomeInfo list can be handed to this adapter;
        // both read the same list object.
        adapter = new WallpaperGridAdapter(this, pageName, (List) wallpapers);
        gridView.setAdapter(adapter);
        // The model is created here, so later searches and onDestroy depend on this method having
        // run.
        resultModel = new OneSearchResultModel(this);
        return view;
    }

    /**
     * The preview pages through the wallpapers found so far; it loads no more of them.
     */
    private void openPreview(int position) {
        // A tap on the footer position is ignored.
        if (position >= wallpapers.size()) {
            return;
        }
        // Builds a fresh WallpaperInfo list in the same order, so the preview position matches the
        // grid position.
        ArrayList<WallpaperInfo> infos = new ArrayList<>();
        for (BaseHomeInfo info : wallpapers) {
            infos.add((WallpaperInfo) info);
        }
        // The list is handed over through BitmapBlurUtil rather than the intent; the intent
        // carries only the position.
        BitmapBlurUtil.setWallpaperList(infos);
        Intent intent = new Intent(this, ApplyWallpaperActivity.class);
        intent.putExtra("APPLY_WALLPAPER_POSITION", position);
        intent.putExtra("WALLPAPER_TYPE", 1);
        // WALLPAPER_MORE false matches the rule above that the preview loads no more wallpapers.
        intent.putExtra("WALLPAPER_MORE", false);
        intent.putExtra("position", position);
        intent.putExtra("event_path", pageName);
        // The campaign the user came for goes with the preview, as it does with a hot label.
        putCampaignExtras(intent);
        attachSearchParams(intent);
        startActivity(intent);
    }

    @Override
    protected void onSearchRequested(String key, boolean fromScrolling) {
        showLoading(fromScrolling);
        // A new query refreshes and a scroll load appends. The page index is offset divided by
        // page size, so offset 60 with page size 20 asks for page 3.
        resultModel.loadResults(key, "wallpapers", !fromScrolling, mOffset / mPageSize);
    }

    @Override
    protected void onHotWordSelected(SearchLabel label) {
        Intent intent = new Intent(this, RankMoreActivity.class);
        // Opens the wallpaper rank list at the label's url. The search_ extras link its events to
        // this search and this label.
        intent.putExtra("rank_type", ModuleConstants.RankType.PAP_RANK.getValue());
        intent.putExtra("title", label.getName());
        intent.putExtra("url", label.getUrl());
        intent.putExtra("need_create_search_menu", false);
        intent.putExtra("search_type", IntentKeys.EventPathType.SEARCH_TAB.getValue());
        intent.putExtra("search_id", searchId);
        intent.putExtra("search_label_id", String.valueOf(label.getId()));
        intent.putExtra("search_content", label.getName());
        putCampaignExtras(intent);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any result load still pending for this screen.
        resultModel.cancel();
    }

    @Override
    public void onLoadingChanged(boolean loading) {
    }

    @Override
    public void onResultsLoaded(List<BaseHomeInfo> results, boolean isRefresh) {
        // Results for a box emptied meanwhile are dropped, and the hot labels come back.
        if (TextUtils.isEmpty(getSearchText())) {
            switchMode(0, false);
            return;
        }
        if (isRefresh) {
            // Only a refresh clears the list; a next page is appended after the wallpapers already
            // shown.
            wallpapers.clear();
        }
        wallpapers.addAll(results);
        adapter.notifyDataSetChanged();
        // A full page may have more behind it.
        mHasMore = results.size() >= OneSearchResultModel.PAGE_SIZE;
        switchPanel(2);
        showFooter(mHasMore);
    }

    /**
     * Code 0 means nothing found (a first page) or nothing more (a next one); any other code
     * shows the no-network layer, or for a next page the retry hint in the footer.
     */
    @Override
    public void onResultFailed(String url, int errCode, String errMsg, boolean isRefresh) {
        if (errCode != 0) {
            showError(!isRefresh);
            return;
        }
        // Scrolling requests no more pages after this.
        mHasMore = false;
        if (isRefresh) {
            wallpapers.clear();
            adapter.notifyDataSetChanged();
            showNoResult();
            // An empty first page is logged as search_no_result with the query text.
            CustomizeCenterApplication.getCacheHelper().trackSearchEvent("search_no_result", pageName, searchId, searchType, getSearchText(), null);
        } else {
            // For a next page only the footer goes, and the wallpapers already found stay on
            // screen.
            showFooter(false);
        }
    }

    @Override
    protected String getHistoryCacheKey() {
        // These keys keep wallpaper history, hot labels and suggestions apart from the other
        // search screens.
        return "pap_search_history_key";
    }

    @Override
    protected String getHotCacheKey() {
        return "WALLPAPER_SEARCH_LABEL_URL_KEY";
    }

    @Override
    protected String getAssociatedCacheKey() {
        return "WALLPAPER_SEARCH_SUGGESTION_URL_KEY";
    }

    @Override
    protected int getHintResId() {
        return R.string.search_pap_hint;
    }
}
