/*
 * Shows a list of similar apps on top of the base app list fragment: it supplies a
 * SimilarAppsPresenter built from two executor providers, reads an integer app id from its
 * arguments, and reports statistics. Each AppListData row is reported as exposed once per AppBean,
 * tagged with a 1-based position, the "similarpage" page name and the sc_pos_1 argument. The page
 * view is reported with the appName and packageName arguments and the referrer.
 */
package com.synoria.intl.appcenter.ui.detail;

import android.os.Bundle;
import android.view.View;

import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.ui.base.AppListPresenter;
import com.synoria.intl.appcenter.ui.base.BaseAppListFragment;
import com.synoria.intl.appcenter.ui.detail.item.AppDetailEvent;
import com.synoria.intl.appcenter.ui.detail.item.AppListData;
import com.synoria.intl.appcenter.usagestats.StatisticsUtil;
import com.synoria.intl.domain.executor.impl.ExecutorProvider;
import com.synoria.intl.domain.executor.impl.ExecutorProvider2;

public class AppDetailFragment extends BaseAppListFragment {

    @Override
    protected AppListPresenter createPresenter() {
        return new SimilarAppsPresenter(ExecutorProvider2.getInstance(),
                ExecutorProvider.getInstance(), this);
    }

    @Override
    protected Object parseArguments(Bundle bundle) {
        // A missing bundle and a missing "appId" key both give 0.
        return bundle != null ? bundle.getInt("appId", 0) : 0;
    }

    @Override
    public void onViewReady(View view) {
    }

    @Override
    public void onItemExposed(BlockItem data, int position) {
        // Stays null when there are no arguments or when the arguments have no sc_pos_1 entry.
        String sc_pos_domain = null;
        if (getArguments() != null)
            sc_pos_domain = getArguments().getString("sc_pos_1");
        if (data instanceof AppListData) {
            AppBean app = ((AppListData) data).app;
            // The flag is set only after reporting, so a bean that scrolls back into view is not
            // reported again.
            if(!app.exposured) {
                app.sc_pos_1 = sc_pos_domain;
                // Adapter positions start at 0 and the report uses 1-based positions, so position
                // 0 is reported as 1.
                app.pos_1 = position + 1;
                app.page = "similarpage";
                StatisticsUtil.reportExposure(app);
                app.exposured = true;
            }
        }
    }

    @Override
    protected void onPageStatsReady(Bundle args, String referrer) {
        // These are fields of the base fragment: appName goes into categoryType and packageName
        // into categoryName, and then both are reported with the referrer.
        categoryType = args.getString("appName");
        categoryName = args.getString("packageName");
        StatisticsUtil.reportPageView(categoryType, categoryName, referrer);
    }

    @Override
    public void onSectionClick(AppDetailEvent data) {

    }

}
