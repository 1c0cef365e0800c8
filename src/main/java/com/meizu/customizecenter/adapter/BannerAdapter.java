/*
 * Feeds a ViewPager of banner pages from two parallel lists: items holds the data and views holds
 * a prebuilt view for each position. instantiateItem adds the view at a position to the pager. For
 * an AdvertiseItem it first sizes the view and its tag from dimension resources, binds the
 * matching AdvertiseInfo and routes clicks to the optional OnBannerItemClickListener.
 * getItemPosition returns POSITION_NONE, so the pager rebuilds every page whenever the data set
 * changes.
 */
package com.meizu.customizecenter.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meizu.advertise.api.AdView;
import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.model.home.AdvertiseInfo;
import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.widget.AdvertiseItem;

import java.util.List;

public class BannerAdapter extends PagerAdapter {
	private List<? extends BaseHomeInfo> items;
	private OnBannerItemClickListener itemClickListener;
	private Context context;
	private LinearLayout.LayoutParams layoutParams;
	private List<View> views;

	public interface OnBannerItemClickListener {
		/**
		 * on banner item is clicked.
		 */
		void onBannerItemClick(View view, int position);
	}

	public BannerAdapter(Context context, List<BaseHomeInfo> items, List<View> views) {
		this.items = items;
		this.context = context;
		this.views = views;
	}

	@Override
	public int getCount() {
		// The page count comes from items, so views must hold at least as many entries for
		// instantiateItem to find a view at every position.
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// With an empty views list, nothing is removed from the container.
		if(views.size() != 0) {
			container.removeView((View) object);
		}
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View itemView = views.get(position);
		if(itemView instanceof AdvertiseItem) {
			// Every AdvertiseItem gets the same cached LayoutParams object: full width and the
			// banner height resource.
			itemView = (AdvertiseItem) views.get(position);
			((AdvertiseItem) itemView).setLayoutParams(getItemLayoutParams());
			((AdvertiseItem) itemView).setTagLayoutHeight(context.getResources().getDimensionPixelSize(AppResources.DimenIds.banner_tag_height));
			((AdvertiseItem) itemView).setTagTextSize(context.getResources().getDimensionPixelSize(AppResources.DimenIds.banner_tag_font_size));
			((AdvertiseItem) itemView).setCustomTagLayoutPaddingLR(context.getResources().getDimensionPixelOffset(AppResources.DimenIds.banner_tag_padding_lr));
		} else if(itemView instanceof AdView){
			itemView = views.get(position);
		}
		// The item at this position must be an AdvertiseInfo, because it is cast before binding.
		if(itemView instanceof AdvertiseItem) {
			((AdvertiseItem) itemView).bindAdvertise((AdvertiseInfo)items.get(position));
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so a listener set after the pages were
					// built still receives clicks.
					if (itemClickListener != null) {
						itemClickListener.onBannerItemClick(v, position);
					}
				}
			});
		}
		container.addView(itemView);
		return itemView;
	}

	@NonNull
	private LinearLayout.LayoutParams getItemLayoutParams() {
		// Built on first use and then shared by every advertise page.
		if (layoutParams == null) {
			int height = context.getResources().getDimensionPixelSize(AppResources.DimenIds.wallpaper_banner_height);
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		}
		return layoutParams;
	}

	public void setOnBannerItemClickListener(OnBannerItemClickListener l) {
		itemClickListener = l;
	}

	/**
	 * Gives the current page's view an id equal to its position; for example, page 2 gets id 2.
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		((View)object).setId(position);
	}
}
