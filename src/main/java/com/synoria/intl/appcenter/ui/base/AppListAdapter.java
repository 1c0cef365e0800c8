package com.synoria.intl.appcenter.ui.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.block.structlayout.AbsBlockLayout;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.domain.download.State;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.ui.collection.CollectionIconBlock;
import com.synoria.intl.appcenter.ui.collection.item.CollectionAppItem;
import com.synoria.intl.appcenter.ui.collection.item.CollectionHeaderItem;
import com.synoria.intl.appcenter.ui.collection.item.CollectionIconItem;
import com.synoria.intl.appcenter.ui.detail.blocks.AppDetailTagBlock;
import com.synoria.intl.appcenter.ui.detail.blocks.AppRecommendBlock;
import com.synoria.intl.appcenter.ui.detail.blocks.CommentItemBlock;
import com.synoria.intl.appcenter.ui.detail.blocks.DetailContentBlock;
import com.synoria.intl.appcenter.ui.detail.blocks.DetailInfoBlock;
import com.synoria.intl.appcenter.ui.detail.blocks.DividerBlock;
import com.synoria.intl.appcenter.ui.detail.blocks.GridAppBlock;
import com.synoria.intl.appcenter.ui.detail.blocks.GroupHeaderBlock;
import com.synoria.intl.appcenter.ui.detail.blocks.SmallAppListBlock;
import com.synoria.intl.appcenter.ui.detail.item.AppCommentItemData;
import com.synoria.intl.appcenter.ui.detail.item.AppDetailContentData;
import com.synoria.intl.appcenter.ui.detail.item.AppDetailEvent;
import com.synoria.intl.appcenter.ui.detail.item.AppDetailInfoData;
import com.synoria.intl.appcenter.ui.detail.item.AppDetailTagData;
import com.synoria.intl.appcenter.ui.detail.item.AppItemData;
import com.synoria.intl.appcenter.ui.detail.item.AppListData;
import com.synoria.intl.appcenter.ui.detail.item.DividerData;
import com.synoria.intl.appcenter.ui.detail.item.RecommendAppsData;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A list of block items, each shown by its block layout: a section title, a divider, an app row
 * or cell, a row of apps, a comment, a collection... A collection's app is shown as an app cell and
 * the head of a list's first page as a row of its top apps. A footer shows while a further page
 * loads. An app whose download changes gets its install button redrawn.
 */
public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** The item kinds, by their index as view type; the footer comes after them. */
    private static final List<Class<?>> KINDS = Arrays.<Class<?>>asList(DividerData.class, AppDetailEvent.class,
            AppDetailTagData.class, RecommendAppsData.class, AppItemData.class, AppListData.class,
            AppCommentItemData.class, AppDetailContentData.class, AppDetailInfoData.class, CollectionIconItem.class);
    private static final int FOOTER = KINDS.size();
    /** The number of item kinds the blocks show. */
    public static final int KIND_COUNT = KINDS.size();

    private final Context context;
    private final ViewController controller;
    private final AbsBlockLayout.OnChildClickListener listener;
    private final List<BlockItem> items = new ArrayList<>();
    private final Set<BlockItem> exposed = new HashSet<>();
    private boolean footer;

    /**
     * The list's context, the controller of its install buttons and who hears of its clicks;
     * owner is the list's paging or view, which the rows do not need.
     */
    public AppListAdapter(Context context, ViewController controller, AbsBlockLayout.OnChildClickListener listener, Object owner) {
        this.context = context;
        this.controller = controller;
        this.listener = listener;
    }

    /** The block that shows an item of the kind, in the parent. */
    public static AbsBlockLayout createBlock(int kind, ViewGroup parent) {
        switch (kind) {
            case 0:
                return new DividerBlock(parent);
            case 1:
                return new GroupHeaderBlock(parent);
            case 2:
                return new AppDetailTagBlock(parent);
            case 3:
                return new AppRecommendBlock(parent);
            case 4:
                return new GridAppBlock(parent);
            case 5:
                return new SmallAppListBlock(parent);
            case 6:
                return new CommentItemBlock(parent);
            case 7:
                return new DetailContentBlock(parent);
            case 8:
                return new DetailInfoBlock(parent);
            default:
                return new CollectionIconBlock(parent);
        }
    }

    /** The kind of an item (its view type), or -1 for one no block shows. */
    public static int kindOf(BlockItem item) {
        return KINDS.indexOf(item.getClass());
    }

    /** The item as the blocks take it: a collection's app as a cell, a list's head as a row of apps. */
    @SuppressWarnings("unchecked")
    private static BlockItem shown(BlockItem item) {
        if (item instanceof CollectionAppItem) {
            AppItemData cell = new AppItemData();
            cell.app = ((CollectionAppItem) item).data;
            return cell;
        }
        if (item instanceof CollectionHeaderItem) {
            RecommendAppsData row = new RecommendAppsData();
            row.apps = new ArrayList<>();
            for (Object app : ((CollectionHeaderItem) item).data) {
                AppItemData cell = new AppItemData();
                cell.app = (AppBean) app;
                row.apps.add(cell);
            }
            return row;
        }
        return item;
    }

    public void setData(List<BlockItem> data) {
        items.clear();
        exposed.clear();
        footer = false;
        if (data != null) {
            for (BlockItem item : data) {
                items.add(shown(item));
            }
        }
        notifyDataSetChanged();
    }

    public void addItems(List<BlockItem> data) {
        int start = items.size();
        if (data != null) {
            for (BlockItem item : data) {
                items.add(shown(item));
            }
        }
        if (footer) {
            footer = false;
            notifyItemRemoved(start);
        }
        notifyItemRangeInserted(start, items.size() - start);
    }

    public void clear() {
        items.clear();
        exposed.clear();
        notifyDataSetChanged();
    }

    public void showFooter() {
        if (!footer) {
            footer = true;
            notifyItemInserted(items.size());
        }
    }

    public void hideFooter() {
        if (footer) {
            footer = false;
            notifyItemRemoved(items.size());
        }
    }

    public void beforeLoadMore() {
        showFooter();
    }

    public void afterLoadMore() {
        hideFooter();
    }

    /** Redraws the install buttons of the package's app wherever the list shows it. */
    public void updateDownloadState(String packageName, State.StateEnum state) {
        updateRange(packageName, 0, items.size() - 1);
    }

    /** Redraws the install button of the package's app if it is in view. */
    public void notifyTaskChanged(String packageName, State.StateEnum state, LinearLayoutManager layoutManager) {
        updateRange(packageName, layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
    }

    public void updateItem(String packageName, State.StateEnum state, LinearLayoutManager layoutManager) {
        notifyTaskChanged(packageName, state, layoutManager);
    }

    private void updateRange(String packageName, int first, int last) {
        for (int i = Math.max(0, first); i <= Math.min(last, items.size() - 1); i++) {
            AppBean app = appOf(items.get(i));
            if (app != null && app.packageName.equals(packageName)) {
                notifyItemChanged(i, app);
            }
        }
    }

    private static AppBean appOf(BlockItem item) {
        if (item instanceof AppItemData) {
            return ((AppItemData) item).app;
        }
        return item instanceof AppListData ? ((AppListData) item).app : null;
    }

    @Override
    public int getItemCount() {
        return items.size() + (footer ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == items.size() ? FOOTER : kindOf(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER) {
            return new LoadMoreFooterHolder(parent);
        }
        AbsBlockLayout block = createBlock(viewType, parent);
        block.setOnChildClickListener(listener);
        View view = block.createView(parent.getContext(), null);
        return new BlockHolder(view, block);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof BlockHolder)) {
            return;
        }
        BlockItem item = items.get(position);
        ((BlockHolder) holder).block.bindView(context, item, controller, position);
        if (exposed.add(item) && listener != null) {
            listener.onItemExposed(item, position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty() || !(holder instanceof BlockHolder)) {
            onBindViewHolder(holder, position);
        } else {
            ((BlockHolder) holder).block.updateView(context, payloads.get(0), controller, position);
        }
    }

    private static final class BlockHolder extends RecyclerView.ViewHolder {
        final AbsBlockLayout block;

        BlockHolder(View view, AbsBlockLayout block) {
            super(view);
            this.block = block;
        }
    }
}
