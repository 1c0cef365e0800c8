/*
 * Binds one category to a list row with its icon and title. Tapping the row opens that category's
 * app list and reports the click with the row's position.
 */
package com.synoria.intl.appcenter.ui.main;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.data.bean.CategoryBean;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.ui.category.AppCategoryListActivity;
import com.synoria.intl.appcenter.usagestats.DataReportService;
import com.synoria.intl.appcenter.widget.CloudImageView;

import flyme.support.v7.widget.RecyclerView;

class CategoryItemHolder extends RecyclerView.ViewHolder {

    private final ViewController controller;
    private final CloudImageView iconView;
    private final TextView nameView;

    public CategoryItemHolder(ViewGroup parent, ViewController controller) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_base_list, parent, false));
        this.controller = controller;
        iconView = (CloudImageView) itemView.findViewById(R.id.category_icon);
        nameView = (TextView) itemView.findViewById(R.id.category_name);
    }

    public void bindCategory(@NonNull final CategoryBean category, final String tag, final int position) {
        // The caller's tag goes along with the icon URL to CloudImageView.
        iconView.setImageUrl(category.categoryIcon, true, tag);
        nameView.setText(category.categoryTitle);
        // A new listener on each bind keeps a recycled row pointing at the category and position
        // it now shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCategoryListActivity.start(itemView.getContext(), category);

                //数据埋点
                DataReportService.reportUsageStats("", "event_catalog_all_cat_click",category.categoryCode, category.categoryTitle,  position + "");
            }
        });
    }
}
