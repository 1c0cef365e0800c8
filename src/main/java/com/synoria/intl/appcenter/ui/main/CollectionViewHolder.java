/*
 * Base holder for rows bound to a whole collection, such as the headers and footers of
 * AppCollectionAdapter.
 */
package com.synoria.intl.appcenter.ui.main;

import android.view.View;

import com.synoria.intl.appcenter.data.bean.CollectionBean;

import flyme.support.v7.widget.RecyclerView;

public abstract class CollectionViewHolder extends RecyclerView.ViewHolder {

    public CollectionViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(CollectionBean collection);

}
