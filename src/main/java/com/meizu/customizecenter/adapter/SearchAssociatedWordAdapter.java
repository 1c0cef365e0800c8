/*
 * Shows a list of suggested search words, each row with a text and an icon. The row and the icon
 * both carry the word as their tag and share one click listener. That listener tells a row click
 * from an icon click by view id and forwards the word to the caller's listener as a click or an
 * apply.
 */
package com.meizu.customizecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.interfaces.ISearchAssociatedWordClickListener;

import java.util.ArrayList;
import java.util.List;

public class SearchAssociatedWordAdapter extends BaseAdapter {
    private Context context;
    private List<String> words = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * One listener instance serves every row, because it reads the word from the clicked view's
     * tag rather than from a position.
     */
    private WordClickListener clickListener = new WordClickListener();
    private ISearchAssociatedWordClickListener listener;

    public SearchAssociatedWordAdapter(Context context, List<String> words, ISearchAssociatedWordClickListener listener) {
        this.context = context;
        this.words = words;
        inflater = LayoutInflater.from(this.context);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public Object getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids don't tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if(convertView == null){
            // Inflated without a parent, so the layout params of the item layout's root are not
            // applied.
            v = inflater.inflate(AppResources.LayoutIds.search_associated_word_item, null);
        } else {
            v = convertView;
        }
        View wordItem = v.findViewById(AppResources.ViewIds.search_associated_word_item);
        // Tags are set again on every bind, so a recycled row forwards its current word.
        wordItem.setTag(words.get(position));
        wordItem.setOnClickListener(clickListener);
        TextView associatedWord = (TextView) v.findViewById(AppResources.ViewIds.search_associated_word_item_textview);
        associatedWord.setText(words.get(position));
        ImageView iconView = (ImageView) v.findViewById(AppResources.ViewIds.search_associated_word_item_iamgeview);
        iconView.setTag(words.get(position));
        iconView.setOnClickListener(clickListener);
        return v;
    }

    class WordClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Clicks from any other view id are ignored.
            int id = v.getId();
            if(id == AppResources.ViewIds.search_associated_word_item) {
                listener.onAssociatedWordClick((String)v.getTag());
            } else if(id == AppResources.ViewIds.search_associated_word_item_iamgeview) {
                listener.onAssociatedWordApply((String)v.getTag());
            }
        }
    }
}
