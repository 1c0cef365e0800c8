/*
 * Base adapter that holds a list of items and leaves view creation and binding to subclasses.
 * getView creates a view only when none is recycled, then binds the item at that position every
 * time, so bindView must set every field it shows.
 */
package com.synoria.intl.appcenter.ui.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ItemAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> itemList;

    /**
     * onItemsChanged runs before the field is reassigned, so subclasses can still read the old
     * list. The adapter is notified even when the same list is passed, which redraws after
     * in-place edits.
     */
    public void setItems(List<T> list) {

        if (itemList != list) {
            onItemsChanged(list);
            itemList = list;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList != null && position >= 0 && position < getCount() ? itemList
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = (T) getItem(position);
        // A null item here means the position is out of range or the list holds a null.
        if (item == null)
            throw new IllegalStateException("couldn't move datalist to position "
                    + position);

        if (convertView == null) {
            convertView = createView(context, position, itemList);
        }

        bindView(convertView, context, position, item);

        return convertView;
    }

    protected void onItemsChanged(List<T> list) {
        // nothing at default;
    }

    protected abstract View createView(Context context, int position, List<T> list);

    protected abstract void bindView(View view, Context context, int position, T item);
}
