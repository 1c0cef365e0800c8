/*
 * Loads the home page and the floating spheres for a home view. Each page request goes to the
 * shared API client, whose callback hands the page to an AsyncInteractor. The interactor runs
 * HomeBlockItemManager.buildItems through the executor, then posts the result to the main thread
 * for the view. A null item list, which comes from a null page, shows an empty view whose tap
 * either retries the same request or opens system settings, depending on whether the network is
 * up. All requests carry one tag, so cancelRequests drops any that are pending.
 */
package com.synoria.intl.appcenter.ui.main;

import android.content.Context;
import android.content.Intent;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.application.AppCenterApplication;
import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.data.bean.LevitatedSphereBean;
import com.synoria.intl.appcenter.data.bean.PageBean;
import com.synoria.intl.appcenter.data.net.ApiClient;
import com.synoria.intl.appcenter.data.net.DataListener;
import com.synoria.intl.appcenter.data.net.PageParams;
import com.synoria.intl.appcenter.usagestats.StatisticsUtil;
import com.synoria.intl.appcenter.util.NetworkUtils;
import com.synoria.intl.domain.presenter.AbstractPresenter;
import com.synoria.intl.domain.executor.Executor;
import com.synoria.intl.domain.executor.MainThread;
import com.synoria.intl.domain.interactors.base.AsyncInteractor;

import java.util.List;

public class HomePresenterImpl extends AbstractPresenter implements HomePresenter {
    private final ApiClient netService;
    private View view;
    private Context context;

    /**
     * The API client and the application context come from the application, not from the caller.
     */
    public HomePresenterImpl(Executor executor, MainThread mainThread, View view) {
        super(executor, mainThread);
        this.view = view;
        this.netService = AppCenterApplication.getApiClient();
        this.context = AppCenterApplication.getAppContext();
    }

    /**
     * isLoadMore separates a first load from a load-more. A first load hides the loading
     * indicator, adds the top header and may show the empty view; a load-more only hands items to
     * the view. isFromCache and screenSize go to the request and are passed again unchanged on
     * retry.
     */
    public void loadPage(final PageParams params, final boolean isLoadMore, final boolean isFromCache, final int screenSize) {
        if (!isLoadMore && view != null) {
        }
        netService.requestPage(new DataListener<PageBean>() {
            @Override
            public void onResult(final PageBean bean) {
                // execute runs the item building on the executor, and runOnMainThread then brings
                // the view updates back to the main thread.
                HomePresenterImpl.this.execute(new AsyncInteractor(HomePresenterImpl.this.executor, HomePresenterImpl.this.mainThread) {
                    @Override
                    public void run() {
                        // The list is marked finished when the page is missing or says it has no
                        // more.
                        final boolean lastFlag = bean == null || !bean.hasMore;
                        // Built with fromRefresh false, so apps get the normal-load channel code.
                        final List<BlockItem> fitems = HomeBlockItemManager.buildItems(AppCenterApplication.getAppContext(), bean, false, isFromCache);

                        HomePresenterImpl.this.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isLoadMore && view != null) {
                                    view.hideLoading();
                                }

                                // On a load-more, a null list skips the empty view and goes to
                                // showItems with the last flag set.
                                if (fitems == null && !isLoadMore) {
                                    if (NetworkUtils.isNetworkAvailable(context)) {
                                        view.showEmptyView(context.getString(R.string.tip_connection_error),
                                                context.getDrawable(R.drawable.mz_ic_empty_view_refresh), new android.view.View.OnClickListener() {
                                                    @Override
                                                    public void onClick(android.view.View v) {
                                                        //重试
                                                        if (!isLoadMore && view != null) {
                                                            view.showLoading();
                                                        }
                                                        // The retry calls loadPage again with the original
                                                        // arguments.
                                                        loadPage(params, isLoadMore, isFromCache, screenSize);
                                                    }
                                                });
                                    } else {
                                        view.showEmptyView(context.getString(R.string.tip_no_network), context.getDrawable(R.drawable.mz_ic_empty_view_no_network), new android.view.View.OnClickListener() {
                                            @Override
                                            public void onClick(android.view.View v) {
                                                // NEW_TASK is needed because the application
                                                // context, not an activity, starts the settings
                                                // screen.
                                                context.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                            }
                                        });
                                    }
                                } else {
                                    if (!isLoadMore) {
                                        HomeBlockItemManager.insertHeader(fitems, context);
                                    }

                                    view.showItems(fitems, isLoadMore, lastFlag);
                                }
                                // Reported after every result, giving whether items were built and
                                // whether this was a load-more.
                                StatisticsUtil.reportHomePageLoad((fitems == null ? "0" : "1"), (isLoadMore ? "1" : "0"));
                            }
                        });
                    }
                });
            }
        }, params, isFromCache, screenSize, "HotApps.HomePresenterImpl");
    }

    /**
     * Pulls a fresh page through the refresh request. silent skips the loading indicator and the
     * empty view.
     */
    public void refreshPage(final PageParams params, final boolean silent) {
        if (!silent) {
            view.showLoading();
        }

        netService.requestRefreshPage(new DataListener<PageBean>() {
            @Override
            public void onResult(final PageBean bean) {
                HomePresenterImpl.this.execute(new AsyncInteractor(HomePresenterImpl.this.executor, HomePresenterImpl.this.mainThread) {
                    @Override
                    public void run() {
                        final boolean noMore = bean == null || !bean.hasMore;
                        // fromRefresh true gives apps and ads the refresh channel codes; unlike
                        // loadPage, no header is inserted on this path.
                        final List<BlockItem> fitems = HomeBlockItemManager.buildItems(AppCenterApplication.getAppContext(), bean, true, false);

                        HomePresenterImpl.this.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!silent) {
                                    view.hideLoading();
                                }
                                if (fitems == null && !silent) {

                                    if (NetworkUtils.isNetworkAvailable(context)) {
                                        view.showEmptyView(context.getString(R.string.tip_connection_error),
                                                context.getDrawable(R.drawable.mz_ic_empty_view_refresh), new android.view.View.OnClickListener() {
                                                    @Override
                                                    public void onClick(android.view.View v) {
                                                        //重试
                                                        refreshPage(params, silent);
                                                    }
                                                });
                                    } else {
                                        view.showEmptyView(context.getString(R.string.tip_no_network), context.getDrawable(R.drawable.mz_ic_empty_view_no_network), new android.view.View.OnClickListener() {
                                            @Override
                                            public void onClick(android.view.View v) {
                                                context.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                            }
                                        });
                                    }
                                } else {
                                    view.showItems(fitems, silent, noMore);
                                }
                            }
                        });
                    }
                });
            }
        }, params, "HotApps.HomePresenterImpl");
    }

    /**
     * Spheres are requested only while the network is available, and a null result leaves the view
     * untouched.
     */
    public void loadFloatingSpheres() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            netService.requestLevitatedSpheres(new DataListener<List<LevitatedSphereBean>>() {
                @Override
                public void onResult(final List<LevitatedSphereBean> bean) {
                    if (bean != null) {
                        view.showLevitatedSpheres(bean);
                    }
                }
            }, "HotApps.HomePresenterImpl");
        }
    }

    /**
     * Cancels page, refresh and sphere requests alike, since all of them share this tag.
     */
    @Override
    public void cancelRequests() {
        netService.cancelRequests("HotApps.HomePresenterImpl");
    }
}
