/*
 * Gives BaseAppListFragment a category's app list. newInstance stores the category and the bar
 * flag in the arguments, and parseArguments returns the category as the list's argument.
 * createPresenter builds a CategoryAppsPresenter from two executor singletons and this fragment.
 * onPageStatsReady fills the inherited category fields and reports a show event.
 */
package com.synoria.intl.appcenter.ui.category;

import android.os.Bundle;

import com.synoria.intl.appcenter.data.bean.CategoryBean;
import com.synoria.intl.appcenter.ui.base.AppListPresenter;
import com.synoria.intl.appcenter.ui.base.BaseAppListFragment;
import com.synoria.intl.appcenter.usagestats.DataReportService;
import com.synoria.intl.domain.executor.impl.ExecutorProvider;
import com.synoria.intl.domain.executor.impl.ExecutorProvider2;

/**
 * A category's apps, page by page; a tap opens an app's details.
 */
public class CategoryAppListFragment extends BaseAppListFragment<CategoryBean> {

    /** withBar: the list sits under the bar of its sibling categories. */
    static CategoryAppListFragment newInstance(CategoryBean category, boolean withBar) {
        Bundle args = new Bundle();
        args.putParcelable("category", category);
        args.putBoolean("category_with_bar", withBar);
        CategoryAppListFragment fragment = new CategoryAppListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected CategoryBean parseArguments(Bundle args) {
        return args.getParcelable("category");
    }

    @Override
    protected AppListPresenter createPresenter() {
        return new CategoryAppsPresenter(ExecutorProvider2.getInstance(), ExecutorProvider.getInstance(), this);
    }

    @Override
    protected void onPageStatsReady(Bundle args, String totalPage) {
        CategoryBean category = args.getParcelable("category");
        // These inherited fields are set from the arguments before the report is sent.
        categoryType = category.categoryCode;
        categoryName = category.categoryTitle;
        // The event carries the category code and title, with the bar flag as the text "true" or
        // "false".
        DataReportService.reportUsageStats("", "event_catalog_rank_show", categoryType, categoryName,
                String.valueOf(args.getBoolean("category_with_bar")));
    }
}
