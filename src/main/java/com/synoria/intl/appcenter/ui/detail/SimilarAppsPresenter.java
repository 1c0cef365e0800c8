/*
 * Fetches a page of apps recommended for an app id and gives them to the view as list rows. The
 * API client's callback wraps the page in an AsyncInteractor that builds the rows, and only the
 * view call is posted through runOnMainThread. Every request is filed under the presenter's tag,
 * which destroy() uses to cancel what is still pending.
 */
package com.synoria.intl.appcenter.ui.detail;

import com.synoria.intl.appcenter.application.AppCenterApplication;
import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.data.bean.RecommendListBean;
import com.synoria.intl.appcenter.data.net.DataListener;
import com.synoria.intl.appcenter.data.net.PageParams;
import com.synoria.intl.appcenter.ui.base.AppListPresenter;
import com.synoria.intl.appcenter.ui.detail.item.AppListData;
import com.synoria.intl.domain.executor.Executor;
import com.synoria.intl.domain.executor.MainThread;
import com.synoria.intl.domain.interactors.base.AsyncInteractor;
import com.synoria.intl.domain.presenter.AbstractPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the apps like an app (its id is the argument), as list rows.
 */
public class SimilarAppsPresenter extends AbstractPresenter implements AppListPresenter<Integer> {
    /**
     * Includes this object's toString(); the same tag is used both to send the request and to
     * cancel it in destroy().
     */
    private final String tag = "HotApps.SimilarAppsPresenter" + toString();
    private final View view;

    public SimilarAppsPresenter(Executor executor, MainThread mainThread, View view) {
        super(executor, mainThread);
        this.view = view;
    }

    @Override
    public void load(Integer appId, final PageParams params, final boolean more, boolean showBar) {
        AppCenterApplication.getApiClient().getRecommendations(appId, params, new DataListener<RecommendListBean>() {
            @Override
            public void onResult(final RecommendListBean page) {
                execute(new AsyncInteractor(executor, mainThread) {
                    @Override
                    public void run() {
                        // A null page gives null items here, 0 pages and no further page below.
                        final List<BlockItem> items = page == null ? null : rows(page.recommendList);
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // This is count divided by pageNum, rounded up: 25 entries at 10
                                // per page give (25 + 9) / 10 = 3 pages.
                                int pages = page == null ? 0 : (page.count + params.pageNum - 1) / params.pageNum;
                                // The second argument is true for a first load (more false). The
                                // third is true only when a page arrived that is not marked last.
                                view.showData(items, !more, page != null && !page.last, pages);
                            }
                        });
                    }
                });
            }
        }, tag);
    }

    /**
     * Wraps each app, in order, in its own AppListData row.
     */
    static List<BlockItem> rows(List<AppBean> apps) {
        List<BlockItem> items = new ArrayList<>();
        for (AppBean app : apps) {
            AppListData row = new AppListData();
            row.app = app;
            items.add(row);
        }
        return items;
    }

    @Override
    public void destroy() {
        AppCenterApplication.getApiClient().cancelRequests(tag);
    }
}
