/*
 * Category section for the popular group: a header with the group title, a single row holding
 * every category in a horizontal strip, and an empty footer. The create and bind hooks cast
 * holders to these three types and forward to the typed helpers. The view-type overrides give
 * header 101, item 1 and footer 102, so CategoryAdapter routes type 1 here.
 */
package com.synoria.intl.appcenter.ui.main;

import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.synoria.intl.appcenter.data.bean.CategoryGroupBean;
import com.synoria.intl.appcenter.domain.download.ViewController;

import flyme.support.v7.widget.RecyclerView;

public class PopularCategorySection extends CategoryGroupAdapter {


    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return createHeaderHolder(parent);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createContainerHolder(parent, viewType);
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        bindHeader((CategoryHeaderHolder) holder);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContainer((CategoryContainerHolder) holder, position);
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {

        return createFooterHolder(parent);
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
        bindFooter((NormalCollectionFooterHolder) holder);
    }

    PopularCategorySection(@Nullable CategoryGroupBean category,ViewController controller) {
        super(true, true, category, controller);
    }

    protected CategoryHeaderHolder createHeaderHolder(ViewGroup parent) {

        return new CategoryHeaderHolder(parent);
    }

    protected CategoryContainerHolder createContainerHolder(ViewGroup parent, int viewType) {

        return new CategoryContainerHolder(parent,controller);
    }

    @Override
    protected long getDataId(int dataPosition) {
        return dataPosition;
    }

    @Override
    protected int getDataCount() {
        // Always one data row, however many categories the group has, since the container holder
        // lays them all out.
        return 1;
    }

    protected NormalCollectionFooterHolder createFooterHolder(ViewGroup parent) {

        return new NormalCollectionFooterHolder(parent);
    }

    protected void bindHeader(CategoryHeaderHolder holder) {
        holder.bindTitle(category);
    }

    protected void bindContainer(CategoryContainerHolder holder, int position) {

        // An empty or missing category list leaves the container unbound; the header collapses
        // itself for the same group.
        if (category != null && category.categoryList != null && category.categoryList.size() != 0) {
            holder.bindCategories(category, tag);
        }
    }

    protected void bindFooter(NormalCollectionFooterHolder holder) {

    }

    /**
     * Tag passed with each icon request in the horizontal strip.
     */
    private final String tag = "category_horizontal";

    @Override
    protected int getFooterViewType() { return 102; }
    @Override
    protected int getDataViewType(int dataPosition) {
        return 1;
    }
    @Override
    protected int getHeaderViewType() { return 101; }

    @Override
    protected boolean isItemViewType(int viewType) { return viewType == 1; }

}
