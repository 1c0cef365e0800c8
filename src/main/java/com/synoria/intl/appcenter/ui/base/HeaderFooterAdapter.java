/*
 * Maps RecyclerView positions onto data positions around an optional header at position 0 and an
 * optional footer at the last position. getItemViewType and getItemId check for the header and
 * footer first, then shift the position by one when a header exists and ask the subclass.
 * onCreateViewHolder and onBindViewHolder dispatch on the view type. A subclass's data view types
 * must differ from the header and footer types, because those two are compared first.
 */
package com.synoria.intl.appcenter.ui.base;

import android.view.ViewGroup;

import flyme.support.v7.widget.RecyclerView;

/**
 * Header Footer的抽象类.
 *
 * @param <HV> Header ViewHolder
 * @param <IV> Item ViewHolder
 * @param <FV> Footer ViewHolder
 */
public abstract class HeaderFooterAdapter<HV extends RecyclerView.ViewHolder, IV extends RecyclerView.ViewHolder, FV extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected boolean hasHeader;
    protected boolean hasFooter;

    public HeaderFooterAdapter(boolean hasHeader, boolean hasFooter) {
        this.hasHeader = hasHeader;
        this.hasFooter = hasFooter;
    }

    protected abstract int getHeaderViewType();

    protected abstract HV createHeaderViewHolder(ViewGroup viewGroup);

    protected abstract void onBindHeaderViewHolder(HV viewHolder);

    protected abstract boolean isItemViewType(int viewType);

    protected abstract IV createItemViewHolder(ViewGroup viewGroup, int viewType);

    protected abstract void onBindItemViewHolder(IV viewHolder, int position);

    protected abstract int getFooterViewType();

    protected abstract int getDataViewType(int position);

    protected abstract long getDataId(int position);

    protected abstract int getDataCount();

    protected abstract FV createFooterViewHolder(ViewGroup parent);

    protected abstract void onBindFooterViewHolder(FV footerHolder);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Returns null for a view type that is neither header, footer nor an accepted item type.
        return viewType == getHeaderViewType() ? createHeaderViewHolder(viewGroup) :
                viewType == getFooterViewType() ? createFooterViewHolder(viewGroup) :
                        isItemViewType(viewType) ? createItemViewHolder(viewGroup, viewType) : null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == getHeaderViewType()) {
            onBindHeaderViewHolder((HV) holder);
        } else if (viewType == getFooterViewType()) {
            onBindFooterViewHolder((FV) holder);
        } else if (isItemViewType(viewType)) {
            // With a header, adapter position 3 binds data index 2; without one, the position is
            // passed unchanged.
            onBindItemViewHolder((IV) holder, hasHeader ? position - 1 : position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, a footer and 5 data items, the count is 7: position 0 is the header, 6 is
        // the footer, and 1..5 map to data 0..4.
        return hasHeader && position == 0 ? getHeaderViewType() :
                hasFooter && position == getItemCount() - 1 ? getFooterViewType() :
                        getDataViewType(hasHeader ? position - 1 : position);
    }

    @Override
    public long getItemId(int position) {
        // Fixed ids -1 and -2 keep the header and footer apart from data ids, which therefore
        // should not use those values.
        return hasHeader && position == 0 ? -1L :
                hasFooter && position == getItemCount() - 1 ? -2L :
                        getDataId(hasHeader ? position - 1 : position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // alwaysShowItems returns true by default, so the header and footer are counted even with
        // no data; an override returning false makes an empty list show nothing, header and footer
        // included.
        if (alwaysShowItems() || getDataCount() > 0) {
            if (hasHeader) {
                count++;
            }
            if (hasFooter) {
                count++;
            }
            count += getDataCount();
        }
        return count;
    }

    public void showFooter() {
        hasFooter = true;
        // The flag is set first, so getItemCount already includes the footer and its last index is
        // the inserted position.
        notifyItemInserted(getItemCount() - 1);
    }

    public void hideFooter() {
        hasFooter = false;
        // After the flag is cleared, getItemCount equals the footer's old index, e.g. 7 items with
        // the footer at 6 leave a count of 6.
        notifyItemRemoved(getItemCount());
    }

    protected boolean alwaysShowItems() {
        return true;
    }
}
