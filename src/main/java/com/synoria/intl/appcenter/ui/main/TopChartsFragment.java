/*
 * Shows a top-charts list that loads a collection page by page into a recycler view, under a panel
 * of two buttons that open the top apps and top games collections. createAdapter wires a loader, a
 * download listener, a presenter and the recycler adapter. Loaded pages come back from the loader
 * through onCollectionLoaded, which hands the data to the presenter and posts the adapter update
 * to the UI thread. Download progress flows through the listener into onDownloadUpdate. Both inner
 * helpers hold the fragment weakly and skip their callbacks once it is gone.
 */
package com.synoria.intl.appcenter.ui.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.data.bean.CollectionBean;
import com.synoria.intl.appcenter.data.net.PageParams;
import com.synoria.intl.appcenter.domain.download.AppDownloadTask;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.ui.AppDetailLoader;
import com.synoria.intl.appcenter.ui.DownloadStatusListener;
import com.synoria.intl.appcenter.ui.base.BaseLoadMoreRecyclerViewFragment;
import com.synoria.intl.appcenter.ui.base.ItemListener;
import com.synoria.intl.appcenter.ui.collection.CollectionPresenter;
import com.synoria.intl.appcenter.ui.collection.CollectionRecyclerAdapter;
import com.synoria.intl.appcenter.util.DisplayUtils;

import flyme.support.v7.widget.RecyclerView;

import java.lang.ref.WeakReference;

/**
 * 排行榜
 */
public class TopChartsFragment extends BaseLoadMoreRecyclerViewFragment {
    /**
     * Created by startLoading and then reused by setPage, so setPage relies on startLoading having
     * run first.
     */
    private PageParams pageRequest;

    private CollectionPresenter collectionController;

    private CollectionAdapter collectionAdapter;
    private CollectionRecyclerAdapter recyclerAdapter;

    private FragmentDownloadListener downloadListener;

    private String gamesCollectionId = "900007"; //游戏collectionId
    private String appsCollectionId = "900008"; //应用collectionId

    private ViewGroup topChartRoot;
    private View topPanel;
    private Button appsButton;
    private Button gamesButton;

    public static Fragment newInstance(Bundle bundle) {
        TopChartsFragment topChartsFragment = new TopChartsFragment();
        topChartsFragment.setArguments(bundle);
        return topChartsFragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstances) {
        // No parent is passed to inflate, so the base class decides where the view is attached.
        View view = inflater.inflate(R.layout.fragment_topcharts, null);
        return view;
    }

    @Override
    protected void setupViews(View view) {
        topChartRoot = (ViewGroup) view.findViewById(R.id.topchart_root);
        topPanel = view.findViewById(R.id.topPanel);
        // The top panel is pushed down by the status bar plus action bar height, on top of its own
        // layout margin.
        int statusOffset = DisplayUtils.getStatusBarHeight(getActivity());
        int top = DisplayUtils.getActionBarHeight(getActivity())+statusOffset;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) topPanel.getLayoutParams();
        if (lp != null) {
            lp.setMargins(lp.leftMargin, lp.topMargin + top, lp.rightMargin, lp.bottomMargin);
        }
        super.setupViews(view);

        appsButton = (Button) view.findViewById(R.id.btn_top_apps);
        View.OnClickListener startAppsCollectionActivity = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The collection name in the URL is the button's localized label, so the opened
                // page shows the same title.
                Intent itent = new Intent("android.intent.action.VIEW",
                        Uri.parse("hotapps://store.example/collection?id="
                                + appsCollectionId + "&collectionName="+activity.getResources().getString(R.string.btn_top_apps)));
                itent.putExtra("show_app_index", true);//显示应用页下标
                v.getContext().startActivity(itent);
            }
        };
        appsButton.setOnClickListener(startAppsCollectionActivity);
        gamesButton = (Button) view.findViewById(R.id.btn_top_games);
        View.OnClickListener startGamesCollectionActivity = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent itent = new Intent("android.intent.action.VIEW",
                        Uri.parse("hotapps://store.example/collection?id="
                                + gamesCollectionId + "&collectionName="+activity.getResources().getString(R.string.btn_top_games)));
                itent.putExtra("show_app_index", true);//显示游戏页下标
                v.getContext().startActivity(itent);
            }
        };
        gamesButton.setOnClickListener(startGamesCollectionActivity);

        // 设置ViewHolder缓存,设置缓存池的缓存数量
        recycledViewPool = new RecyclerView.RecycledViewPool();
        // Up to 100 recycled holders of view type 0 are kept, more than the default pool keeps.
        recycledViewPool.setMaxRecycledViews(0, 100);
        recyclerView.setRecycledViewPool(recycledViewPool);
    }

    @Override
    protected void adjustTopPanelMargin() {
        int statusOffset = DisplayUtils.getStatusBarHeight(getActivity());
        int top = DisplayUtils.getActionBarHeight(getActivity())+statusOffset;
        // The status view sits below the top panel, so its margin adds the panel height to the
        // status bar and action bar offset.
        ViewGroup.MarginLayoutParams statusParams = (ViewGroup.MarginLayoutParams) getStatusView().getLayoutParams();
        if (statusParams != null) {
            statusParams.setMargins(statusParams.leftMargin, statusParams.topMargin + top + activity.getResources().getDimensionPixelSize(R.dimen.top_panel_heiht), statusParams.rightMargin, statusParams.bottomMargin);
        }
    }

    @Override
    protected void refreshData() {
        // A refresh switches the presenter to collection id "900002", refreshes the download
        // listener and reloads through the loader.
        collectionController.setCollectionId("900002");
        downloadListener.refresh();
        collectionAdapter.reload();
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // The loader is created first because both the download listener and the presenter take
        // it. The recycler adapter then gets the listener and its own ViewController.
        collectionAdapter = new CollectionAdapter(getContext(), this);
        downloadListener = new FragmentDownloadListener(getContext(),
                collectionAdapter, this);
        collectionController = new CollectionPresenter(getActivity(), collectionAdapter, downloadListener);
        ViewController viewController = new ViewController(getActivity());
        recyclerAdapter = new CollectionRecyclerAdapter(getActivity(), downloadListener, null, viewController);
        ItemListener itemListener = new ItemListener(false, true
                ,true, false, false, false, false);
        recyclerAdapter.setListener(itemListener);
        return recyclerAdapter;
    }

    @Override
    protected void loadPage(int page) {
        // The requested page number goes to setPage, which stores it in currentPage and the shared
        // page request before loading.
        setPage(page);
    }

    @Override
    protected void startLoading() {
        // A first load starts a fresh page request from currentPage and resets the load-more state
        // before calling loadData with false.
        pageRequest = new PageParams(currentPage);
        loadMoreHelper.reset();
        collectionController.setPageParams(pageRequest);
        collectionController.loadData(false);
    }

    private void setPage(int page) {
        this.currentPage = page;
        pageRequest.page = page;
        // The footer is shown while the next page loads. onCollectionLoaded hides it again when a
        // load-more result arrives, including a failed one.
        recyclerAdapter.showFooter();
        collectionController.setPageParams(pageRequest);
        collectionController.loadData(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        collectionAdapter.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Presenter, loader and download listener are released before the loader and listener
        // references are cleared, so later callbacks through these fields cannot reach released
        // objects.
        super.onDestroy();
        collectionController.loadPage();
        collectionController.release();
        collectionAdapter.destroy();
        downloadListener.release();
        collectionAdapter = null;
        downloadListener = null;
    }

    /**
     * The loader's isReplace flag arrives here as isLoadMore. The adapter is touched only inside
     * runOnUiThread, while the presenter is updated on the calling thread.
     */
    public void onCollectionLoaded(final CollectionBean collectionBean, final boolean isLoadMore) {
        if (isLoadMore) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recyclerAdapter.hideFooter();
                }
            });
            // A failed load-more resets the presenter's page, shows the failure row and ends the
            // loading state so the user can retry.
            if (collectionBean == null) {
                collectionController.resetPage();
                loadMoreHelper.showLoadFailed();
                loadMoreHelper.finishLoading();
                return;
            }
        } else {
            // A null first-page result is ignored. The empty view appears only when the adapter is
            // still empty and the result has no apps.
            if (collectionBean == null) return;
            if (recyclerAdapter.isEmpty()
                    && (collectionBean.apps == null || collectionBean.apps.isEmpty())) {
                showEmptyState();
                return;
            }
        }
        // Presenter and adapter both receive the clone rather than the loader's bean.
        final CollectionBean copy = collectionBean.clone();
        // Presenter维护数据,Adapter用于显示
        collectionController.showCollection(copy);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A first-page result or a batch for an empty adapter replaces the data. Every
                // load-more batch is appended to it.
                if (!isLoadMore || recyclerAdapter.isEmpty()) {
                    recyclerAdapter.setData(copy);
                } else {
                    recyclerAdapter.appendData(copy);
                }

                loadMoreHelper.finishLoading();
                // A page whose nextFlag is false stops further load-more requests.
                if (!copy.nextFlag) {
                    loadMoreHelper.setHasMore(false);
                }

            }
        });
    }

    public void showEmptyState() {
        collectionAdapter.showEmptyView();
    }

    public ViewGroup getRecyclerContainer() {
        return recyclerContainer;
    }

    public void onDownloadUpdate(AppDownloadTask task) {
        recyclerAdapter.updateDownloadState(task.getAppBean(), task.getState());
    }

    /**
     * Bridges loader callbacks to the fragment through a weak reference, so the loader does not
     * keep a destroyed fragment alive. It returns no container once the fragment is gone.
     */
    private static class CollectionAdapter extends AppDetailLoader<CollectionBean> {
        private WeakReference<TopChartsFragment> fragment;

        CollectionAdapter(Context context, TopChartsFragment fragment) {
            super(context);
            this.fragment = new WeakReference<TopChartsFragment>(fragment);
        }

        @Override
        protected ViewGroup getContainer() {
            TopChartsFragment fragment = this.fragment.get();
            return fragment != null ? fragment.getRecyclerContainer() : null;
        }

        @Override
        public void onBeanReady(CollectionBean collectionBean) {

        }

        @Override
        protected void applyBean(CollectionBean bean, boolean isReplace) {
            TopChartsFragment fragment = this.fragment.get();
            if (fragment != null) {
                fragment.onCollectionLoaded(bean, isReplace);
            }
        }

    }

    /**
     * Forwards progress and finish events to the fragment's adapter refresh. Removal events are
     * ignored.
     */
    private static class FragmentDownloadListener extends DownloadStatusListener {
        private WeakReference<TopChartsFragment> fragment;

        FragmentDownloadListener(Context context, AppDetailLoader<?> loader,
                                 TopChartsFragment fragment) {
            super(context, loader);
            this.fragment = new WeakReference<TopChartsFragment>(fragment);
        }

        @Override
        public void onDownloadProgress(AppDownloadTask task) {
            TopChartsFragment fragment = this.fragment.get();
            if (fragment != null) {
                fragment.onDownloadUpdate(task);
            }
        }

        @Override
        public void onDownloadFinished(AppDownloadTask task) {
            TopChartsFragment fragment = this.fragment.get();
            if (fragment != null) {
                fragment.onDownloadUpdate(task);
            }
        }

        @Override
        public void onDownloadRemoved(AppDownloadTask task) {
        }
    }

    @Override
    protected ViewGroup getContentContainer() {
        return topChartRoot;
    }

    /**
     * The recycler adapter is released with the view, while the loader and listener are released
     * later in onDestroy.
     */
    @Override
    protected void onViewDestroyed() {
        super.onViewDestroyed();
        if (recyclerAdapter != null) {
            recyclerAdapter.release();
        }
    }

}
