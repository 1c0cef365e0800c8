package com.synoria.intl.appcenter.domain.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The words that complete what is typed, one row each. It shows the list it was given, so the
 * owner's changes to that list show after notifyDataSetChanged.
 */
public class SearchTipAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<String> data = new ArrayList<>();

    public SearchTipAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    public List<String> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public String getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
        row.setText(data.get(position));
        return row;
    }
}
