/*
 * Lists the categories of a CategoryGroupBean under a header that shows the group title. The
 * constructor turns the header on and the footer off. Each base-adapter callback forwards to a
 * protected create or bind hook, so subclasses can swap holders or binding without overriding the
 * callbacks themselves. View types are 101 for the header, 102 for the footer, and 0 for every
 * category cell.
 */
package com.synoria.intl.appcenter.ui.main;

import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.synoria.intl.appcenter.data.bean.CategoryGroupBean;
import com.synoria.intl.appcenter.domain.download.ViewController;

public class CategoryBaseListAdapter extends CategoryGroupAdapter<CategoryHeaderHolder,CategoryItemHolder,NormalCollectionFooterHolder> {
    private static final int TYPE_DATA_CELL_ITEM = 0;

    /**
     * This tag is passed to every item holder when it is bound.
     */
    private final String categoryTag="category_base_list";

    CategoryBaseListAdapter(@Nullable CategoryGroupBean categories, ViewController controller) {
        super(true, false, categories, controller);
    }

    @Override
    protected CategoryHeaderHolder createHeaderViewHolder(ViewGroup parent) {
        return createHeaderHolder(parent);
    }

    @Override
    protected CategoryItemHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    protected NormalCollectionFooterHolder createFooterViewHolder(ViewGroup parent) {
        return createFooterHolder(parent);
    }

    @Override
    protected void onBindHeaderViewHolder(CategoryHeaderHolder holder) {
        bindHeader(holder);
    }

    @Override
    protected void onBindItemViewHolder(CategoryItemHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    protected void onBindFooterViewHolder(NormalCollectionFooterHolder holder) {
        bindFooter(holder);
    }

    protected CategoryHeaderHolder createHeaderHolder(ViewGroup parent) {
        return new CategoryHeaderHolder(parent);
    }

    protected CategoryItemHolder createItemHolder(ViewGroup parent, int viewType) {
        return new CategoryItemHolder(parent, controller);
    }

    /**
     * Returns null. The constructor passes false for the footer flag.
     */
    protected NormalCollectionFooterHolder createFooterHolder(ViewGroup parent){
        return null;
    }

    protected void bindHeader(CategoryHeaderHolder viewHolder){
        viewHolder.bindTitle(category);
    }

    /**
     * Returns early when the group or its list is missing or empty. Otherwise position indexes
     * categoryList directly.
     */
    protected void bindItem(CategoryItemHolder holder, int position) {
        if(category==null||category.categoryList==null||category.categoryList.size()==0){
            return;
        }
        holder.bindCategory(category.categoryList.get(position),categoryTag,position);
    }

    protected void bindFooter(NormalCollectionFooterHolder viewHolder) {

    }

    @Override
    protected long getDataId(int position) {
        // The id is the position, so ids change if the list order changes.
        return position;
    }

    @Override
    protected int getDataCount() {
        // A missing group or list counts as zero items.
        return category != null && category.categoryList != null ? category.categoryList.size() : 0;
    }

    @Override
    protected int getFooterViewType() {
        return 102;
    }

    @Override
    protected int getDataViewType(int position) {
        return TYPE_DATA_CELL_ITEM;
    }

    @Override
    protected int getHeaderViewType() {
        return 101;
    }


    /**
     * Only type 0 counts as an item. Header 101 and footer 102 do not.
     */
    @Override
    protected boolean isItemViewType(int viewType) {
        return viewType == TYPE_DATA_CELL_ITEM;
    }
}
