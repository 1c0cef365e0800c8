/*
 * Shows one collection's apps in a load-more list. createAdapter builds a PageLoader, a
 * CollectionPresenter and a CollectionRecyclerAdapter, and the presenter and adapter share one
 * DownloadStatusListener. startLoading fetches page 0 and loadPage fetches later pages, and each
 * reply comes back through PageLoader.applyBean to onPageLoaded. That method replaces the
 * adapter's data for the first page, appends for later ones, and updates the load-more helper from
 * nextFlag. createAdapter must run before startLoading or loadPage, which use the fields it sets.
 */
package com.synoria.intl.appcenter.ui.collection;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.synoria.intl.appcenter.data.bean.CollectionBean;
import com.synoria.intl.appcenter.data.net.PageParams;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.ui.AppDetailLoader;
import com.synoria.intl.appcenter.ui.DownloadStatusListener;
import com.synoria.intl.appcenter.ui.base.BaseLoadMoreRecyclerViewFragment;
import com.synoria.intl.appcenter.ui.base.ItemListener;

import flyme.support.v7.widget.RecyclerView;

/**
 * A collection by its id: its picture and its apps, page by page, ranked when show_app_index.
 */
public class CollectionAppsFragment extends BaseLoadMoreRecyclerViewFragment {
    private CollectionPresenter presenter;
    private CollectionRecyclerAdapter adapter;
    private PageLoader loader;
    /**
     * The presenter holds this same object from startLoading onward, and loadPage only writes its
     * page field, so the presenter reads the new number without another setPageParams call.
     */
    private PageParams params;

    /**
     * The keys "id" and "show_app_index" are read back from the arguments in createAdapter.
     */
    static CollectionAppsFragment newInstance(String collectionId, boolean showIndex) {
        Bundle args = new Bundle();
        args.putString("id", collectionId);
        args.putBoolean("show_app_index", showIndex);
        CollectionAppsFragment fragment = new CollectionAppsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        loader = new PageLoader(getContext());
        DownloadStatusListener listener = new DownloadStatusListener(getContext(), loader);
        presenter = new CollectionPresenter(getActivity(), loader, listener);
        presenter.setCollectionId(getArguments().getString("id"));
        adapter = new CollectionRecyclerAdapter(getActivity(), listener, null, new ViewController(getActivity()));
        // The third flag is the show_app_index argument, which turns on numbering of the rows.
        adapter.setListener(new ItemListener(false, true, getArguments().getBoolean("show_app_index"), true,
                true, false, false));
        return adapter;
    }

    @Override
    protected void startLoading() {
        // A fresh PageParams at page 0 and a reset helper make every reload start again from the
        // first page.
        params = new PageParams(0);
        loadMoreHelper.reset();
        presenter.setPageParams(params);
        loader.start();
        // false asks for the first page; loadPage passes true for further pages.
        presenter.loadData(false);
    }

    @Override
    protected void loadPage(int page) {
        params.page = page;
        adapter.showFooter();
        presenter.loadData(true);
    }

    /** A page came (null: it failed); more for a further page. */
    private void onPageLoaded(CollectionBean page, boolean more) {
        // The footer shown by loadPage is hidden whether the further page arrived or failed.
        if (more) {
            adapter.hideFooter();
        }
        if (page == null) {
            // A failed first page returns without touching the adapter; only a failed further page
            // shows the load-more failure.
            if (more) {
                loadMoreHelper.showLoadFailed();
            }
            return;
        }
        presenter.showCollection(page);
        if (!more) {
            // Later appendData calls rewrite apps and nextFlag on the adapter's collection, so the
            // adapter gets a clone instead of the bean passed to showCollection.
            adapter.setData(page.clone());
            // The activity's title is empty when its link had no collectionName, and then the
            // collection's own name is used.
            if (getActivity().getTitle().length() == 0) {
                getActivity().setTitle(page.name);
            }
        } else {
            adapter.appendData(page);
        }
        loadMoreHelper.finishLoading();
        // nextFlag of the latest page decides whether the helper asks for another one.
        loadMoreHelper.setHasMore(page.nextFlag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.release();
        loader.destroy();
    }

    @Override
    protected void onViewDestroyed() {
        // Image loads are cancelled with the view, while the presenter and loader live until
        // onDestroy.
        adapter.release();
    }

    /**
     * Connects AppDetailLoader to this fragment: its content goes in recyclerContainer and each
     * loaded bean goes to onPageLoaded.
     */
    private class PageLoader extends AppDetailLoader<CollectionBean> {
        PageLoader(Context context) {
            super(context);
        }

        @Override
        protected ViewGroup getContainer() {
            return recyclerContainer;
        }

        @Override
        protected void applyBean(CollectionBean bean, boolean more) {
            onPageLoaded(bean, more);
        }
    }
}
