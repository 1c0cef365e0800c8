/*
 * Holds what category adapters share: a category group, which may be null, and the ViewController
 * passed to item holders. The header and footer flags go straight to HeaderFooterAdapter, and
 * subclasses read both fields directly. Because category may be null, subclasses must check it
 * before using it.
 */
package com.synoria.intl.appcenter.ui.main;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.synoria.intl.appcenter.data.bean.CategoryGroupBean;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.ui.base.HeaderFooterAdapter;

import flyme.support.v7.widget.RecyclerView;

abstract class CategoryGroupAdapter<HV extends RecyclerView.ViewHolder, IV extends RecyclerView.ViewHolder, FV extends RecyclerView.ViewHolder>
        extends HeaderFooterAdapter<HV, IV, FV> {

    @NonNull
    protected ViewController controller;
    @Nullable
    protected CategoryGroupBean category;

    CategoryGroupAdapter(boolean hasHeader, boolean hasFooter, @Nullable CategoryGroupBean categories, ViewController controller) {
        super(hasHeader, hasFooter);
        this.category = categories;
        this.controller = controller;
    }
}
