/*
 * Base list adapter that holds the items, a selected list and an optional list of excluded items
 * that cannot be selected. Subclasses supply getView and read isSelectionEnabled and isSelected
 * while binding. Selection calls change only the stored list and do not notify the view.
 */
package com.meizu.customizecenter.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableListAdapter extends BaseAdapter {

	private boolean selectionEnabled = false;
	/**
	 * Membership uses equals through contains and remove. selectItem keeps this list free of
	 * duplicates.
	 */
	private List selectedItems = new ArrayList();
	protected List items;
	protected List excludedItems;

	public SelectableListAdapter(List items) {
		this(items, null);
	}

	public SelectableListAdapter(List items, List excludedItems) {
		this.items = items;
		this.excludedItems = excludedItems;
	}

	public void setSelectionEnabled(boolean selectionEnabled) {
		this.selectionEnabled = selectionEnabled;
	}

	public boolean isSelectionEnabled() {
		return selectionEnabled;
	}

	public int getSelectedCount() {
		return selectedItems.size();
	}

	public void selectItem(Object item) {
		if (isSelectable(item) && !selectedItems.contains(item)) {
			selectedItems.add(item);
		}
	}

	public void deselectItem(Object item) {
		selectedItems.remove(item);
	}

	/**
	 * Example: items A, B and C with C excluded leave A and B selected.
	 */
	public void selectAll() {
		selectedItems.clear();
		selectedItems.addAll(items);
		if (excludedItems != null && excludedItems.size() > 0) {
			selectedItems.removeAll(excludedItems);
		}
	}

	/**
	 * Returns the live list, so callers that change it change the selection.
	 */
	public List getSelectedItems() {
		return selectedItems;
	}

	public void clearSelection() {
		selectedItems.clear();
	}

	public boolean isSelected(Object item) {
		return selectedItems.contains(item);
	}

	/**
	 * Subtracts the whole excluded count, which assumes every excluded entry is also in items.
	 */
	public int getSelectableCount() {
		return items.size() - (excludedItems == null ? 0 : excludedItems.size());
	}

	public boolean isSelectable(Object item) {
		return (excludedItems == null || excludedItems.isEmpty() || !excludedItems.contains(item));
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
