package com.meizu.customizecenter.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meizu.common.widget.EmptyView;
import com.meizu.common.widget.LoadingView;
import com.meizu.customizecenter.BaseFragmentActivity;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.R;
import com.meizu.customizecenter.adapter.BlockAdapter;
import com.meizu.customizecenter.model.home.BlockGroup;
import com.meizu.customizecenter.model.home.BlockInfo;
import com.meizu.customizecenter.model.home.ConfigInfo;
import com.meizu.customizecenter.model.home.PromotionInfo;
import com.meizu.customizecenter.model.home.TitleInfo;
import com.meizu.customizecenter.request.BaseErrorListener;
import com.meizu.customizecenter.request.CustomizeRequest;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.customizecenter.util.AppUtils;
import com.meizu.customizecenter.util.BlockPositions;
import com.meizu.customizecenter.util.IntentKeys;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.Logger2;
import com.meizu.customizecenter.util.NetworkUtils;
import com.meizu.customizecenter.util.SystemUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Home page of one module (themes or wallpapers). Requests the blocks at the "url" argument (a
 * path on the server), shows them with BlockAdapter and asks for the next page while the server
 * answers "more". Rank blocks are shown as a title block followed by rows of the rank's column
 * count. A failed first page shows the no-network layer, an empty home the no-result layer.
 */
public class ModuleListFragment extends BaseFragment implements AbsListView.OnScrollListener {
    private static final String TAG = ModuleListFragment.class.getSimpleName();

    private String pageName;
    private String url;
    private int topPadding;
    private int topPaddingViewHeight;
    /**
     * Set for a page that is not shown first: its first page waits until the pager shows it.
     */
    private boolean lazyLoad;

    private LinearLayout dataLayout;
    private View loadingLayout;
    private LoadingView loadingView;
    private EmptyView noNetLayout;
    private LinearLayout noResultLayout;

    private final List<BlockInfo> blocks = new ArrayList<>();
    private BlockAdapter adapter;
    private CustomizeRequest<List<BlockInfo>> request;
    private int offset = 0;
    private final int pageSize = 30;
    private boolean hasMore = false;
    private boolean loading = false;

    /**
     * Written by the parser on Volley's thread and read by the listener on the main thread, in
     * that order.
     */
    private int responseCode;
    private String responseMessage;
    private String redirectUrl;
    private boolean responseHasMore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            pageName = args.getString("PAGE_NAME_KEY");
            url = args.getString("url");
            topPadding = args.getInt("TOP_PADDING_KEY");
            topPaddingViewHeight = args.getInt("TOP_PADDING_VIEW_HEIGHT");
            lazyLoad = args.getBoolean("IS_LAZY_LOAD_KEY");
        }
        eventPath = pageName;
    }

    @Override
    protected View createView() {
        final View root = inflater.inflate(R.layout.base_fragment, null);
        dataLayout = (LinearLayout) root.findViewById(R.id.dataLayout);
        loadingLayout = root.findViewById(R.id.loadingLayout);
        loadingView = (LoadingView) root.findViewById(R.id.mc_loading_view);
        noNetLayout = (EmptyView) root.findViewById(R.id.noNetLayout);
        noNetLayout.setOnClickListener(this);
        noNetLayout.setPadding(0, topPadding, 0, 0);
        noResultLayout = (LinearLayout) root.findViewById(R.id.no_result_layout);
        noResultLayout.setPadding(0, topPadding, 0, 0);

        final ListView listView = new ListView(getActivity());
        listView.setDivider(null);
        listView.setSelector(android.R.color.transparent);
        // The list scrolls under the action bar; its first block starts below it.
        listView.setClipToPadding(false);
        listView.setPadding(0, topPadding, 0, 0);
        final View topSpace = new View(getActivity());
        topSpace.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topPaddingViewHeight));
        listView.addHeaderView(topSpace, null, false);
        adapter = new BlockAdapter(blocks);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        dataLayout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    protected void loadData(boolean loadMore) {
        // A page the pager has not shown yet loads from onUserVisible.
        if (!loadMore && lazyLoad) {
            return;
        }
        CustomizeCenterApplication.getRequestManager().cancelRequest(request);
        loading = true;
        if (!loadMore) {
            offset = 0;
            if (blocks.isEmpty()) {
                showLoadingView();
            }
        }

        final BaseErrorListener errorListener = new BaseErrorListener();
        errorListener.setCustomizeErrorListener(new BaseErrorListener.CustomizeErrorListener() {
            @Override
            public void onCustomError(VolleyError error) {
                loading = false;
                Logger2.error(TAG, "home request failed: " + error);
                if (!loadMore) {
                    showNoNetwork();
                } else {
                    offset -= pageSize;
                }
            }
        });

        request = new CustomizeRequest<>(UrlBuilder.buildUrl(true, url,
                SystemUtils.getPagedParams(getActivity(), offset, pageSize)),
                errorListener, new Response.Listener<List<BlockInfo>>() {
            @Override
            public void onResponse(List<BlockInfo> response) {
                handleResponse(loadMore, response);
            }
        }, new CustomizeRequest.OnParseListener<List<BlockInfo>>() {
            @Override
            public List<BlockInfo> parse(String body) {
                responseCode = JsonParser.getCode(body);
                responseMessage = JsonParser.getMessage(body);
                redirectUrl = JsonParser.getRedirect(body);
                if (responseCode != 200) {
                    return Collections.emptyList();
                }
                final String value = JsonParser.getValue(body);
                final BlockGroup group = JsonParser.parseHomeBlocks(value);
                responseHasMore = JsonParser.hasMore(value);
                return expandBlocks(group.getBlocks());
            }
        });
        CustomizeCenterApplication.getRequestManager().addRequest(request, true);
    }

    private void handleResponse(boolean loadMore, List<BlockInfo> response) {
        loading = false;
        if (getActivity() == null || !contentViewCreated) {
            return;
        }
        // 300: the server names another url to load from.
        if (responseCode == 300) {
            url = redirectUrl;
            loadData(loadMore);
            return;
        }
        if (responseCode == 200) {
            if (!loadMore) {
                blocks.clear();
            }
            BlockPositions.assignPositions(blocks, response, pageName);
            blocks.addAll(response);
            hasMore = responseHasMore;
            adapter.notifyDataSetChanged();
        } else {
            ((BaseFragmentActivity) getActivity()).onServiceError(request.getUrl(), responseCode, responseMessage);
            if (loadMore) {
                offset -= pageSize;
            }
        }
        if (blocks.isEmpty()) {
            showNoResult();
        } else {
            showContent();
        }
    }

    /**
     * Rank blocks come as one block holding the whole rank; the home shows its title (a
     * CONFIG_TITLE for a styled rank with a top icon, else a TITLE when the name is shown), then
     * one block per row: 3 themes, 3 wallpapers, 2 fonts or 1 ringtone. Each row keeps the whole
     * rank as its all-data and knows whether it is the rank's first or last row.
     */
    private List<BlockInfo> expandBlocks(List<BlockInfo> parsed) {
        final List<BlockInfo> result = new ArrayList<>();
        for (BlockInfo block : parsed) {
            final int columns = getRankColumns(block);
            if (columns == 0) {
                result.add(block);
                continue;
            }
            final List data = block.getData();
            if (data == null || data.isEmpty()) {
                continue;
            }
            addTitleBlock(block, result);
            for (int start = 0; start < data.size(); start += columns) {
                final BlockInfo row = new BlockInfo();
                row.setType(block.getType());
                row.setName(block.getName());
                row.setData(new ArrayList(data.subList(start, Math.min(start + columns, data.size()))));
                row.setAllData(data);
                row.setUrl(block.getUrl());
                row.setIsMore(block.isMore());
                row.setRecomVer(block.getRecomVer());
                row.setConfigInfo(block.getConfigInfo());
                row.setIsRankFirstBlock(start == 0);
                row.setRankLastBlock(start + columns >= data.size());
                result.add(row);
            }
        }
        return result;
    }

    private static int getRankColumns(BlockInfo block) {
        switch (IntentKeys.BlockType.fromType(block.getType())) {
            case THEME_RANK:
            case PAP_RANK:
                return 3;
            case FONT_RANK:
                return 2;
            case RING_RANK:
                return 1;
            default:
                return 0;
        }
    }

    private static void addTitleBlock(BlockInfo block, List<BlockInfo> result) {
        final ConfigInfo config = block.getConfigInfo();
        final BlockInfo titleBlock = new BlockInfo();
        final List<Object> titleData = new ArrayList<>();
        if (config != null && !TextUtils.isEmpty(config.getIcon())) {
            config.setTitle(block.getName());
            config.setShowTitle(block.isShowName());
            config.setType(block.getType());
            titleBlock.setType(IntentKeys.BlockType.CONFIG_TITLE.getValue());
            titleData.add(config);
        } else if (block.isShowName()) {
            final TitleInfo titleInfo = new TitleInfo(block.getName(), null, block.isMore(),
                    block.getType(), block.getUrl());
            if (config != null) {
                titleInfo.setTitleTextColor(config.getTextColor());
            }
            titleInfo.setRecomVer(block.getRecomVer());
            titleBlock.setType(IntentKeys.BlockType.TITLE.getValue());
            titleData.add(titleInfo);
        } else {
            return;
        }
        titleBlock.setName(block.getName());
        titleBlock.setData(titleData);
        titleBlock.setConfigInfo(config);
        result.add(titleBlock);
    }

    @Override
    protected void onUserVisible() {
        if (lazyLoad) {
            lazyLoad = false;
            loadData(false);
        }
    }

    /**
     * The banner on this page rotates only while the page is shown; it listens for this
     * page's name.
     */
    @Override
    protected void onVisibilityChanged(boolean visible) {
        final PromotionInfo info = new PromotionInfo();
        info.setPromotionText(pageName);
        info.setPromotionEnabled(visible);
        EventBus.getDefault().post(info);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The next page is asked for once the last block comes into view.
        if (hasMore && !loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            offset += pageSize;
            loadData(true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == noNetLayout) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                loadData(false);
            } else {
                AppUtils.openNetworkSettings(getActivity());
            }
        }
    }

    private void showLoadingView() {
        setLayers(View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
    }

    private void showContent() {
        setLayers(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
    }

    private void showNoResult() {
        setLayers(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
    }

    /**
     * The text tells whether a tap reloads (connected) or opens the network settings.
     */
    private void showNoNetwork() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            noNetLayout.setImageDrawable(getResources().getDrawable(R.drawable.mz_ic_empty_view_refresh));
            noNetLayout.setTitle(getString(R.string.internet_error_tap_to_reload));
        } else {
            noNetLayout.setImageDrawable(getResources().getDrawable(R.drawable.mz_ic_empty_view_no_network));
            noNetLayout.setTitle(getString(R.string.mz_wif_setting_dialog_message));
        }
        setLayers(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
    }

    private void setLayers(int data, int loadingState, int noNet, int noResult) {
        if (!contentViewCreated) {
            return;
        }
        dataLayout.setVisibility(data);
        loadingLayout.setVisibility(loadingState);
        loadingView.setVisibility(loadingState);
        noNetLayout.setVisibility(noNet);
        noResultLayout.setVisibility(noResult);
    }

    @Override
    public void onDestroyView() {
        CustomizeCenterApplication.getRequestManager().cancelRequest(request);
        super.onDestroyView();
    }
}
