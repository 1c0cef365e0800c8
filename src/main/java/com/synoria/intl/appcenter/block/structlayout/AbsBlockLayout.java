package com.synoria.intl.appcenter.block.structlayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.ui.detail.item.AppDetailEvent;

import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

/**
 * The view of one kind of block item in a list: createView makes it once, then an item is shown in
 * it and a change of one app (its install state) without a full bind. The home's blocks show
 * through bindData and bindPayloads, the lists' blocks (detail, similar apps, search, collections)
 * through bindView and updateView, the list telling them of clicks through the listener.
 */
public abstract class AbsBlockLayout<T extends BlockItem> {
    /** The list the view goes into (the home's blocks use mParent, the lists' blocks parent). */
    protected ViewGroup mParent;
    protected ViewGroup parent;
    /** The view the last inflate made. */
    protected View rootView;
    /** Told of the clicks in the block; may be null. */
    protected OnChildClickListener listener;

    public abstract View createView(Context context, T entity);

    public void bindData(Context context, T entity, ViewController controller, int position) {
    }

    public void bindPayloads(Context context, Object payload, ViewController controller, int position) {
    }

    public void bindView(Context context, T entity, ViewController controller, int position) {
    }

    public void updateView(Context context, Object payload, ViewController controller, int position) {
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        this.listener = listener;
    }

    /** Played when the block's card comes into view; blocks without a card play nothing. */
    public void animateCard(MzRecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    }

    /** The tag of the block's image loads and statistics. */
    protected String getAdapterTag() {
        return getClass().getSimpleName();
    }

    protected View inflate(Context context, int layout, ViewGroup parent, boolean attach) {
        rootView = LayoutInflater.from(context).inflate(layout, parent, attach);
        return rootView;
    }

    /**
     * What a list's blocks tell the screen that shows them. A screen overrides what it handles;
     * the lists and blocks call onAppClick, onMoreClick, onViewClick and onItemExposed, and the
     * screens name the others for the clicks they handle.
     */
    public interface OnChildClickListener {
        /** An app's row or cell was tapped (its position in the list, and in its block). */
        default void onAppClick(AppBean app, int position, int positionInBlock) {
        }

        /** The "more" of a section's title was tapped. */
        default void onMoreClick(AppDetailEvent event) {
        }

        default void onViewClick(View view) {
        }

        /** The item came into view for the first time. */
        default void onItemExposed(BlockItem item, int position) {
        }

        default void onAppItemClick(AppBean app, int position, int positionInBlock) {
        }

        default void onChildClick(View view) {
        }

        default void onChildClick(BlockItem item, int position) {
        }

        default void onBlockItemClick(BlockItem item, int position) {
        }

        default void onDetailEvent(AppDetailEvent event) {
        }

        default void onDetailSelected(AppDetailEvent event) {
        }

        default void onDetailUpdated(AppDetailEvent event) {
        }

        default void onSectionClick(AppDetailEvent event) {
        }

        default void onFooterClick(View footer) {
        }

        default void onViewReady(View view) {
        }

        default void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
