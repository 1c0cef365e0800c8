/*
 * Shows the home's blocks in a list and keeps the paging state that decides when and how the next
 * page is asked for. The presenter fetches the pages and the floating balls, then calls back
 * showItems, showEmptyView or showLevitatedSpheres. Scrolling to the last row asks for page
 * nextPage, and a pull to refresh asks for page 0. hasMore and loadingMore together make sure only
 * one further-page request runs at a time. showItems or showEmptyView clears loadingMore when a
 * request ends.
 */
package com.synoria.intl.appcenter.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.data.bean.LevitatedSphereBean;
import com.synoria.intl.appcenter.data.net.PageParams;
import com.synoria.intl.appcenter.ui.base.StateViewFragment;
import com.synoria.intl.appcenter.usagestats.DataReportService;
import com.synoria.intl.appcenter.util.CloudImageLoader;
import com.synoria.intl.appcenter.widget.refreshlayout.StorePullRefreshLayout;
import com.synoria.intl.appcenter.widget.refreshlayout.listener.OnPullRefreshListener;
import com.synoria.intl.domain.executor.impl.ExecutorProvider;
import com.synoria.intl.domain.executor.impl.ExecutorProvider2;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * The home ("recommend" page): the store's modules as blocks, a further page when the list is
 * scrolled to its end, the next apps of each module on a pull to refresh, and the floating ball.
 */
public class HomeFragment extends StateViewFragment implements HomePresenter.View {
    /**
     * Key for the usage reports and the tag passed to every image load of the floating ball.
     */
    private static final String PAGE = "recommend";

    private ViewGroup root;
    private StorePullRefreshLayout refreshLayout;
    private HomeAdapter adapter;
    private View sphereLayout;
    private ImageView sphere;
    private ImageView sphereClose;
    private HomePresenterImpl presenter;
    /**
     * Index of the page a further-page request asks for: set to 1 when a result replaces the list
     * and raised by one after each appended page.
     */
    private int nextPage;
    /**
     * False once a result says it is the last page, so scrolling to the end asks for nothing more.
     */
    private boolean hasMore;
    /**
     * Set when a further-page request starts and cleared by showItems or showEmptyView. onScrolled
     * fires many times per gesture, so without this flag each call would start another request.
     */
    private boolean loadingMore;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_fragment, container, false);
    }

    @Override
    protected void initView(View view) {
        root = (ViewGroup) view;
        refreshLayout = (StorePullRefreshLayout) view.findViewById(R.id.home_refresh);
        sphereLayout = view.findViewById(R.id.home_sphere_layout);
        sphere = (ImageView) view.findViewById(R.id.home_sphere);
        sphereClose = (ImageView) view.findViewById(R.id.home_sphere_close);
        MzRecyclerView list = (MzRecyclerView) view.findViewById(R.id.home_list);
        // Final because the scroll listener below reads the last visible position from it.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        adapter = new HomeAdapter(getContext());
        // Paired with the unregister in onDestroy.
        adapter.listener.register();
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(android.support.v7.widget.RecyclerView recyclerView, int dx, int dy) {
                // Fires once the last row is in view: with 20 items, position 19 gives 19 >= 19.
                if (hasMore && !loadingMore && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadingMore = true;
                    // Passes true as the second argument, where the first load in loadData passes
                    // false, and uses the current nextPage.
                    presenter.loadPage(new PageParams(nextPage), true, false, screenWidth());
                }
            }
        });
        refreshLayout.setOnPullRefreshGetDataListener(new OnPullRefreshListener() {
            @Override
            public void startGetData() {
                // A refresh asks for page 0 again. If its result replaces the list, showItems sets
                // nextPage back to 1.
                presenter.refreshPage(new PageParams(0), false);
            }
        });
    }

    @Override
    protected void initData() {
        // Built with both executor providers and this fragment as the view that receives the
        // results.
        presenter = new HomePresenterImpl(ExecutorProvider2.getInstance(), ExecutorProvider.getInstance(), this);
    }

    @Override
    protected void loadData() {
        // showLoading below covers the screen only while the list is still empty.
        showLoading();
        // First page plus the floating balls, each requested on its own.
        presenter.loadPage(new PageParams(0), false, false, screenWidth());
        presenter.loadFloatingSpheres();
    }

    @Override
    protected void onVisible() {
        DataReportService.setPage(PAGE);
    }

    @Override
    public void onDestroy() {
        // Unregisters the adapter's listener and cancels the presenter's pending requests before
        // the fragment goes away.
        adapter.listener.unregister();
        presenter.cancelRequests();
        super.onDestroy();
    }

    @Override
    protected ViewGroup getContentContainer() {
        return root;
    }

    /** The loading view covers the home only while it shows nothing; a refresh shows its header. */
    @Override
    public void showLoading() {
        // With rows already shown the content stays visible; a refresh shows its own header
        // instead.
        if (adapter.getItemCount() == 0) {
            super.showLoading();
        }
    }

    @Override
    public void showEmptyView(String tip, android.graphics.drawable.Drawable image, View.OnClickListener retryAction) {
        super.showEmptyView(tip, image, retryAction);
        // An empty or error view also ends any pending load, so scrolling can ask again and the
        // refresh header stops.
        loadingMore = false;
        refreshLayout.refreshComplete();
    }

    @Override
    public void showItems(List<BlockItem> items, boolean isLoadMore, boolean isLastPage) {
        // Null items, which a failed silent refresh hands over, leave the rows and nextPage as
        // they were, but the flags below are still updated.
        if (items != null) {
            if (isLoadMore) {
                adapter.addItems(items);
            } else {
                adapter.setItems(items);
            }
            // Example: the first page gives nextPage 1, scrolling appends page 1 and gives 2, and
            // a refresh that replaces the list gives 1 again.
            nextPage = isLoadMore ? nextPage + 1 : 1;
        }
        hasMore = !isLastPage;
        loadingMore = false;
        refreshLayout.refreshComplete();
    }

    /** Shows the first ball; a tap opens its target, its close button hides it. */
    @Override
    public void showLevitatedSpheres(List<LevitatedSphereBean> spheres) {
        // An empty list leaves the ball layout as it is.
        if (spheres.isEmpty()) {
            return;
        }
        // Only the first ball is shown; any others are ignored.
        final LevitatedSphereBean ball = spheres.get(0);
        CloudImageLoader.loadWithListener(getContext(), ball.sphereImgUrl, sphere, PAGE, null, null);
        CloudImageLoader.loadWithListener(getContext(), ball.closeImgUrl, sphereClose, PAGE, null, null);
        sphereLayout.setVisibility(View.VISIBLE);
        // Reported each time a ball is shown.
        DataReportService.reportUsageStats(PAGE, "event_flowball_show", String.valueOf(ball.id), ball.name);
        sphere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataReportService.reportUsageStats(PAGE, "event_flowball_content_click", String.valueOf(ball.id), ball.name);
                // Opens the ball's target by building a link from its redirect type, id and name.
                HomeAdapter.open(v, HomeAdapter.link(ball.redirectType, ball.redirectId, ball.name));
            }
        });
        sphereClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataReportService.reportUsageStats(PAGE, "event_flowball_close_click", String.valueOf(ball.id), ball.name);
                // Hides only the layout; a later showLevitatedSpheres call would show it again.
                sphereLayout.setVisibility(View.GONE);
            }
        });
    }

    private int screenWidth() {
        // Screen width in pixels, sent with every page request.
        return getResources().getDisplayMetrics().widthPixels;
    }
}
