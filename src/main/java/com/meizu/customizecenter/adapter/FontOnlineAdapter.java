/*
 * Grid adapter for online fonts that inflates a grid item cell when nothing is recycled and binds
 * the cached FontItemView in it to the entry at that position. Entries are held as BaseHomeInfo
 * but cast to FontInfo when bound, so the list must hold only FontInfo. After binding,
 * updateMargins gives the first two cells a top gap and the last cell a bottom gap, each equal to
 * the 15dp dimension resource.
 */
package com.meizu.customizecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.model.font.FontInfo;
import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.widget.FontItemView;

import java.util.ArrayList;
import java.util.List;

public class FontOnlineAdapter extends BaseAdapter {
	private Context context;
	private FrameLayout.LayoutParams layoutParams;
	private List<? extends BaseHomeInfo> items = new ArrayList<>();
	/**
	 * Pixel size of the 15dp dimension, read once in the constructor.
	 */
	private int gridSpacing;

	public FontOnlineAdapter(Context context, List<BaseHomeInfo> items) {
		this.context = context;
		this.items = items;
		gridSpacing = this.context.getResources().getDimensionPixelSize(AppResources.DimenRes.common_15dp);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	/**
	 * Gives null for positions at or past the end instead of throwing. A negative position still
	 * reaches List.get.
	 */
	public BaseHomeInfo getItemAt(int position) {
		if (position < items.size()) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(AppResources.LayoutRes.font_online_grid_item, parent, false);
		}
		// For a position past the list, the cell is returned without being bound.
		if (position < items.size()) {
			FontItemView view = (FontItemView) ViewHolderHelper.findCachedView(convertView, AppResources.IdRes.font_item);
			view.bindFont((FontInfo) items.get(position));
			view.setEnabled(true);
			updateMargins(position, view);
		}
		return convertView;
	}

	/**
	 * Example with five items: positions 0 and 1 get a top margin, position 4 gets a bottom
	 * margin, and 2 and 3 get none. Every branch sets both margins, so a recycled cell never keeps
	 * old spacing. With two items, the last cell also matches the first branch, so it gets only
	 * the top margin.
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
