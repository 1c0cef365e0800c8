/*
 * Shows one paged list of apps or collection icons, picked by a list type string that newInstance
 * stores in the arguments and onCreate reads back. initPresenters builds the shared PageParams and
 * a CollectionPresenterImpl. loadFirstPage and onLoadMore both go through requestData, which
 * chooses the presenter call from the list type. The presenter answers through showPage, which
 * feeds the adapter and the load-more controller. A download listener is registered in onCreate
 * and unregistered in onDestroy, and it pushes download state changes into the adapter so visible
 * rows can show their new state.
 */
package com.synoria.intl.appcenter.ui.collection;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.block.structlayout.AbsBlockLayout;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.data.net.PageParams;
import com.synoria.intl.appcenter.domain.download.AppDownloadTask;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.ui.AppDetailLoader;
import com.synoria.intl.appcenter.ui.AppItemController;
import com.synoria.intl.appcenter.ui.DownloadStatusListener;
import com.synoria.intl.appcenter.ui.base.AppListAdapter;
import com.synoria.intl.appcenter.ui.base.BaseLoadMoreRecyclerViewFragment;
import com.synoria.intl.appcenter.ui.detail.item.AppDetailEvent;
import com.synoria.intl.appcenter.util.DisplayUtils;
import com.synoria.intl.appcenter.util.PageStatistics;
import com.synoria.intl.domain.executor.impl.ExecutorProvider;
import com.synoria.intl.domain.executor.impl.ExecutorProvider2;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.RecyclerView;

import java.util.List;

public class CollectionFragment extends BaseLoadMoreRecyclerViewFragment implements AbsBlockLayout
        .OnChildClickListener,
        CollectionPresenterV2.View {
    protected ViewController viewController;
    private ItemEventHandler downloadListener;
    private AppListAdapter adapter;
    private AppItemController listController;
    private static final String ARG_LIST_TYPE = "collection_list_type";
    /**
     * Each instance keeps its own list type, set by newInstance and restored from the arguments.
     */
    private String listType;
    private CollectionPresenterImpl presenter;
    /**
     * Every presenter call gets this same object. setCurrentPage writes the page number into it
     * before a load-more request, so the presenter sees the updated page.
     */
    private PageParams pageParams;

    public static CollectionFragment newInstance(Bundle args,String type) {
        CollectionFragment fragment = new CollectionFragment();
        fragment.listType = type;
        // The caller's bundle is copied, not written into. The type goes into the copy, so a
        // fragment that the system rebuilds from its arguments still knows its list type.
        Bundle fragmentArgs = args == null ? new Bundle() : new Bundle(args);
        fragmentArgs.putString(ARG_LIST_TYPE, type);
        fragment.setArguments(fragmentArgs);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // listType is set directly only when the fragment came from newInstance in this process.
        // After the system recreates the fragment it is null, so it is read back from the
        // arguments.
        if (listType == null && getArguments() != null) {
            listType = getArguments().getString(ARG_LIST_TYPE);
        }
        viewController = new ViewController(activity);
        // No detail loader is passed. The handler only forwards download start, pause and
        // completion to onDownloadStateChanged.
        downloadListener = new ItemEventHandler(activity.getBaseContext(),
                null);
        listController = new AppItemController(activity, downloadListener);
        // Paired with unregisterListener in onDestroy.
        registerListener();

    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        adapter = new AppListAdapter(activity, viewController, this, getRecyclerView());
        return adapter;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    @Override
    public void onAppClick(AppBean app, int launcherPosition, int absLayoutPosition) {

    }

    @Override
    public void onViewClick(View view) {

    }

    @Override
    protected void initPresenters() {
        pageParams = new PageParams();
        presenter = new CollectionPresenterImpl(ExecutorProvider2.getInstance(),ExecutorProvider.getInstance(),this);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void loadFirstPage() {
        requestData(false);
    }
    /**
     * pull is false for the first page and true for load-more. The presenter shows its full-screen
     * loading state and a header item only when pull is false. A list type other than new, popular
     * or collection sends no request.
     */
    protected void requestData(boolean pull) {
        if("new".equals(listType)){
            presenter.loadNew(pageParams,pull);
        }
        else if("popular".equals(listType)){
            presenter.loadPopular(pageParams,pull);
        }
        else if("collection".equals(listType)){
            presenter.loadCollection(pageParams,pull);
        }
    }



    @Override
    protected void onLoadMore(int currentPage) {
        // beforeLoadMore runs before the request goes out, and showPage calls afterLoadMore when
        // the pulled page arrives.
        adapter.beforeLoadMore();
        setCurrentPage(currentPage);
    }

    private void setCurrentPage(int currentPage) {
        pageParams.currentPage = currentPage;
        requestData(true);
    }

    @Override
    public void showPage(List<BlockItem> items, boolean pull, boolean isLastPage) {
        // The steps run in order: loading is finished first, hasMore is cleared on the last page,
        // and a null list marks the load as failed instead of adding rows. A null first page never
        // reaches here, because the presenter shows an empty view instead; a failed load-more does
        // arrive here with null.
        loadMoreController.finishLoading();
        if(pull) {
            adapter.afterLoadMore();
        }
        if(isLastPage) {
            loadMoreController.setHasMore(false);
        }
        if(items == null) {
            loadMoreController.onLoadFailed();
        } else {
            adapter.addItems(items);
        }
    }

    @Override
    public void onDetailSelected(AppDetailEvent event) {

    }

    @Override
    public void onChildClick(BlockItem item, int position) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterListener();
        // Cancels the requests the presenter made under its tag, so no result is delivered after
        // the fragment is destroyed.
        presenter.cancelRequests();
    }

    public void registerListener() {
        downloadListener.register();
    }

    public void unregisterListener() {
        downloadListener.unregister();
    }

    private class ItemEventHandler extends DownloadStatusListener {

        ItemEventHandler(Context context, AppDetailLoader loader) {
            super(context, loader);
        }

        @Override
        public void onDownloadStart(AppDownloadTask task) {
            onDownloadStateChanged(task);
        }

        @Override
        public void onDownloadPause(AppDownloadTask task) {
            onDownloadStateChanged(task);
        }

        @Override
        public void onDownloadComplete(AppDownloadTask task) {
            onDownloadStateChanged(task);
        }
    }

    /**
     * Does nothing until createAdapter has run. The layout manager is cast to LinearLayoutManager,
     * so the recycler view must use one. The adapter gets it along with the package name and the
     * new state so it can update the matching row.
     */
    protected void onDownloadStateChanged(AppDownloadTask task) {
        if(adapter != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) getRecyclerView()
                    .getLayoutManager();
            adapter.notifyTaskChanged(task.getPackageName(), task.getState(), layoutManager);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PageStatistics.getInstance().onPause();
    }

    @Override
    protected void adjustTopMargin() {
        // The status bar height is added on top of the margin already set. For example, a 24 px
        // status bar and an 8 px top margin give 32 px.
        int statusBarHeight = DisplayUtils.getStatusBarHeight(getActivity());
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)
                getRecyclerView().getLayoutParams();
        if(mlp != null) {
            mlp.setMargins(mlp.leftMargin, statusBarHeight + mlp.topMargin,
                    mlp.rightMargin, mlp.bottomMargin);
        }
    }
}
