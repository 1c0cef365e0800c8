package com.meizu.customizecenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.meizu.customizecenter.adapter.RingtoneListAdapter;
import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.model.label.SearchLabel;
import com.meizu.customizecenter.modules.searchPage.model.OneSearchResultModel;
import com.meizu.customizecenter.modules.searchPage.presenter.IOneSearchResultPresenter;
import com.meizu.customizecenter.util.IntentKeys;
import com.meizu.customizecenter.util.ModuleConstants;
import com.meizu.customizecenter.widget.ListViewWithLoadingFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Ringtone search screen, opened from the ringtone rank, category and special screens, also when
 * they pick a ringtone for another app. Results fill a list, a page at a time as the user
 * scrolls; a tap plays or picks a ringtone, a hot label opens its ringtone list. Playing stops
 * when the query changes or the page is left.
 */
public class SearchRingtoneActivity extends SearchBaseActivity implements IOneSearchResultPresenter {
    private final List<BaseHomeInfo> ringtones = new ArrayList<>();
    /**
     * The search a played ringtone was found by (search_id, search_type, search_content), added to
     * each ringtone's stats; the base keeps it up to date.
     */
    private final HashMap<String, String> statsParams = new HashMap<>();
    private RingtoneListAdapter adapter;
    private OneSearchResultModel resultModel;

    public SearchRingtoneActivity() {
        super();
        this.pageName = "SearchRingtoneActivity";
    }

    public HashMap<String, String> getStatsParams() {
        return statsParams;
    }

    @Override
    protected View createHeaderView() {
        View view = getLayoutInflater().inflate(R.layout.list_view, null);
        ListViewWithLoadingFooter listView = (ListViewWithLoadingFooter) view.findViewById(R.id.list_view);
        listView.addFooterView(loadingFooterView, null, false);
        listView.setOnScrollListener(this);
        statsParams.put("event_path", pageName);
        adapter = new RingtoneListAdapter(this, ringtones, statsParams);
        listView.setAdapter(adapter);
        resultModel = new OneSearchResultModel(this);
        return view;
    }

    @Override
    protected void onSearchRequested(String key, boolean fromScrolling) {
        showLoading(fromScrolling);
        resultModel.loadResults(key, "ringtones", !fromScrolling, mOffset / mPageSize);
    }

    @Override
    protected void onHotWordSelected(SearchLabel label) {
        Intent intent = new Intent(this, RankMoreActivity.class);
        intent.putExtra("rank_type", ModuleConstants.RankType.RING_RANK.getValue());
        intent.putExtra("title", label.getName());
        intent.putExtra("url", label.getUrl());
        intent.putExtra("need_create_search_menu", false);
        intent.putExtra("only_get_ringtone_uri", isOnlyGetRingtoneUri());
        intent.putExtra("search_type", IntentKeys.EventPathType.SEARCH_TAB.getValue());
        intent.putExtra("search_id", searchId);
        intent.putExtra("search_label_id", String.valueOf(label.getId()));
        intent.putExtra("search_content", label.getName());
        putCampaignExtras(intent);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CustomizeCenterApplication.getRingtoneManager().stopPlaying();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
            ringtones.clear();
        }
        ringtones.addAll(results);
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
        mHasMore = false;
        if (isRefresh) {
            ringtones.clear();
            adapter.notifyDataSetChanged();
            showNoResult();
            CustomizeCenterApplication.getCacheHelper().trackSearchEvent("search_no_result", pageName, searchId, searchType, getSearchText(), null);
        } else {
            showFooter(false);
        }
    }

    @Override
    protected String getHistoryCacheKey() {
        return "ringtone_search_history_key";
    }

    @Override
    protected String getHotCacheKey() {
        return "RING_SEARCH_LABEL_URL_KEY";
    }

    @Override
    protected String getAssociatedCacheKey() {
        return "RING_SEARCH_SUGGESTION_URL_KEY";
    }

    @Override
    protected int getHintResId() {
        return R.string.search_ringtone_hint;
    }
}
