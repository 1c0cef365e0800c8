/*
 * Lists search results as pairs of a category key and a text; each row shows a coloured category
 * label beside the pair's value. getView inflates or reuses a row and bindItem fills it.
 * applyLabel maps the key to a localised category name and picks a background colour from an
 * integer array resource by row position.
 */
package com.meizu.customizecenter.adapter;

import android.content.Context;
import android.support.annotation.ArrayRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.model.pair.StringPair;

import java.util.ArrayList;
import java.util.List;

public class SearchCategoryAdapter extends BaseAdapter {
    private Context context;
    private List<? extends StringPair> items = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Colour values read once in the constructor; rows cycle through them by position.
     */
    @ArrayRes private final int[] labelColors;

    public SearchCategoryAdapter(Context context, List<? extends StringPair> items) {
        // Read from the application's resources, not from the context passed in.
        labelColors = CustomizeCenterApplication.getInstance().getResources().getIntArray(AppResources.ArrayIds.label_item_color);
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, while getItem and bindItem expect a non-null list.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if(convertView == null){
            v = inflater.inflate(AppResources.LayoutIds.one_search_associated_word_item, null);
        } else {
            v = convertView;
        }
        bindItem(position, v);
        return v;
    }

    private void bindItem(int position, View convertView){
        // The view with this icon id is a TextView and shows the category name.
        TextView categoryName = (TextView) convertView.findViewById(AppResources.ViewIds.one_search_associated_word_item_icon);
        applyLabel(categoryName, items.get(position).getKey(), position);

        TextView associatedWord = (TextView) convertView.findViewById(AppResources.ViewIds.one_search_associated_word_item_textview);
        associatedWord.setText(items.get(position).getValue());
    }

    // Shows the category name and a background colour cycling through the label colours.
    private void applyLabel(@NonNull TextView label, String alias, int position) {
        // Any key other than the four below, including null, falls back to the theme label;
        // calling equals on the literal keeps a null key from throwing.
        @StringRes int resId = AppResources.StringIds.theme;
        if ("themes".equals(alias)) {
            resId = AppResources.StringIds.theme;
        } else if ("wallpapers".equals(alias)) {
            resId = AppResources.StringIds.wallpaper;
        } else if ("ringtones".equals(alias)) {
            resId = AppResources.StringIds.ring;
        } else if ("fonts".equals(alias)) {
            resId = AppResources.StringIds.font;
        }
        label.setText(resId);
        // With 4 colours, row 5 uses colour index 1.
        label.setBackgroundColor(labelColors[position % labelColors.length]);
    }
}
