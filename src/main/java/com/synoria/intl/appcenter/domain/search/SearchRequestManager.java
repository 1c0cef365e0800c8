package com.synoria.intl.appcenter.domain.search;

import com.synoria.intl.appcenter.application.AppCenterApplication;
import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.data.bean.SearchAppBean;
import com.synoria.intl.appcenter.data.net.ApiClient;
import com.synoria.intl.appcenter.data.net.DataListener;
import com.synoria.intl.appcenter.data.net.PageParams;
import com.synoria.intl.appcenter.data.net.request.SearchRequest;
import com.synoria.intl.appcenter.ui.detail.item.AppItemData;
import com.synoria.intl.domain.executor.Executor;
import com.synoria.intl.domain.executor.MainThread;
import com.synoria.intl.domain.interactors.base.AsyncInteractor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Runs the searches of the search screen: one page of apps for a keyword, each app marked with the
 * search it came from, handed to the view as app items. A new search or cancel drops the answer
 * of the one before.
 */
public class SearchRequestManager {
    private static final String TAG = "HotApps.SearchRequestManager";
    static final String SEARCH_PATH = "/oversea/hotapp/search";

    private final Executor executor;
    private final MainThread mainThread;
    private AppSearchPresenter.View view;
    /** Counts the searches; an answer is shown only if no search started after its own. */
    private int generation;

    public SearchRequestManager(Executor executor, MainThread mainThread, AppSearchPresenter.View view) {
        this.executor = executor;
        this.mainThread = mainThread;
        this.view = view;
    }

    /**
     * Searches the keyword (spaces already %20); from says where it came from ("input",
     * "rollword", "hotword", "predication"), searchId tells this search in the statistics.
     */
    public void search(final String from, final String keyword, final String searchId, PageParams params) {
        final ApiClient api = AppCenterApplication.getApiClient();
        api.cancelRequests(TAG);
        final int search = ++generation;
        SearchRequest request = new SearchRequest(AppCenterApplication.getContext(), from, keyword, params.currentPage,
                params.pageNum, Locale.getDefault().getLanguage(), SEARCH_PATH);
        api.search(request, new DataListener<SearchAppBean>() {
            @Override
            public void onResult(final SearchAppBean result) {
                new AsyncInteractor(executor, mainThread) {
                    @Override
                    public void run() {
                        final List<BlockItem> items = new ArrayList<>();
                        if (result != null) {
                            for (AppBean app : result.appBeenList) {
                                app.searchKeyWord = keyword;
                                app.searchGlobalId = searchId;
                                app.searchKeyWordFrom = from;
                                app.collectionId = result.collectionId;
                                AppItemData item = new AppItemData();
                                item.app = app;
                                items.add(item);
                            }
                        }
                        mMainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null && search == generation) {
                                    view.showResults(items, result != null && result.isSensitive, items.isEmpty());
                                }
                            }
                        });
                    }
                }.execute();
            }
        }, TAG);
    }

    public void cancel() {
        generation++;
        AppCenterApplication.getApiClient().cancelRequests(TAG);
    }

    public void destroy() {
        cancel();
        view = null;
    }
}
