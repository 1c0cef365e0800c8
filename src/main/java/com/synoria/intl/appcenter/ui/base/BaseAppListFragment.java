/*
 * Shows a paged list of apps in a RecyclerView that a presenter fills, and keeps each item's
 * download state current. onCreate builds the ViewController and registers a download listener,
 * and initData parses the arguments into the generic value and creates the presenter. Requests go
 * out through loadData (first page) or onLoadMore (later pages), and both share one mutable
 * PageParams. Results come back through showData, which clears or appends adapter items and drives
 * the load-more controller. Download events from the inner listener reach the adapter by package
 * name through onDownloadChanged, and subclasses supply argument parsing and the presenter.
 */
package com.synoria.intl.appcenter.ui.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.synoria.intl.appcenter.block.structlayout.AbsBlockLayout;
import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.data.net.PageParams;
import com.synoria.intl.appcenter.domain.download.AppDownloadTask;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.ui.AppDetailLoader;
import com.synoria.intl.appcenter.ui.AppItemController;
import com.synoria.intl.appcenter.ui.DownloadStatusListener;
import com.synoria.intl.appcenter.ui.detail.item.AppDetailEvent;
import com.synoria.intl.appcenter.util.DisplayUtils;

import flyme.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * App列表的基类，抽象RecyclerView和下载状态的管理
 *
 * @param <T> 解析Fragment参数的类型
 */
public abstract class BaseAppListFragment<T> extends BaseLoadMoreRecyclerViewFragment implements AbsBlockLayout.OnChildClickListener, AppListPresenter.View {

    private AppItemController downloadObserver;
    protected ViewController viewController;
    private DownloadTaskListener2 downloadListener;
    private AppListAdapter adapter;
    protected String categoryName;
    protected String categoryType;
    private PageParams loadParams;
    private T argument;
    private AppListPresenter presenter;
    private boolean showBar;
    protected boolean loaded = false;

    @Override
    public RecyclerView.Adapter createAdapter() {
        // viewController is only assigned in onCreate, so an adapter built before onCreate would
        // receive null here.
        adapter = new AppListAdapter(activity, viewController, this, getPageInfo());
        return adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewController = new ViewController(activity);
        // 管理下载状态
        downloadListener = new DownloadTaskListener2(activity.getBaseContext(), null);
        downloadObserver = new AppItemController(activity, downloadListener);
        // Paired with unregisterListener in onDestroy, so the listener stays registered for the
        // whole fragment lifetime, not just while the view exists.
        registerListener();
    }

    @Override
    protected void initListLayout() {
        int stateBarHeight = DisplayUtils.getStatusBarHeight(getActivity());
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        if (marginLayoutParams != null) {
            // Adds the status bar height on top of the layout's own top margin, e.g. a 0px margin
            // and a 72px status bar give 72px, so the list starts below the bar.
            marginLayoutParams.setMargins(marginLayoutParams.leftMargin, marginLayoutParams.topMargin + stateBarHeight, marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
        }
    }

    @Override
    protected void initData() {
        loadParams = new PageParams();
        argument = parseArguments(getArguments());
        presenter = createPresenter();
        // Bundle.getBoolean returns false when the key is absent, so the bar flag is off unless
        // the caller sets it.
        showBar = getArguments().getBoolean("category_with_bar");
    }

    @Override
    protected void loadData() {
        // Once showData has delivered a result, loaded stays true, so later calls such as a
        // network-reconnect reload skip the first-page request.
        if (!loaded) {
            // The first request passes false where loadPageOf passes true.
            presenter.load(argument, loadParams, false, showBar);
        }
    }

    @Override
    protected void onLoadMore(int page) {
        loadPageOf(page);
    }

    private void loadPageOf(int page) {
        // The page is written into the shared params before the request, so the presenter reads
        // the new page number from the same object.
        loadParams.page = page;
        adapter.showFooter();
        presenter.load(argument, loadParams, true, showBar);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterListener();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    public void registerListener() {
        downloadListener.register();
    }

    public void unregisterListener() {
        downloadListener.unregister();
    }

    @Override
    public void onChildClick(View view) {

    }

    @Override
    public void onAppClick(AppBean appBean, int position, int positionInBlock) {
        // Package name and app name are Uri-encoded before going into the query, so spaces or '&'
        // in an app name cannot break the parameters.
        String url = String.format("hotapps://appcenter.example/app?packageName=%s&appName=%s", Uri.encode(appBean.packageName), Uri.encode(appBean.appName));
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        getContext().startActivity(it);
    }

    @Override
    public void onBlockItemClick(BlockItem blockItem, int position) {

    }

    @Override
    public void onDetailEvent(AppDetailEvent event) {

    }

    protected void onDownloadChanged(final AppDownloadTask task) {
        // Download callbacks can arrive before createAdapter has run, so events received without
        // an adapter are dropped.
        if (adapter != null) {
            adapter.updateDownloadState(task.getPackageName(), task.getState());
        }
    }

    @Override
    public void showData(List<BlockItem> result, boolean needClear, boolean hasMore, int totalPage) {
        // Only the first delivered result triggers this hook, and the total page count is passed
        // as a string.
        if (!loaded)
            onPageStatsReady(getArguments(), "" + totalPage);/*报数，与数据加载无关*/
        loaded = true;
        loadMoreController.finishLoad();
        if (needClear) {
            adapter.clear();
        }
        // When hasMore is false, setLoading(false) is not called, so the load-more controller is
        // not re-armed for another page.
        if (hasMore) {
            loadMoreController.setLoading(false);
        }
        // A null result is treated as a failed load, e.g. needClear true with a null result leaves
        // the list emptied and shows the load error.
        if (result == null) {
            loadMoreController.showLoadError();
        } else {
            adapter.addItems(result);
        }
    }

    /**
     * Empty hook that subclasses override to receive the page-count report.
     */
    protected void onPageStatsReady(Bundle args, String totalPage) {
    }

    protected abstract T parseArguments(Bundle args);

    protected abstract AppListPresenter createPresenter();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.destroy();
    }

    // 这里下载的逻辑是将它统一到下载监听中，将后续的处理分发到子类中完成
    private class DownloadTaskListener2 extends DownloadStatusListener {

        DownloadTaskListener2(Context context, AppDetailLoader appDetailLoader) {
            super(context, appDetailLoader);
        }

        /**
         * All three task callbacks route to onDownloadChanged, which passes the task's package
         * name and state to the adapter.
         */
        @Override
        public void onTaskStarted(AppDownloadTask appDownloadTask) {
            onDownloadChanged(appDownloadTask);
        }

        @Override
        public void onTaskUpdated(AppDownloadTask appDownloadTask) {
            onDownloadChanged(appDownloadTask);
        }

        @Override
        public void onTaskCompleted(AppDownloadTask appDownloadTask) {
            onDownloadChanged(appDownloadTask);
        }
    }
}
