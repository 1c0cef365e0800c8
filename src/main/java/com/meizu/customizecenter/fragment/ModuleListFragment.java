package com.meizu.customizecenter.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.meizu.customizecenter.adapter.BlockAdapter;
import com.meizu.customizecenter.model.home.BlockInfo;
import com.meizu.customizecenter.model.home.ConfigInfo;
import com.meizu.customizecenter.model.home.PromotionInfo;
import com.meizu.customizecenter.model.home.TitleInfo;
import com.meizu.customizecenter.util.BlockPositions;
import com.meizu.customizecenter.util.IntentKeys;
import com.meizu.customizecenter.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Home page of one module (themes or wallpapers). Requests the blocks at the "url" argument (a
 * path on the server), shows them with BlockAdapter and asks for the next page while the server
 * answers "more". Rank blocks are shown as a title block followed by rows of the rank's column
 * count. A failed first page shows the no-network layer, an empty home the no-result layer.
 */
public class ModuleListFragment extends BaseLoadFragment<List<BlockInfo>> implements AbsListView.OnScrollListener {
    private String pageName;
    private int topPadding;
    private int topPaddingViewHeight;
    /**
     * Set for a page that is not shown first: its first page waits until the pager shows it.
     */
    private boolean lazyLoad;

    private final List<BlockInfo> blocks = new ArrayList<>();
    private BlockAdapter adapter;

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
        final View root = super.createView();
        setLayersTopPadding(topPadding);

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
        super.loadData(loadMore);
    }

    @Override
    protected List<BlockInfo> parseValue(String value) {
        return expandBlocks(JsonParser.parseHomeBlocks(value).getBlocks());
    }

    @Override
    protected void onLoaded(List<BlockInfo> response, boolean loadMore) {
        if (!loadMore) {
            blocks.clear();
        }
        BlockPositions.assignPositions(blocks, response, pageName);
        blocks.addAll(response);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isEmpty() {
        return blocks.isEmpty();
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
}
