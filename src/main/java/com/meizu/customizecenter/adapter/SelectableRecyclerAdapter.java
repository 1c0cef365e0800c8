/*
 * Base RecyclerView adapter that holds a list of BaseHomeInfo and a selection-mode flag.
 * Subclasses create and bind ItemViewHolder instances and read isSelectionEnabled when binding.
 * Changing the flag does not notify the adapter.
 */
package com.meizu.customizecenter.adapter;

import android.view.View;

import flyme.support.v7.widget.RecyclerView;

import com.meizu.customizecenter.model.home.BaseHomeInfo;

import java.util.List;

public abstract class SelectableRecyclerAdapter extends RecyclerView.Adapter<SelectableRecyclerAdapter.ItemViewHolder> {
	private boolean selectionEnabled = false;
	protected List<BaseHomeInfo> items;

	public SelectableRecyclerAdapter(List<BaseHomeInfo> items) {
		this.items = items;
	}

	public void setSelectionEnabled(boolean selectionEnabled) {
		this.selectionEnabled = selectionEnabled;
	}

	public boolean isSelectionEnabled() {
		return selectionEnabled;
	}

	/**
	 * Returns the held list itself, not a copy.
	 */
	public List<BaseHomeInfo> getItems() {
		return items;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	protected static class ItemViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Basic constructor
		 *
		 * @param itemView
		 * 		View of individual item
		 */
		public ItemViewHolder(View itemView) {
			super(itemView);
		}

	}
}
