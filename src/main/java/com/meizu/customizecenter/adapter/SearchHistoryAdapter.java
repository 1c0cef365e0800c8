/*
 * Shows recent search entries in a RecyclerView, each row with the entry's category text and a
 * clear button. setHistoryItems replaces the list and redraws it. A clear press removes that entry
 * from the list itself, redraws, and calls the onEmpty hook once the list is empty. Each row's
 * item view carries its ResourceKey as a tag for whatever handles row clicks.
 */
package com.meizu.customizecenter.adapter;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.model.resource.ResourceKey;

import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter {
    private List<? extends ResourceKey> historyItems = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((HistoryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public HistoryViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with the application context, with parent used only for layout params and not
        // attached.
        View itemView = LayoutInflater.from(CustomizeCenterApplication.getInstance())
                .inflate(AppResources.LayoutIds.search_history_item, parent, false);
        return new HistoryViewHolder(itemView);
    }

    public void bindHolder(HistoryViewHolder holder, final int position) {
        final ResourceKey resourceKey = historyItems.get(position);
        // The row title shows the entry's category value.
        holder.titleView.setText(resourceKey.getCategory());
        holder.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes from the same list given to setHistoryItems, so that list must support
                // remove; position is the one captured when the row was bound.
                historyItems.remove(position);
                // Rebinding every row gives the remaining rows listeners with their new positions.
                notifyDataSetChanged();
                if(historyItems.size() == 0) {
                    onEmpty();
                }
            }
        });
        holder.itemView.setTag(resourceKey);
    }

    @Override
    public int getItemCount() {
        // A null list, which setHistoryItems accepts, counts as empty.
        return historyItems == null ? 0 : historyItems.size();
    }

    public void setHistoryItems(@Nullable List<? extends ResourceKey> historyItems) {
        this.historyItems = historyItems;
        notifyDataSetChanged();
    }

    // Called when the last history entry has been removed; subclasses may react.
    public void onEmpty() {

    }


    /**
     * Looks up the title and the clear button once per created row.
     */
    class HistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageButton clearButton;

        private HistoryViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(AppResources.ViewIds.history_txt);
            this.clearButton = (ImageButton) itemView.findViewById(AppResources.ViewIds.clear_button);
        }
    }
}
