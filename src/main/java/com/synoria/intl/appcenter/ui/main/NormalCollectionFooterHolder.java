/*
 * Footer holder that only inflates the normal collection footer layout.
 */
package com.synoria.intl.appcenter.ui.main;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.data.bean.CollectionBean;

public class NormalCollectionFooterHolder extends CollectionViewHolder {

    public NormalCollectionFooterHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_normal_collection_footer, parent, false));
    }

    /**
     * Nothing to bind; the footer shows its layout as is.
     */
    @Override
    public void bind(CollectionBean collection) {
    }
}
