/*
 * Loads the new, popular and collection-icon lists for a list screen and turns each response into
 * block items. Each load method follows the same path. On a first page it shows loading, then it
 * starts an API request. When the result arrives, items are built through the executor, and the
 * main thread hides loading and shows either the page or, for a failed first page, an empty view.
 * All requests share one tag, so cancelRequests covers all three kinds.
 */
package com.synoria.intl.appcenter.ui.collection;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.application.AppCenterApplication;
import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.data.bean.CollectionIconBean;
import com.synoria.intl.appcenter.data.bean.PageAppBean;
import com.synoria.intl.appcenter.data.bean.PageCollectionIconBean;
import com.synoria.intl.appcenter.data.net.ApiClient;
import com.synoria.intl.appcenter.data.net.DataListener;
import com.synoria.intl.appcenter.data.net.PageParams;
import com.synoria.intl.appcenter.ui.collection.item.CollectionAppItem;
import com.synoria.intl.appcenter.ui.collection.item.CollectionHeaderItem;
import com.synoria.intl.appcenter.ui.collection.item.CollectionIconItem;
import com.synoria.intl.appcenter.util.NetworkUtils;
import com.synoria.intl.domain.presenter.AbstractPresenter;
import com.synoria.intl.domain.executor.Executor;
import com.synoria.intl.domain.executor.MainThread;
import com.synoria.intl.domain.interactors.base.AsyncInteractor;

import java.util.ArrayList;
import java.util.List;

public class CollectionPresenterImpl extends AbstractPresenter implements CollectionPresenterV2 {


    private final ApiClient api;
    /**
     * The screen that receives the loading, empty-view and page callbacks. It is held for the
     * presenter's whole life.
     */
    private View view;
    /**
     * The application context from AppCenterApplication. It is used for strings, drawables, the
     * network check and starting the settings screen.
     */
    private Context appContext;

    public CollectionPresenterImpl(Executor executor, MainThread mainThread,View view) {
        super(executor, mainThread);
        this.view = view;
        api = AppCenterApplication.getApiClient();
        appContext = AppCenterApplication.getAppContext();
    }

    /**
     * pull is false for the first page and true for load-more. Only the first page shows and hides
     * the loading state, gets a header item and gets an empty view when the result is null. During
     * load-more, a null result goes to showPage as null.
     */
    public void loadPopular(final PageParams params, final boolean pull) {
        if(!pull) {
            view.showLoading();
        }
        api.requestPopularApps(new DataListener<PageAppBean>() {
            @Override
            public void onResult(PageAppBean bean) {
                // Items are built inside an AsyncInteractor run by the executor. Every view call
                // is posted back with runOnMainThread.
                CollectionPresenterImpl.this.execute(new AsyncInteractor(executor, mainThread) {

                    @Override
                    public void run() {
                        // Either a missing bean or a false nextFlag means there are no more pages.
                        // For example, a page with nextFlag false is shown, and load-more then
                        // stops.
                        final boolean lastPage = bean == null || !bean.nextFlag;
                        final List items = buildItems(bean, pull, "popular");
                        CollectionPresenterImpl.this.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if(!pull) {
                                    view.hideLoading();
                                }
                                if (items == null && !pull) {
                                    // With a network, the failure is shown as a connection error,
                                    // and the refresh action repeats this same load with the same
                                    // params. Without a network, the action opens the system
                                    // settings.
                                    if (NetworkUtils.isNetworkAvailable(appContext)) {
                                        view.showEmptyView(appContext
                                                        .getString(R.string
                                                                .tip_connection_error),
                                                appContext.getDrawable(R.drawable
                                                        .mz_ic_empty_view_refresh), new android.view.View
                                                        .OnClickListener() {
                                                    @Override
                                                    public void onClick(android.view.View v) {
                                                        loadPopular(params, pull);
                                                    }
                                                });
                                    } else {
                                        view.showEmptyView(appContext.getString(R.string
                                                        .tip_no_network),
                                                appContext.getDrawable(R
                                                        .drawable.mz_ic_empty_view_no_network),
                                                new android.view.View.OnClickListener() {
                                                    @Override
                                                    public void onClick(android.view.View v) {
                                                        // The application context is not an activity, so
                                                        // starting an activity from it needs
                                                        // FLAG_ACTIVITY_NEW_TASK.
                                                        appContext.startActivity(new Intent(Settings.ACTION_SETTINGS)
                                                                .addFlags(Intent
                                                                        .FLAG_ACTIVITY_NEW_TASK));
                                                    }
                                                });
                                    }

                                } else {
                                    CollectionPresenterImpl.this.view.showPage(items, pull, lastPage);
                                }

                            }
                        });

                    }
                });
            }
        }, params, "HotApps.CollectionPresenterV2Impl");
    }

    /**
     * Same flow as loadPopular, but it requests the new apps list and marks the header with the
     * type new.
     */
    public void loadNew(final PageParams params, final boolean pull) {
        if(!pull) {
            view.showLoading();
        }
        api.requestNewApps(new DataListener<PageAppBean>() {
            @Override
            public void onResult(PageAppBean bean) {
                CollectionPresenterImpl.this.execute(new AsyncInteractor(executor, mainThread) {

                    @Override
                    public void run() {
                        final boolean lastPage = bean == null || !bean.nextFlag;
                        final List items = buildItems(bean, pull, "new");
                        CollectionPresenterImpl.this.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if(!pull) {
                                    view.hideLoading();
                                }
                                if (items == null && !pull) {
                                    if (NetworkUtils.isNetworkAvailable(appContext)) {
                                        view.showEmptyView(appContext
                                                        .getString(R.string
                                                                .tip_connection_error),
                                                appContext.getDrawable(R.drawable
                                                        .mz_ic_empty_view_refresh), new android.view.View
                                                        .OnClickListener() {
                                                    @Override
                                                    public void onClick(android.view.View v) {
                                                        loadNew(params, pull);
                                                    }
                                                });
                                    } else {
                                        view.showEmptyView(appContext.getString(R.string
                                                        .tip_no_network),
                                                appContext.getDrawable(R
                                                        .drawable.mz_ic_empty_view_no_network),
                                                new android.view.View.OnClickListener() {
                                                    @Override
                                                    public void onClick(android.view.View v) {
                                                        appContext.startActivity(new Intent(Settings.ACTION_SETTINGS)
                                                                .addFlags(Intent
                                                                        .FLAG_ACTIVITY_NEW_TASK));
                                                    }
                                                });
                                    }

                                } else {
                                    CollectionPresenterImpl.this.view.showPage(items, pull, lastPage);
                                }

                            }
                        });

                    }
                });
            }
        }, params, "HotApps.CollectionPresenterV2Impl");
    }

    /**
     * Same flow as the other two loads, but the response holds collection icons and no header is
     * built. Here pull only controls the loading state and the empty view.
     */
    public void loadCollection(final PageParams params, final boolean pull) {
        if(!pull) {
            view.showLoading();
        }
        api.requestCollectionIcons(new DataListener<PageCollectionIconBean>() {
            @Override
            public void onResult(PageCollectionIconBean bean) {
                CollectionPresenterImpl.this.execute(new AsyncInteractor(executor, mainThread) {

                    @Override
                    public void run() {
                        final boolean lastPage = bean == null || !bean.nextFlag;
                        // buildIconItems does not take pull, so a first page and a later page are
                        // built the same way.
                        final List items = buildIconItems(bean);
                        CollectionPresenterImpl.this.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if(!pull) {
                                    view.hideLoading();
                                }
                                if (items == null && !pull) {
                                    if (NetworkUtils.isNetworkAvailable(appContext)) {
                                        view.showEmptyView(appContext
                                                        .getString(R.string
                                                                .tip_connection_error),
                                                appContext.getDrawable(R.drawable
                                                        .mz_ic_empty_view_refresh), new android.view.View
                                                        .OnClickListener() {
                                                    @Override
                                                    public void onClick(android.view.View v) {
                                                        loadCollection(params, pull);
                                                    }
                                                });
                                    } else {
                                        view.showEmptyView(appContext.getString(R.string
                                                        .tip_no_network),
                                                appContext.getDrawable(R
                                                        .drawable.mz_ic_empty_view_no_network),
                                                new android.view.View.OnClickListener() {
                                                    @Override
                                                    public void onClick(android.view.View v) {
                                                        appContext.startActivity(new Intent(Settings.ACTION_SETTINGS)
                                                                .addFlags(Intent
                                                                        .FLAG_ACTIVITY_NEW_TASK));
                                                    }
                                                });
                                    }

                                } else {
                                    CollectionPresenterImpl.this.view.showPage(items, pull, lastPage);
                                }

                            }
                        });

                    }
                });
            }
        }, params, "HotApps.CollectionPresenterV2Impl");
    }

    /**
     * Returns null when the bean or its list is missing, and the callers treat that as a failed
     * load. On the first page, the first three apps fill the header item and the rest become app
     * items after it; on later pages every app becomes an app item. For example, five apps with
     * pull false give [header(apps 0 to 2), app 3, app 4], and with pull true they give five app
     * items.
     */
    private List<BlockItem> buildItems(PageAppBean collection, boolean pull, String type) {
        if(collection == null || collection.list == null) {
            return null;
        }
        List apps = collection.list;
        List<BlockItem> items = new ArrayList<>();
        CollectionHeaderItem headerItem = new CollectionHeaderItem();

        // on the first page the first three apps go into the header item
        for (int i = 0; i < apps.size(); i++) {
            if (i < 3 && !pull) {
                headerItem.data.add(apps.get(i));
            } else {
                CollectionAppItem item = new CollectionAppItem();
                // Entries are cast to AppBean, so the list must hold only AppBean objects.
                item.data = (AppBean) apps.get(i);
                items.add(item);
            }
        }
        // The header is added to every first page, even an empty one. An empty first page
        // therefore yields a list holding only an empty header, not the empty view.
        if (!pull) {
            headerItem.type = type;
            items.add(0, headerItem);
        }
        return items;
    }

    /**
     * Null entries are skipped, and only the last item built gets the collection_icons_top_margin
     * dimension as its margin. For example, [a, null, b] gives two items, with the margin on b. An
     * empty list gives an empty, non-null result, which the callers pass to showPage rather than
     * showing the empty view.
     */
    private List<BlockItem> buildIconItems(PageCollectionIconBean collection) {
        if(collection == null || collection.list == null) {
            return null;
        }
        List<CollectionIconBean> collections = collection.list;
        List<BlockItem> items = new ArrayList<>();
        for (int i = 0; i < collections.size(); i++) {
            CollectionIconItem item = new CollectionIconItem();
            if (collections.get(i) != null) {
                item.data = collections.get(i);
                items.add(item);
            }
        }
        if (items.size() > 0) {
            ((CollectionIconItem) items.get(items.size() - 1)).margin =
                    appContext.getResources().getDimensionPixelOffset(R.dimen
                            .collection_icons_top_margin);
        }
        return items;
    }

    @Override
    public void cancelRequests() {
        // Uses the same tag that all three requests were made with, so it cancels every pending
        // load made under that tag.
        api.cancelRequests("HotApps.CollectionPresenterV2Impl");
    }

}
