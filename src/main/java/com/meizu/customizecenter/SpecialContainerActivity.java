/*
 * Lists topic blocks for one content kind and opens SpecialActivity for the one tapped. loadData
 * sends a paged request to mUrl, and its parse callback stores the response code, message,
 * redirect url and whether more pages exist before handleResponse acts on them. A 300 code swaps
 * mUrl and reloads, a 200 code fills the blocks list behind the adapter, and any other code
 * reports a service error. Scrolling to the last row at rest asks for the next page while mHasMore
 * is true, and the options menu opens a search screen chosen by the module name.
 */
package com.meizu.customizecenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meizu.customizecenter.adapter.SpecialBlockAdapter;
import com.meizu.customizecenter.common.AppConfig;
import com.meizu.customizecenter.util.SystemUtils;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.IntentUtils;
import com.meizu.customizecenter.util.ModuleConstants;
import com.meizu.customizecenter.util.NetworkUtils;
import com.meizu.customizecenter.util.ListViewUtils;
import com.meizu.customizecenter.model.home.BlockInfo;
import com.meizu.customizecenter.model.theme.SpecialDetailInfo;
import com.meizu.customizecenter.request.BaseErrorListener;
import com.meizu.customizecenter.request.CustomizeRequest;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.customizecenter.widget.ListViewWithLoadingFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialContainerActivity extends BaseLoadActivity implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {

    private ListViewWithLoadingFooter listView;
    private SpecialBlockAdapter adapter;
    /**
     * The adapter is built over this list, and handleResponse changes it in place before calling
     * notifyDataSetChanged, so it must not be replaced by a new list.
     */
    private List<BlockInfo> blocks = new ArrayList<>();
    private String moduleName;

    public SpecialContainerActivity() {
        mClassName = "SpecialContainerActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().putExtra("perform_internal", false);
        setTitle(mTitle);
    }

    @Override
    protected View createContentView() {
        mNeedStatistics = true;
        moduleName = getModuleName();
        // Unlike SpecialActivity, which maps names to a short kind, this records the raw module
        // name as the type, which may be null.
        getRecordParams().put("type", moduleName);

        View contentView = getLayoutInflater().inflate(R.layout.grid_list_view, null);
        ViewStub viewStub = (ViewStub) contentView.findViewById(R.id.viewstub_list_view);
        // The list view lives inside the stub, so the stub has to be inflated before findViewById
        // can find list_view.
        viewStub.inflate();
        listView = (ListViewWithLoadingFooter) contentView.findViewById(R.id.list_view);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        // The footer shows loading text during a next-page fetch and pull_to_refresh text when
        // another page can be asked for; it is hidden once a 200 arrives with mHasMore false.
        listView.addLoadingFooter();
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.special_list_item_vertical_spacing));
        // Only left and right padding are replaced with the horizontal margin; top and bottom keep
        // what the layout set.
        listView.setPadding(getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin), listView.getPaddingTop(),
                getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin), listView.getPaddingBottom());

        adapter = new SpecialBlockAdapter(this, blocks);
        listView.setAdapter(adapter);
        return contentView;
    }

    private String getModuleName() {
        String moduleName;
        if (IntentUtils.isUriIntent(getIntent())) {
            moduleName = getIntent().getData().getQueryParameter(ModuleConstants.ModuleName.MODULE_NAME.getValue());
        } else {
            moduleName = getIntent().getStringExtra(ModuleConstants.ModuleName.MODULE_NAME.getValue());
        }
        return moduleName;
    }

    @Override
    public void onStart() {
        // This pairs with detach in onStop, so the adapter is reattached before the
        // activity becomes visible again.
        ListViewUtils.attach(listView, adapter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ListViewUtils.detach(listView, adapter);
    }

    @Override
    protected void loadData(boolean loadMore) {
        // Any earlier request is cancelled before a new one is built, so a new load replaces
        // rather than joins a pending one.
        CustomizeCenterApplication.getRequestManager().cancelRequest(mRequest);
        if (loadMore) {
            listView.showLoadingText(R.string.loading);
        } else {
            // trackIntent runs only for a first-page load, not for each further page.
            trackIntent();
        }

        BaseErrorListener errorListener = new BaseErrorListener();
        errorListener.setCustomizeErrorListener(new BaseErrorListener.CustomizeErrorListener() {
            @Override
            public void onCustomError(VolleyError error) {
                // A failed first page shows the no-network view. A failed next page leaves the
                // list as it is, puts pull_to_refresh text on the footer and calls rollbackPage.
                if (!loadMore) {
                    showNoNetwork();
                } else {
                    listView.showTextOnly(R.string.pull_to_refresh);
                    rollbackPage();
                }
            }
        });

        // The url is mUrl plus paging parameters built from mOffset and mPageSize; after a 300
        // redirect, mUrl has already been replaced, so the retry goes to the new address.
        mRequest = new CustomizeRequest<>(UrlBuilder.buildUrl(true, mUrl, SystemUtils.getPagedParams(this, mOffset, mPageSize)),
                errorListener, new Response.Listener<List<BlockInfo>>() {
            @Override
            public void onResponse(List<BlockInfo> response) {
                handleResponse(loadMore, response);
            }
        }, new CustomizeRequest.OnParseListener() {
            @Override
            public List<BlockInfo> parse(String resultJson) {
                // Order matters: parseBlocks reads mResponseCode to keep blocks only for 200. The
                // redirect target is kept in mRedirectUrl for handleResponse.
                mResponseCode = JsonParser.getCode(resultJson);
                mResponseMessage = JsonParser.getMessage(resultJson);
                mRedirectUrl = JsonParser.getRedirect(resultJson);
                return parseBlocks(JsonParser.getValue(resultJson));
            }
        });

        CustomizeCenterApplication.getRequestManager().addRequest(mRequest, true);
    }

    private void handleResponse(boolean loadMore, List<BlockInfo> response) {
        // 300: the server sent another url to load from
        if (mResponseCode == 300) {
            mUrl = mRedirectUrl;
            loadData(loadMore);
        } else {
            if (mResponseCode == 200) {
                if (!loadMore) {
                    // Old blocks are dropped only once a first-page 200 arrives; on any other code
                    // they stay on screen.
                    blocks.clear();
                }
                blocks.addAll(response);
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

            // The field is never null, so the empty view shows only when a first-page load leaves
            // the list empty, for example a 200 with no items or an error before anything was
            // loaded. Otherwise parseIntent runs, including after a next-page failure.
            if (!loadMore && (blocks == null || blocks.size() == 0)) {
                showNoResult();
            } else {
                parseIntent();
            }
        }
    }

    private List<BlockInfo> parseBlocks(String dataJsonString) {
        // This local list shadows the field, so parsing does not touch what the adapter shows
        // until handleResponse adds the result to it.
        ArrayList<BlockInfo> blocks = new ArrayList<>();
        if (mResponseCode == 200) {
            // mHasMore is updated only on a 200, so any other code keeps the value from the
            // previous page.
            mHasMore = JsonParser.parseSpecialBlocks(dataJsonString, blocks);
        }
        return blocks;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no network, a tap only switches to the loading view and opens nothing.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showLoading();
            return;
        }

        Intent intent = new Intent(this, SpecialActivity.class);
        intent.putExtra("title", blocks.get(position).getName());
        intent.putExtra("url", blocks.get(position).getUrl());
        intent.putExtra(ModuleConstants.ModuleName.MODULE_NAME.getValue(), moduleName);
        // The same id is sent twice, as PACKAGE_ID and as special_id, and the block is cast to
        // SpecialDetailInfo to read it.
        intent.putExtra("PACKAGE_ID", ((SpecialDetailInfo)blocks.get(position)).getId());
        intent.putExtra("need_stats", true);
        // The current time in milliseconds serves as a per-click id for advertising stats.
        intent.putExtra("advertise_stats_click_id", String.valueOf(System.currentTimeMillis()));
        intent.putExtra("special_id", ((SpecialDetailInfo)blocks.get(position)).getId());
        // Only the list and single ringtone names pass the ringtone-uri flag on, and this check is
        // case-sensitive, unlike isRingtoneModule below.
        if (TextUtils.equals(moduleName, ModuleConstants.ModuleName.RINGTONE_SPECIAL_LIST.getValue())
                || TextUtils.equals(moduleName, ModuleConstants.ModuleName.RINGTONE_SPECIAL.getValue())) {
            intent.putExtra("only_get_ringtone_uri", mOnlyGetRingtoneUri);
        }
        if (mCampaignInfo != null) {
            intent.putExtra("meizu_compaign_id", mCampaignInfo.getCampaignId());
            intent.putExtra("meizu_compaign_task_id", mCampaignInfo.getTaskId());
            intent.putExtra("meizu_compaign_task_type", mCampaignInfo.getTaskType());
            intent.putExtra("meizu_compaign_task_data", mCampaignInfo.getTaskData());
        }

        // 上报 - 点击专题
        Map<String, String> extraMap = new HashMap<String, String>();
        // position is the same row index used above to pick the block, so the reported position
        // matches the block that was opened.
        extraMap.put("special_id", String.valueOf(((SpecialDetailInfo)blocks.get(position)).getId()));
        extraMap.put("position", String.valueOf(position));
        extraMap.put("event_path", mClassName);
        extraMap.put("special_type", moduleName);
        CustomizeCenterApplication.getCacheHelper().trackEvent("event_click_special", mClassName, extraMap);

        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires once scrolling stops with the last row showing, because getCount() - 1 is the
        // index of that row. For example, with 21 rows the next page loads when row 20 is visible
        // and mHasMore is true.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1 && mHasMore) {
            loadNextPage();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without this flag, this method adds no search item, so module_search_item can only be
        // handled when search is enabled.
        if (AppConfig.getInstance().searchEnabled) {
            getMenuInflater().inflate(R.menu.module_search_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.module_search_item) {
            Intent intent = null;
            // Wallpaper and ringtone searches get the campaign extras, and ringtone also gets the
            // uri flag, while font search gets neither. A theme or unknown name starts nothing,
            // yet the search click is still tracked below.
            if (isPapModule()) {
                intent = new Intent(this, SearchPapActivity.class);
                if (mCampaignInfo != null) {
                    intent.putExtra("meizu_compaign_id", mCampaignInfo.getCampaignId());
                    intent.putExtra("meizu_compaign_task_id", mCampaignInfo.getTaskId());
                    intent.putExtra("meizu_compaign_task_type", mCampaignInfo.getTaskType());
                    intent.putExtra("meizu_compaign_task_data", mCampaignInfo.getTaskData());
                }
            } else if (isRingtoneModule()) {
                intent = new Intent(this, SearchRingtoneActivity.class);
                intent.putExtra("only_get_ringtone_uri", mOnlyGetRingtoneUri);
                if (mCampaignInfo != null) {
                    intent.putExtra("meizu_compaign_id", mCampaignInfo.getCampaignId());
                    intent.putExtra("meizu_compaign_task_id", mCampaignInfo.getTaskId());
                    intent.putExtra("meizu_compaign_task_type", mCampaignInfo.getTaskType());
                    intent.putExtra("meizu_compaign_task_data", mCampaignInfo.getTaskData());
                }
            } else if (isFontModule()) {
                intent = new Intent(this, SearchFontActivity.class);
            }
            if (intent != null) {
                intent.putExtra("event_path", mClassName);
                startActivity(intent);
                overridePendingTransition(R.anim.mz_search_activity_open_enter_alpha,
                        R.anim.mz_search_activity_open_exit_alpha);
            }

            // 上报 - 专题 搜索
            CustomizeCenterApplication.getCacheHelper().trackSimpleEvent("event_click_special_search", mClassName);
        }
        // The superclass still sees every selection, including the search item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Calling equalsIgnoreCase on the constant side means a null moduleName gives false; unlike
     * SpecialActivity, these checks do not accept the recommend names.
     */
    private boolean isPapModule() {
        return ModuleConstants.ModuleName.PAP_SPECIAL_LIST.getValue().equalsIgnoreCase(moduleName)
                || ModuleConstants.ModuleName.PAP_SPECIAL.getValue().equalsIgnoreCase(moduleName);
    }

    private boolean isRingtoneModule() {
        return ModuleConstants.ModuleName.RINGTONE_SPECIAL_LIST.getValue().equalsIgnoreCase(moduleName)
                || ModuleConstants.ModuleName.RINGTONE_SPECIAL.getValue().equalsIgnoreCase(moduleName);
    }

    private boolean isFontModule() {
        return ModuleConstants.ModuleName.FONT_SPECIAL_LIST.getValue().equalsIgnoreCase(moduleName)
                || ModuleConstants.ModuleName.FONT_SPECIAL.getValue().equalsIgnoreCase(moduleName);
    }
}
