/*
 * Pager adapter that shows one theme preview image per page, with source paths keyed by page
 * position. Each position's page view is inflated once and cached, so a later instantiateItem
 * reuses it and only reloads its image. A source equal to the system theme marker loads a bundled
 * preview chosen by position. A path ending in .mtpk has the category for that position appended
 * and is loaded through ImageLoader. Any other source loads nothing. releaseImages and
 * reloadImages clear or reload every cached page, and refreshPage reloads a single page.
 */
package com.meizu.customizecenter.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.common.theme.common.ThemePathConfig;

public class PreviewPagerAdapter extends PagerAdapter {
	private LayoutInflater inflater;
	private SparseArray<String> pageUrls = new SparseArray<>();
	/**
	 * Inflated pages by position. Entries are never removed, even after destroyItem detaches the
	 * view from the container.
	 */
	private SparseArray<View> pageViews = new SparseArray<>();

	public PreviewPagerAdapter(SparseArray<String> pageUrls, Context context) {
		this.pageUrls = pageUrls;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return pageUrls.size();
	}

	/**
	 * Returning POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged.
	 * The pages are then destroyed and instantiated again from the cached views.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pageViews.get(position);
		if (view == null) {
			view = inflater.inflate(AppResources.LayoutRes.mix_view_pager_item, container, false);
			pageViews.put(position, view);
		}
		loadImage(position, (SimpleDraweeView) view.findViewById(AppResources.IdRes.image_view));
		container.addView(view);
		return view;
	}

	/**
	 * Does nothing for a position whose page has not been instantiated yet.
	 */
	public void refreshPage(int position) {
		View view = pageViews.get(position);
		if (view != null) {
			loadImage(position, (SimpleDraweeView) view.findViewById(AppResources.IdRes.image_view));
		}
	}

	/**
	 * Page order to category: 0 categoryLockscreen, 1 wallpaper, 2 categoryIcons, 3 categoryMms, 4
	 * categoryCall, 5 categoryWidget, and any later position categoryHomepage.
	 */
	private String getPageType(int position) {
		String themeType;
		switch (position) {
			case 0:
				themeType = ThemePathConfig.categoryLockscreen;
				break;
			case 1:
				themeType = "wallpaper";
				break;
			case 2:
				themeType = ThemePathConfig.categoryIcons;
				break;
			case 3:
				themeType = ThemePathConfig.categoryMms;
				break;
			case 4:
				themeType = ThemePathConfig.categoryCall;
				break;
			case 5:
				themeType = ThemePathConfig.categoryWidget;
				break;
			default:
				themeType = ThemePathConfig.categoryHomepage;
				break;
		}
		return themeType;
	}

	/**
	 * Positions 0 and 2 load the lock view and icon preview files, 1 loads the wallpaper preview
	 * file, and 3 and 4 load drawable resources. Every other position, including 5, loads the home
	 * page preview.
	 */
	private void loadPreview(SimpleDraweeView previewView, int position) {
		String uri;
		if (position == 0) {
			uri = "file://" + com.meizu.customizecenter.common.AppConstants.PREVIEW_PATH + "lock_view_preview.jpg";
		} else if (position == 2) {
			uri = "file://" + com.meizu.customizecenter.common.AppConstants.PREVIEW_PATH + "a_page_preview.jpg";
		} else if (position == 4) {
			uri = "drawable://" + AppResources.DrawableRes.default_preview_call;
		} else if (position == 3) {
			uri = "drawable://" + AppResources.DrawableRes.default_preview_mms;
		} else if (position == 1) {
			uri = "file://" + com.meizu.customizecenter.common.wallpaper.common.WallpaperConstants.WALLPAPER_PREVIEW_PATH;
		} else {
			uri = "file://" + com.meizu.customizecenter.common.AppConstants.PREVIEW_PATH + "homepage_preview.jpg";
		}
		com.meizu.customizecenter.common.helper.image.ImageLoader.getInstance().displayImage(uri, previewView, com.meizu.customizecenter.common.helper.image.ImageLoader.getDefaultOptions());
	}

	/**
	 * Drops only the drawables and keeps the cached views, so reloadImages can fill them again.
	 */
	public void releaseImages() {
		int size = pageViews.size();
		for (int i = 0; i < size; i++) {
			View convertView = pageViews.valueAt(i);
			SimpleDraweeView previewView = (SimpleDraweeView) convertView.findViewById(AppResources.IdRes.image_view);
			previewView.setImageDrawable(null);
		}
	}

	public void reloadImages() {
		int size = pageViews.size();
		for (int i = 0; i < size; i++) {
			int key = pageViews.keyAt(i);
			View convertView = pageViews.get(key);
			SimpleDraweeView previewView = (SimpleDraweeView) convertView.findViewById(AppResources.IdRes.image_view);
			loadImage(key, previewView);
		}
	}

	/**
	 * Example: source x.mtpk at position 2 becomes x.mtpk/ followed by categoryIcons. Sources that
	 * are neither the marker nor an .mtpk path leave the view unchanged.
	 */
	private void loadImage(int position, SimpleDraweeView previewView) {
		String src = pageUrls.get(position);
		if ("com.meizu.theme.system".equals(src)) {
			loadPreview(previewView, position);
		} else {
			if (src.endsWith(".mtpk")) {
				src += "/" + getPageType(position);
				com.meizu.customizecenter.common.helper.image.ImageLoader.getInstance().displayImage(src, previewView, com.meizu.customizecenter.common.helper.image.ImageLoader.getDefaultOptions());
			}
		}
	}
}
