package com.synoria.intl.appcenter.block.structlayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.domain.download.ViewController;

import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

/**
 * The view of one kind of block item in a list: createView makes it once, bindData shows an item
 * in it, bindPayloads shows a change of one app (its install state) without a full bind.
 */
public abstract class AbsBlockLayout<T extends BlockItem> {
    /** The list the view goes into. */
    protected ViewGroup mParent;

    public abstract View createView(Context context, T entity);

    public abstract void bindData(Context context, T entity, ViewController controller, int position);

    public void bindPayloads(Context context, Object payload, ViewController controller, int position) {
    }

    /** Played when the block's card comes into view; blocks without a card play nothing. */
    public void animateCard(MzRecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    }

    /** The tag of the block's image loads and statistics. */
    protected String getAdapterTag() {
        return getClass().getSimpleName();
    }

    protected View inflate(Context context, int layout, ViewGroup parent, boolean attach) {
        return LayoutInflater.from(context).inflate(layout, parent, attach);
    }
}
