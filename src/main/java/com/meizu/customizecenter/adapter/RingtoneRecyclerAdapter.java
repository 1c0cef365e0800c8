/*
 * Binds RingtoneInfo items to RingItemView rows in a RecyclerView, using
 * SelectableRecyclerAdapter's item list and selection state. The holder lifecycle calls are routed
 * to the public createHolder and bindHolder. bindHolder passes each item the current multi-choice
 * flag, then binds and refreshes the row view.
 */
package com.meizu.customizecenter.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.model.ringtone.RingtoneInfo;
import com.meizu.customizecenter.widget.RingItemView;

import flyme.support.v7.widget.RecyclerView;

import java.util.List;

public class RingtoneRecyclerAdapter extends SelectableRecyclerAdapter {
    public RingtoneRecyclerAdapter(List<BaseHomeInfo> items) {
        super(items);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        RingItemView ringItemView = new RingItemView(parent.getContext());
        RingtoneHolder holder = new RingtoneHolder(ringItemView);
        // Kept on the holder so bindHolder can reach the row view through a typed field.
        holder.ringItemView = ringItemView;
        return holder;
    }

    public void bindHolder(ItemViewHolder holder, int position) {
        RingtoneInfo ringtoneInfo = (RingtoneInfo) items.get(position);
        // Set before bindData and refreshState, so the flag is already on the item when the view
        // reads it.
        ringtoneInfo.setInMultiChoiceMode(isSelectionEnabled());
        ((RingtoneHolder) holder).ringItemView.bindData(ringtoneInfo);
        ((RingtoneHolder) holder).ringItemView.refreshState();
    }

    public static class RingtoneHolder extends ItemViewHolder {
        public RingItemView ringItemView;

        public RingtoneHolder(View itemView) {
            super(itemView);
        }
    }
}
