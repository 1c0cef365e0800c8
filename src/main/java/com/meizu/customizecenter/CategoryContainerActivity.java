/*
 * Lists the categories of one rank type as a paged list with a loading footer and opens a
 * RankActivity for the chosen category. loadData cancels any request in flight and sends a paged
 * request built from mUrl, mOffset and mPageSize with the encrypt flag set. The parse listener
 * stores code, message, redirect and mHasMore and turns category JSON into BlockInfo rows, which
 * updateBlocks applies: 300 follows the redirect, 200 replaces or appends rows, other codes report
 * the error. Scrolling idle onto the last row loads the next page while more remain, and the
 * search menu opens the search screen for the rank type.
 */
package com.meizu.customizecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meizu.customizecenter.adapter.CategoryContainerAdapter;
import com.meizu.customizecenter.common.AppConfig;
import com.meizu.customizecenter.util.AppUtils;
import com.meizu.customizecenter.util.SystemUtils;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.ListViewUtils;
import com.meizu.customizecenter.util.BlockUtils;
import com.meizu.customizecenter.util.IntentUtils;
import com.meizu.customizecenter.util.ModuleConstants;
import com.meizu.customizecenter.model.home.BlockInfo;
import com.meizu.customizecenter.model.home.CategoryInfo;
import com.meizu.customizecenter.request.BaseErrorListener;
import com.meizu.customizecenter.request.CustomizeRequest;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.customizecenter.widget.ListViewWithLoadingFooter;

import java.util.ArrayList;
import java.util.List;

public class CategoryContainerActivity extends BaseLoadActivity implements AbsListView.OnScrollListener, CategoryContainerAdapter.OnItemSelectedListener {

    private ListViewWithLoadingFooter listView;

    /**
     * The adapter was built over this very list, so rows are changed in place and announced with
     * notifyDataSetChanged.
     */
    private List<BlockInfo> blockList = new ArrayList<>();

    private CategoryContainerAdapter adapter;

    /**
     * From the "rank_type" extra; it selects stats event names and the search screen, and is
     * passed to RankActivity and to toBlockInfoList.
     */
    private String rankType;

    public CategoryContainerActivity() {
        super();
        mClassName = "CategoryContainerActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getIntent().putExtra("perform_internal", false);
        rankType = getIntent().getStringExtra("rank_type");
        getRecordParams().put("type", rankType);
        getSupportActionBar().setTitle(mTitle);
        setTitle(mTitle);
    }

    @Override
    protected View createContentView() {
        View view = getLayoutInflater().inflate(R.layout.list_view, null);
        listView = (ListViewWithLoadingFooter) view.findViewById(R.id.list_view);
        listView.setOnScrollListener(this);
        listView.setFooterPadding(getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin));
        listView.addLoadingFooter();
        adapter = new CategoryContainerAdapter(this, blockList);
        adapter.setOnItemSelectedListener(this);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        ListViewUtils.attach(listView, adapter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ListViewUtils.detach(listView, adapter);
    }

    @Override
    protected void loadData(final boolean loadMore) {
        // Only one request is kept in flight; a new load cancels the previous one, whether first
        // load or next page.
        CustomizeCenterApplication.getRequestManager().cancelRequest(mRequest);
        if (loadMore) {
            listView.showTextOnly(R.string.loading);
        } else {
            trackIntent();
        }

        BaseErrorListener errorListener = new BaseErrorListener();
        errorListener.setCustomizeErrorListener(new BaseErrorListener.CustomizeErrorListener() {
            @Override
            public void onCustomError(VolleyError error) {
                // A failed first load shows the no-network page; a failed next page resets the
                // footer and calls rollbackPage, as a non-200 next-page response does.
                if (!loadMore) {
                    showNoNetwork();
                } else {
                    listView.showTextOnly(R.string.pull_to_refresh);
                    rollbackPage();
                }
            }
        });

        mRequest = new CustomizeRequest<List<BlockInfo>>(
                UrlBuilder.buildUrl(true, mUrl, SystemUtils.getPagedParams(this, mOffset, mPageSize)),
                errorListener,
                new Response.Listener<List<BlockInfo>>() {

                    @Override
                    public void onResponse(List<BlockInfo> resultList) {

                        handleResponse(resultList);
                    }

                    public void handleResponse(List<BlockInfo> resultList) {
                        updateBlocks(loadMore, resultList);
                    }
                },
                new CustomizeRequest.OnParseListener<List<BlockInfo>>() {
                    @Override
                    public List<BlockInfo> parse(String s) {
                        return parseResponse(s);
                    }

                    public List<BlockInfo> parseResponse(String s) {
                        mResponseCode = JsonParser.getCode(s);
                        mResponseMessage = JsonParser.getMessage(s);
                        mRedirectUrl = JsonParser.getRedirect(s);
                        return parseBlocks(JsonParser.getValue(s));
                    }
                }
        );

        CustomizeCenterApplication.getRequestManager().addRequest(mRequest, true);
    }

    /**
     * Runs on the UI thread after parseBlocks, so mResponseCode, mRedirectUrl and mHasMore already
     * hold this response's values.
     */
    private void updateBlocks(boolean loadMore, List<BlockInfo> resultList) {
        if (mResponseCode == 300) {
            // mUrl is replaced for good, so later pages are requested from the redirect target and
            // the same load is repeated there.
            mUrl = mRedirectUrl;
            loadData(loadMore);
        } else {
            if (mResponseCode == 200) {
                if (!loadMore) {
                    // A fresh load replaces the rows; a next-page load appends to them.
                    blockList.clear();
                }
                // filterDuplicates is given the shown rows and the new rows before the new ones
                // are appended.
                BlockUtils.filterDuplicates(blockList, resultList, mClassName);
                blockList.addAll(resultList);
                adapter.notifyDataSetChanged();
                if (mHasMore) {
                    listView.showTextOnly(R.string.pull_to_refresh);
                } else {
                    listView.hideLoadingFooter();
                }
            } else {
                onServiceError(mRequest.getUrl(), mResponseCode, mResponseMessage);
                if (loadMore) {
                    listView.showTextOnly(R.string.pull_to_refresh);
                    rollbackPage();
                }
            }
            // parseIntent runs after any next-page result or when rows are shown; a first load
            // that ends with an empty list shows the no-result page instead.
            if (loadMore || (blockList != null && blockList.size() != 0)) {
                parseIntent();
            } else {
                showNoResult();
            }
        }
    }

    private List<BlockInfo> parseBlocks(final String rsp) {
        List<BlockInfo> resultList = new ArrayList<>();
        // For non-200 codes an empty list is returned and mHasMore keeps its old value.
        if (mResponseCode == 200) {
            ArrayList<CategoryInfo> categoryInfoList = new ArrayList<CategoryInfo>();
            mHasMore = JsonParser.parseCategories(rsp, categoryInfoList);
            resultList.addAll(AppUtils.toBlockInfoList(rankType, categoryInfoList));
        }
        return resultList;
    }

    @Override
    public void onItemSelected(CategoryInfo categoryInfo, int position) {
        Intent intent = new Intent(CategoryContainerActivity.this, RankActivity.class);
        intent.putExtra("rank_type", rankType);
        // The title joins the display names of rank type and category with one space, e.g. rank
        // type "X" and category "Y" give "X Y".
        intent.putExtra("title", IntentUtils.getDisplayName(this, SystemUtils.getRankTypeName(rankType)) + " " + IntentUtils.getDisplayName(this, categoryInfo.getName()));
        intent.putExtra("url", categoryInfo.getUrl());
        intent.putExtra("only_get_ringtone_uri", mOnlyGetRingtoneUri);
        intent.putExtra("event_path", ModuleConstants.SearchAction.CATEGORY.getValue());
        intent.putExtra("category_id", String.valueOf(categoryInfo.getId()));
        if (mCampaignInfo != null) {
            intent.putExtra("meizu_compaign_id", mCampaignInfo.getCampaignId());
            intent.putExtra("meizu_compaign_task_id", mCampaignInfo.getTaskId());
            intent.putExtra("meizu_compaign_task_type", mCampaignInfo.getTaskType());
            intent.putExtra("meizu_compaign_task_data", mCampaignInfo.getTaskData());
        }
        // The category's own stats map is changed in place, gaining category_id before the event
        // is sent.
        categoryInfo.getStatsProperties().put("category_id", String.valueOf(categoryInfo.getId()));
        CustomizeCenterApplication.getCacheHelper().onEvent("event_click_" + rankType + "_rank", mClassName, categoryInfo.getStatsProperties());
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A next page is requested only when scrolling stops with the last position visible and
        // the previous response said more exist.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1
                && mHasMore) {
            loadNextPage();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // NOOP
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search item is only added when search is enabled in AppConfig.
        if (AppConfig.getInstance().searchEnabled) {
            this.getMenuInflater().inflate(R.menu.module_search_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.module_search_item) {
            Intent intent = null;

            // A theme category builds no intent, yet the search click is still reported below.
            if (ModuleConstants.ModuleName.THEME_CATEGORY.getValue().equalsIgnoreCase(rankType)) {
                //do nothing
            } else if (ModuleConstants.ModuleName.PAP_CATEGORY.getValue().equalsIgnoreCase(rankType)) {
                intent = new Intent(CategoryContainerActivity.this, SearchPapActivity.class);
                if (mCampaignInfo != null) {
                    intent.putExtra("meizu_compaign_id", mCampaignInfo.getCampaignId());
                    intent.putExtra("meizu_compaign_task_id", mCampaignInfo.getTaskId());
                    intent.putExtra("meizu_compaign_task_type", mCampaignInfo.getTaskType());
                    intent.putExtra("meizu_compaign_task_data", mCampaignInfo.getTaskData());
                }
            } else if (ModuleConstants.ModuleName.RINGTONE_CATEGORY.getValue().equalsIgnoreCase(rankType)) {
                intent = new Intent(CategoryContainerActivity.this, SearchRingtoneActivity.class);
                if (mCampaignInfo != null) {
                    intent.putExtra("meizu_compaign_id", mCampaignInfo.getCampaignId());
                    intent.putExtra("meizu_compaign_task_id", mCampaignInfo.getTaskId());
                    intent.putExtra("meizu_compaign_task_type", mCampaignInfo.getTaskType());
                    intent.putExtra("meizu_compaign_task_data", mCampaignInfo.getTaskData());
                }
            } else if (ModuleConstants.ModuleName.FONT_CATEGORY.getValue().equalsIgnoreCase(rankType)) {
                // Font search gets no campaign extras, unlike wallpaper and ringtone search.
                intent = new Intent(CategoryContainerActivity.this, SearchFontActivity.class);
            }
            if (intent != null) {
                // event_path records the source as the class name, an underscore and the list URL.
                intent.putExtra("event_path", mClassName + "_" + mUrl);
                startActivity(intent);
                overridePendingTransition(R.anim.mz_search_activity_open_enter_alpha, R.anim.mz_search_activity_open_exit_alpha);
            }
            CustomizeCenterApplication.getCacheHelper().onEvent("event_click_search_" + rankType, mClassName);
        }
        return super.onOptionsItemSelected(item);
    }
}
