/*
 * Keeps three sections (detail, comments and similar apps), each filled by its own presenter
 * callback. Whenever any section changes, the flat items list is rebuilt in that fixed order, so
 * replies may arrive in any order. A block is kept only if AppListAdapter.kindOf gives it a kind
 * of zero or more. getView builds a block layout for that kind, stores it on the view's tag and
 * rebinds it when the view is reused. load must run before any title tap, since onMoreClick passes
 * the app that load stored.
 */
package com.synoria.intl.appcenter.ui.detail;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.block.structlayout.AbsBlockLayout;
import com.synoria.intl.appcenter.data.bean.AppDetailBean;
import com.synoria.intl.appcenter.data.net.PageParams;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.ui.base.AppListAdapter;
import com.synoria.intl.appcenter.ui.detail.item.AppDetailEvent;
import com.synoria.intl.domain.executor.impl.ExecutorProvider;
import com.synoria.intl.domain.executor.impl.ExecutorProvider2;

import java.util.ArrayList;
import java.util.List;

/**
 * The list under the detail page's header: the app's detail as AppDetailPresenterImpl builds it
 * in blocks (its tags, description and information; the head, stats and screenshots the header
 * above already shows are left out), then its comments and the apps like it. A comments title
 * opens the comment list, the similar apps' title the list of similar apps.
 */
class DetailBlocksAdapter extends BaseAdapter implements AppDetailPresenter.View, AbsBlockLayout.OnChildClickListener {
    private final Activity activity;
    private final ViewController controller;
    private final AppDetailPresenterImpl presenter;
    private final List<BlockItem> detail = new ArrayList<>();
    private final List<BlockItem> comments = new ArrayList<>();
    private final List<BlockItem> similar = new ArrayList<>();
    /**
     * The concatenation of detail, comments and similar that the adapter shows; it is rebuilt
     * whole by replace.
     */
    private final List<BlockItem> items = new ArrayList<>();
    /**
     * Set by load and passed on by onMoreClick to the comment and similar-app screens.
     */
    private AppDetailBean app;

    DetailBlocksAdapter(Activity activity, ViewController controller) {
        this.activity = activity;
        this.controller = controller;
        presenter = new AppDetailPresenterImpl(ExecutorProvider2.getInstance(), ExecutorProvider.getInstance(), this);
    }

    /** Loads the blocks of the app the header shows. */
    void load(AppDetailBean app) {
        this.app = app;
        presenter.loadAppDetail(app.packageName);
        // Each list request gets its own PageParams, so the two never share a page number.
        presenter.loadComments(app.packageName, new PageParams());
        presenter.loadRecommendations(app.id, new PageParams());
    }

    void release() {
        // Only pending requests are cancelled; sections already shown stay in place.
        presenter.cancelRequests();
    }

    @Override
    public void showDetail(List<BlockItem> blocks, AppDetailBean detail) {
        // this. is needed here because the parameter named detail shadows the field.
        replace(this.detail, blocks);
    }

    @Override
    public void showComments(List<BlockItem> blocks) {
        replace(comments, blocks);
    }

    @Override
    public void showRecommendations(List<BlockItem> blocks) {
        replace(similar, blocks);
    }

    private void replace(List<BlockItem> section, List<BlockItem> blocks) {
        section.clear();
        for (BlockItem block : blocks) {
            // A block with a negative kind has no layout getView could build, so it is dropped.
            if (AppListAdapter.kindOf(block) >= 0) {
                section.add(block);
            }
        }
        // Rebuilding in this order keeps detail first, comments second and similar apps last,
        // whichever reply arrives first.
        items.clear();
        items.addAll(detail);
        items.addAll(comments);
        items.addAll(similar);
        notifyDataSetChanged();
    }

    /** The header's loader shows the page's loading and error states. */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showEmptyView(String tip, Drawable image, View.OnClickListener retryAction) {
    }

    @Override
    public void onMoreClick(AppDetailEvent event) {
        // A click from any other block is ignored.
        if ("comments_title_block".equals(event.tag)) {
            CommentListPage.start(activity, app);
        } else if ("recommend_title_block".equals(event.tag)) {
            AppRecommendActivity.start(activity, app);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BlockItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // BaseAdapter needs every getItemViewType value to be below this count; replace keeps only
        // kinds of zero or more, so the lower bound holds.
        return AppListAdapter.KIND_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return AppListAdapter.kindOf(items.get(position));
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        BlockItem item = items.get(position);
        View view = convertView;
        // A recycled convertView comes from an item of the same kind, so its stored block can bind
        // the new item.
        if (view == null) {
            AbsBlockLayout block = AppListAdapter.createBlock(getItemViewType(position), parent);
            block.setOnChildClickListener(this);
            view = block.createView(activity, item);
            // The block is kept on the view under R.id.detail_block, so later binds can reach it.
            view.setTag(R.id.detail_block, block);
        }
        ((AbsBlockLayout) view.getTag(R.id.detail_block)).bindView(activity, item, controller, position);
        return view;
    }
}
