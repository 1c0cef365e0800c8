/*
 * Grid adapter for local FontInfo entries that adds the selection state kept by
 * SelectableListAdapter to each cell. getView inflates the native grid item when nothing is
 * recycled, then updates the FontNativeItemView's selection mark from the selection mode and the
 * selected list. Only after that does it bind the font and set margins, giving the first two cells
 * and the last cell the 15dp spacing.
 */
package com.meizu.customizecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.model.font.FontInfo;
import com.meizu.customizecenter.widget.FontNativeItemView;

import java.util.List;

public class NativeFontAdapter extends SelectableListAdapter {
	private Context context;
	private FrameLayout.LayoutParams layoutParams;
	private int gridSpacing;

	public NativeFontAdapter(Context context, List<FontInfo> items) {
		super(items);
		this.context = context;
		gridSpacing = this.context.getResources().getDimensionPixelSize(AppResources.DimenRes.common_15dp);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	/**
	 * Checks the bound against the base count, so positions at or past the end give null. The cast
	 * assumes every entry is a FontInfo.
	 */
	public FontInfo getItemAt(int position) {
		if (position < super.getCount()) {
			return (FontInfo) super.getItem(position);
		}
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(AppResources.LayoutRes.font_native_grid_item, parent, false);
		}
		if (position < super.getCount()) {
			FontNativeItemView view = (FontNativeItemView) ViewHolderHelper.findCachedView(convertView, AppResources.IdRes.font_native_item);
			FontInfo fontInfo = getItemAt(position);
			// Runs on every bind because a recycled cell may still show the previous entry's
			// selection mark.
			view.updateSelection(super.isSelectionEnabled(), super.isSelected(fontInfo));
			view.bindFontInfo(fontInfo);
			view.setEnabled(true);
			updateMargins(position, view);
		}
		return convertView;
	}

	/**
	 * Example with three items: positions 0 and 1 get a top margin of gridSpacing and position 2
	 * gets a bottom margin. Both margins are written in every branch, so recycled cells do not
	 * carry stale values.
	 */
	private void updateMargins(int position, View view) {
		if (position < 2) {//前两个增加上边距
			layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
			layoutParams.topMargin = gridSpacing;
			layoutParams.bottomMargin = 0;
		} else if (position == getCount() - 1) {//最后一个itemview底部加上边距
			layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
			layoutParams.topMargin = 0;
			layoutParams.bottomMargin = gridSpacing;
		} else {
			layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
			layoutParams.topMargin = 0;
			layoutParams.bottomMargin = 0;
		}
		view.setLayoutParams(layoutParams);
	}
}
