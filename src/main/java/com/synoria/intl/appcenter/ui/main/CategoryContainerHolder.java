/*
 * Shows a category group as one horizontally scrolling row, inflating an icon-and-title view for
 * each category into a LinearLayout. Tapping an entry opens the category pager with the whole list
 * and the chosen category, and reports the click with the entry's index.
 */
package com.synoria.intl.appcenter.ui.main;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.data.bean.CategoryBean;
import com.synoria.intl.appcenter.data.bean.CategoryGroupBean;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.ui.category.AppCategoryPagerActivity;
import com.synoria.intl.appcenter.usagestats.DataReportService;
import com.synoria.intl.appcenter.widget.CloudImageView;

import flyme.support.v7.widget.RecyclerView;

class CategoryContainerHolder extends RecyclerView.ViewHolder {
	private final ViewGroup parent;
	private final LayoutInflater inflater;
	private final HorizontalScrollView scrollView;
	private final LinearLayout container;
	private final ViewController controller;

	public CategoryContainerHolder(ViewGroup parent, ViewController controller) {
		super(LayoutInflater.from(parent.getContext()).inflate(R.layout.container_category_horizontal, parent, false));
		this.inflater = LayoutInflater.from(parent.getContext());
		this.parent = parent;
		this.controller = controller;
		scrollView = (HorizontalScrollView) itemView.findViewById(R.id.horizontal_scroll_view);
		container = (LinearLayout) itemView.findViewById(R.id.container_category);
	}

	public void bindCategories(@NonNull final CategoryGroupBean categoryGroup, final String tag) {
		// Holders are recycled, so views from an earlier group are removed before the new ones are
		// added.
		container.removeAllViews();
		// categoryList must be non-null; PopularCategorySection calls this only with a non-empty
		// list.
		for (int i = 0; i < categoryGroup.categoryList.size(); i++) {
			final CategoryBean category = categoryGroup.categoryList.get(i);
			// Inflated against the RecyclerView parent but not attached to it, then added to the
			// container below.
			View itemView = inflater.inflate(R.layout.item_category_horizontal, parent, false);
			CloudImageView iconView = (CloudImageView) itemView.findViewById(R.id.category_icon);
			iconView.setImageUrl(category.categoryIcon, true, tag);
			TextView nameView = (TextView) itemView.findViewById(R.id.category_name);
			nameView.setText(category.categoryTitle);

			container.addView(itemView);

			// Final copy of i so each click listener reports its own entry's index, e.g. the third
			// entry reports 2.
			final int position = i;
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppCategoryPagerActivity.start(CategoryContainerHolder.this.itemView.getContext(), categoryGroup.categoryList, category);
					//数据埋点
					DataReportService.reportUsageStats("", "event_catalog_pop_cat_click",category.categoryCode, category.categoryTitle,  position + "");
				}
			});
		}
	}
}
