/*
 * List adapter that shows themes of one category, each with a preview image, a name and a check
 * icon on the selected theme. Each row's preview depends on themeType: the system theme marker
 * loads a bundled preview for that category, and an .mtpk path has the category appended and is
 * loaded through ImageLoader. setSelectedTheme notifies the list so check icons are redrawn.
 * setThemeType does not, so the type must be set before rows are bound. The first three rows and
 * the last row get vertical margins.
 */
package com.meizu.customizecenter.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.helper.image.ImageLoader;
import com.meizu.customizecenter.common.theme.common.ThemePathConfig;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;

import java.util.ArrayList;
import java.util.List;

public class ThemeListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ThemeData> themes = new ArrayList<>();
	/**
	 * Compared with equals against each row's ThemeData to decide the check icon. The constructor
	 * replaces this default.
	 */
	private ThemeData selectedTheme = new ThemeData();
	/**
	 * Category appended to .mtpk paths and used to pick the built-in preview for the system theme.
	 */
	private String themeType;
	private int itemMargin;
	private LinearLayout.LayoutParams layoutParams;

	public ThemeListAdapter(List<ThemeData> themes, ThemeData selectedTheme) {
		inflater = LayoutInflater.from(CustomizeCenterApplication.getInstance());
		itemMargin = CustomizeCenterApplication.getInstance().getResources().getDimensionPixelSize(AppResources.DimenRes.activity_vertical_margin);
		this.themes = themes;
		this.selectedTheme = selectedTheme;
	}

	@Override
	public int getCount() {
		return themes.size();
	}

	@Override
	public Object getItem(int position) {
		return themes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(AppResources.LayoutRes.mix_style_list_item, parent, false);
		}
		RelativeLayout layout = (RelativeLayout) convertView.findViewById(AppResources.IdRes.layout);
		SimpleDraweeView previewUri = getImageView(convertView);
		TextView themeName = (TextView) convertView.findViewById(AppResources.IdRes.themeName);
		ImageView selectedicon = (ImageView) ViewHolderHelper.findCachedView(convertView, AppResources.IdRes.mix_style_item_selected_icon);
		String srcPath = themes.get(position).getPath();
		themeName.setVisibility(View.VISIBLE);
		themeName.setText(themes.get(position).getName());
		// Set on every bind so a recycled row does not keep the previous row's check mark.
		selectedicon.setVisibility(themes.get(position).equals(selectedTheme) ? View.VISIBLE : View.GONE);
		if ("com.meizu.theme.system".equals(srcPath)) {
			loadPreview(previewUri);
		} else {
			// Example: path t.mtpk with themeType set to categoryIcons becomes t.mtpk/ followed by
			// that category. Paths that are neither the marker nor .mtpk leave the preview image
			// as it was.
			if (srcPath.endsWith(".mtpk")) {
				srcPath += "/" + themeType;
				ImageLoader.getInstance().displayImage(srcPath, previewUri, ImageLoader.getDefaultOptions());
			}
		}
		updateMargins(position, layout);
		return convertView;
	}

	private SimpleDraweeView getImageView(View view) {
		return (SimpleDraweeView) ViewHolderHelper.findCachedView(view, AppResources.IdRes.mix_style_item_image);
	}

	private void loadPreview(SimpleDraweeView previewView) {
		String uri;
		if (TextUtils.equals(themeType, ThemePathConfig.categoryLockscreen)) {
			uri = "file://" + com.meizu.customizecenter.common.AppConstants.PREVIEW_PATH + "lock_view_preview.jpg";
		} else if (TextUtils.equals(themeType, ThemePathConfig.categoryIcons)) {
			uri = "file://" + com.meizu.customizecenter.common.AppConstants.PREVIEW_PATH + "a_page_preview.jpg";
		} else if (TextUtils.equals(themeType, "wallpaper")) {
			uri = "file://" + com.meizu.customizecenter.common.wallpaper.common.WallpaperConstants.WALLPAPER_PREVIEW_PATH;
		} else if (TextUtils.equals(themeType, ThemePathConfig.categoryCall)) {
			uri = "res://drawable/" + AppResources.DrawableRes.default_preview_call;
		} else if (TextUtils.equals(themeType, ThemePathConfig.categoryMms)) {
			uri = "res://drawable/" + AppResources.DrawableRes.default_preview_mms;
		} else {
			uri = "file://" + com.meizu.customizecenter.common.AppConstants.PREVIEW_PATH + "homepage_preview.jpg";
		}
		ImageLoader.getInstance().displayImage(previewView, uri);
	}

	public void setSelectedTheme(ThemeData selectedTheme) {
		this.selectedTheme = selectedTheme;
		notifyDataSetChanged();
	}

	public void setThemeType(String type) {
		themeType = type;
	}

	/**
	 * Example with five rows: 0, 1 and 2 get a top margin of itemMargin, 4 gets a bottom margin
	 * and 3 gets none. With three rows the last row matches the first branch, so it gets only the
	 * top margin. The cast needs the row layout to sit in a LinearLayout.
	 */
	private void updateMargins(int position, View view) {
		if (position < 3) {//前三个增加上边距
			layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
			layoutParams.topMargin = itemMargin;
			layoutParams.bottomMargin = 0;
		} else if (position == getCount() - 1) {//最后一个itemview底部加上边距
			layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
			layoutParams.topMargin = 0;
			layoutParams.bottomMargin = itemMargin;
		} else {
			layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
			layoutParams.topMargin = 0;
			layoutParams.bottomMargin = 0;
		}
		view.setLayoutParams(layoutParams);
	}
}
