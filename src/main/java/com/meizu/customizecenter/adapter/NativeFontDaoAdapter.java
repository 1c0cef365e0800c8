/*
 * Grid adapter for stored FontEntity records that reuses the native font grid item layout. For
 * each cell it inflates the layout when nothing is recycled, finds the cached FontNativeItemView
 * and passes it the selection state. It then binds the entity and sets the spacing margins. The
 * selection calls in the base class do not notify the list, so marks change only when cells are
 * bound again.
 */
package com.meizu.customizecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.common.dao.FontEntity;
import com.meizu.customizecenter.widget.FontNativeItemView;

import java.util.List;

/**
 * Grid adapter for FontEntity entries. Entries in excludedItems are passed to the base class, which
 * keeps them from ever being selected.
 */
public class NativeFontDaoAdapter extends SelectableListAdapter {
	private Context context;
	private FrameLayout.LayoutParams layoutParams;
	/**
	 * Pixel value of the 15dp dimension resource, read once at construction.
	 */
	private int gridSpacing;

	public NativeFontDaoAdapter(Context context, List<FontEntity> items, List<FontEntity> excludedItems) {
		super(items, excludedItems);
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
	 * Returns null instead of throwing for positions at or past the item count. The cast assumes
	 * every entry is a FontEntity.
	 */
	public FontEntity getItemAt(int position) {
		if (position < super.getCount()) {
			return (FontEntity) super.getItem(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an entry's id changes when entries before it are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(AppResources.LayoutRes.font_native_grid_item, parent, false);
		}
		// For a position past the list, the inflated or recycled cell is returned as it was.
		if (position < super.getCount()) {
			FontNativeItemView view = (FontNativeItemView) ViewHolderHelper.findCachedView(convertView, AppResources.IdRes.font_native_item);
			FontEntity fontInfo = getItemAt(position);
			// Gets the font together with whether selection mode is on and whether this font is
			// currently selected. The base class decides "selected" with equals on FontEntity.
			view.updateLocalFontSelection(fontInfo, super.isSelectionEnabled(), super.isSelected(fontInfo));
			view.bindLocalFont(fontInfo);
			view.setEnabled(true);
			updateMargins(position, view);
		}
		return convertView;
	}

	/**
	 * Example with four entries: 0 and 1 get a top margin, 3 gets a bottom margin and 2 gets none.
	 * A single entry gets only the top margin because the first branch is tested first.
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
