package com.synoria.intl.appcenter.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.data.net.PageParams;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

/**
 * A list that loads its next page when it is scrolled to its end. The layout (base_recyclerview
 * unless createContentView or createView gives another) holds a MzRecyclerView with id
 * recyclerview; the adapter comes from createAdapter.
 * <p>
 * The hooks, each empty until a list overrides it: setupViews and initViews build the views,
 * then initListLayout, adjustTopMargin and adjustTopPanelMargin place them and setupActionBar the
 * action bar; initPresenters runs when the data is set up; loading the first page runs
 * refreshData, startLoading and loadFirstPage; the next page is asked for through
 * onLoadMore(page), loadPage(page) and loadMore(). The list tells the load-more state
 * (loadMoreController, also called loadMoreHelper) how a page went.
 */
public abstract class BaseLoadMoreRecyclerViewFragment extends StateViewFragment {
    protected MzRecyclerView recyclerView;
    /** The layout's root, where loading and empty views go. */
    protected ViewGroup rootLayout;
    /** The view holding the list. */
    protected ViewGroup recyclerContainer;
    protected RecyclerView.RecycledViewPool recycledViewPool;
    /** The last page asked for, from 0. */
    protected int currentPage;
    protected final LoadMoreController loadMoreController = new LoadMoreController();
    protected final LoadMoreController loadMoreHelper = loadMoreController;

    public abstract RecyclerView.Adapter createAdapter();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_recyclerview, container, false);
    }

    @Override
    protected void initView(View view) {
        setupViews(view);
        setupActionBar();
    }

    protected void setupViews(View view) {
        initViews(view);
    }

    protected void initViews(View view) {
        rootLayout = (ViewGroup) view;
        recyclerView = (MzRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerContainer = (ViewGroup) recyclerView.getParent();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(createAdapter());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(android.support.v7.widget.RecyclerView list, int dx, int dy) {
                int count = layoutManager.getItemCount();
                // dy > 0: the user scrolled down to the end (a layout reports 0).
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= count - 1 && loadMoreController.start()) {
                    currentPage++;
                    onLoadMore(currentPage);
                    loadPage(currentPage);
                    loadMore();
                }
            }
        });
        initListLayout();
        adjustTopMargin();
        adjustTopPanelMargin();
    }

    @Override
    protected void initData() {
        initPresenters();
    }

    @Override
    protected void loadData() {
        currentPage = 0;
        refreshData();
        startLoading();
        loadFirstPage();
    }

    public MzRecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** The view that shows the list's loading state, placed with the list. */
    protected View getStatusView() {
        if (loadingView == null) {
            loadingView = createLoadingView(getAppContext());
            loadingView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return loadingView;
    }

    /** The paging the list's adapter is told of: none unless a list has one. */
    protected PageParams getPageInfo() {
        return null;
    }

    @Override
    protected ViewGroup getContentContainer() {
        return rootLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onViewDestroyed();
    }

    protected void onViewDestroyed() {
    }

    protected void initListLayout() {
    }

    protected void adjustTopMargin() {
    }

    protected void adjustTopPanelMargin() {
    }

    protected void setupActionBar() {
    }

    protected void initPresenters() {
    }

    protected void refreshData() {
    }

    protected void startLoading() {
    }

    protected void loadFirstPage() {
    }

    protected void onLoadMore(int page) {
    }

    protected void loadPage(int page) {
    }

    protected void loadMore() {
    }

    /**
     * Whether the next page may be asked for: not while one loads, not after the last page, not
     * after a page failed (until reset). Lists tell it under the names they use.
     */
    public class LoadMoreController {
        private boolean loading;
        private boolean hasMore = true;
        private boolean failed;

        /** Starts loading the next page if it may; false when it may not. */
        boolean start() {
            if (loading || !hasMore || failed) {
                return false;
            }
            loading = true;
            return true;
        }

        /** A page has come. */
        public void finishLoading() {
            loading = false;
        }

        /** A page has come, and no further one is asked for unless setLoading(false) follows. */
        public void finishLoad() {
            loading = false;
            hasMore = false;
        }

        /** false: the list may load its next page again. */
        public void setLoading(boolean loading) {
            this.loading = loading;
            if (!loading) {
                hasMore = true;
            }
        }

        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }

        /** The page failed: it is asked for again only after a reset. */
        public void onLoadFailed() {
            failed = true;
            loading = false;
            currentPage = Math.max(0, currentPage - 1);
        }

        public void showLoadFailed() {
            onLoadFailed();
        }

        public void showLoadError() {
            onLoadFailed();
        }

        /** A new first page: the next pages may load again. */
        public void reset() {
            loading = false;
            hasMore = true;
            failed = false;
        }
    }
}
