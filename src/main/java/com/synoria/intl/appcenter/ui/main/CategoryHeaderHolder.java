/*
 * Shows a category group's title and collapses to zero height when the group has no categories.
 */
package com.synoria.intl.appcenter.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.data.bean.CategoryGroupBean;

import flyme.support.v7.widget.RecyclerView;

class CategoryHeaderHolder extends RecyclerView.ViewHolder {
	TextView titleView;
	Context context;
	/**
	 * Height from the inflated layout, saved so a collapsed holder gets its size back when
	 * recycled for a non-empty group.
	 */
	int headerHeight;

	public CategoryHeaderHolder(ViewGroup parent) {
		super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_normal_category_header, parent, false));
		context = parent.getContext();
		titleView = (TextView) itemView.findViewById(R.id.nch_title);
		headerHeight = itemView.getLayoutParams().height;
	}

	public void bindTitle(CategoryGroupBean group) {

		if (group == null || group.categoryList == null || group.categoryList.size() == 0) {
			ViewGroup.LayoutParams params = itemView.getLayoutParams();
			params.height = 0;
			itemView.setLayoutParams(params);
		} else {
			ViewGroup.LayoutParams params = itemView.getLayoutParams();
			params.height = headerHeight;
			itemView.setLayoutParams(params);
			// Type 0 gets the all-categories title; every other type gets the popular-categories
			// title.
			titleView.setText(group.type==0?context.getString(R.string.all_categories):context.getString(R.string.popular_categories));
		}
	}
}
