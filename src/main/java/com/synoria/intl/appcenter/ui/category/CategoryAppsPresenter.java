/*
 * Requests one page of a category's apps through the shared API client, tagged so that destroy can
 * cancel it. An AsyncInteractor turns the reply into AppListData rows, and the result is handed to
 * the view through runOnMainThread. Each app is stamped with the category's title before it is
 * wrapped in a row.
 */
package com.synoria.intl.appcenter.ui.category;

import com.synoria.intl.appcenter.application.AppCenterApplication;
import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.data.bean.CategoryBean;
import com.synoria.intl.appcenter.data.bean.PageAppBean;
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
 * The pages of a category's apps, as list rows.
 */
class CategoryAppsPresenter extends AbstractPresenter implements AppListPresenter<CategoryBean> {
    /**
     * Appending this instance's toString() ties the tag to this presenter; destroy cancels
     * requests by exactly this tag.
     */
    private final String tag = "HotApps.CategoryAppsPresenter" + toString();
    private final View view;

    CategoryAppsPresenter(Executor executor, MainThread mainThread, View view) {
        super(executor, mainThread);
        this.view = view;
    }

    @Override
    public void load(final CategoryBean category, final PageParams params, final boolean more, boolean showBar) {
        AppCenterApplication.getApiClient().requestCategoryApps(category.categoryCode, params, new DataListener<PageAppBean>() {
            @Override
            public void onResult(final PageAppBean page) {
                execute(new AsyncInteractor(executor, mainThread) {
                    @Override
                    public void run() {
                        // A null page leaves items null rather than empty, so the view receives
                        // null for a reply with no page.
                        final List<BlockItem> items = page == null ? null : new ArrayList<BlockItem>();
                        if (page != null) {
                            for (AppBean app : page.list) {
                                // This writes into the AppBean objects of the reply itself, so
                                // every row's app carries the category title it was listed under.
                                app.category = category.categoryTitle;
                                AppListData row = new AppListData();
                                row.app = app;
                                items.add(row);
                            }
                        }
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null page counts as having no more pages.
                                boolean hasMore = page != null && page.nextFlag;
                                // The last argument is the next page number: with params.page 0 it
                                // is 2 when nextFlag is true and 1 when it is false. The argument
                                // !more marks a first load, as opposed to a further page.
                                view.showData(items, !more, hasMore, params.page + (hasMore ? 2 : 1));
                            }
                        });
                    }
                });
            }
        }, tag);
    }

    @Override
    public void destroy() {
        // Only requests still pending under this tag are cancelled; an interactor already started
        // is not touched here.
        AppCenterApplication.getApiClient().cancelRequests(tag);
    }
}
