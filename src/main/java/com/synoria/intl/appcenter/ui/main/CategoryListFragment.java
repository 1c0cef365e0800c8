/*
 * Shows the category page: a vertical list whose data comes from CategoryPresenter and is fed into
 * a CategoryAdapter. initView finds the views, pauses image loading while the list scrolls and
 * moves the list below the status bar. initData builds the loader, presenter and adapter and
 * starts the loader, and loadData asks the presenter for a non-load-more request. Results reach
 * the inner loader callback, which updates the adapter on the UI thread. The loader is paused on
 * pause and released on destroy, and a page-show event is reported when the page is visible.
 */
package com.synoria.intl.appcenter.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.data.bean.CategoryGroupBean;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.ui.AppDetailLoader;
import com.synoria.intl.appcenter.ui.base.LazyLoadFragment;
import com.synoria.intl.appcenter.usagestats.DataReportService;
import com.synoria.intl.appcenter.util.DisplayUtils;
import com.synoria.intl.appcenter.widget.CloudImageView;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import java.util.List;

public class CategoryListFragment extends LazyLoadFragment {
    private MzRecyclerView recyclerView;
    private CategoryPresenter presenter;
    private CategoryAdapter adapter;

    public static CategoryListFragment newInstance(Bundle args) {
        CategoryListFragment fragment = new CategoryListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout_ attributes are not applied here.
        return inflater.inflate(R.layout.base_recyclerview, null);
    }

    @Override
    protected void initView(View view) {
        // rootLayout is handed to the loader through getRootView.
        rootLayout = (ViewGroup) view.findViewById(R.id.root);
        recyclerView = (MzRecyclerView) view.findViewById(R.id.recyclerview);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        }
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Image requests pause while the list is dragged or settling and resume once it is
                // idle.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        CloudImageView.resumeRequest(getContext());
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        CloudImageView.pauseRequest(getContext());
                        break;
                }
            }
        });
        applyTopMargin();
    }

    protected void applyTopMargin() {
        // Adds the status bar height to the existing top margin, e.g. 24 px on top of 8 px gives
        // 32 px. Each call adds it again; it is called from initView.
        int statusBarHeight = DisplayUtils.getStatusBarHeight(getActivity());
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.setMargins(layoutParams.leftMargin,
                    statusBarHeight + layoutParams.topMargin,
                    layoutParams.rightMargin,
                    layoutParams.bottomMargin);
        }
    }

    @Override
    protected void initData() {
        loader = new CategoryDataCallback(getContext());
        presenter = new CategoryPresenter(getActivity(), loader);
        // The adapter gets a ViewController built on the host activity, which it hands to every
        // section it creates.
        adapter = new CategoryAdapter(new ViewController(getActivity()));
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
        loader.start();
    }

    @Override
    protected void loadData() {
        // false asks for a fresh load rather than more items.
        presenter.loadData(false);
    }

    protected CategoryDataCallback loader;

    private class CategoryDataCallback extends AppDetailLoader<List<CategoryGroupBean>> {

        public CategoryDataCallback(Context context) {
            super(context);
        }

        @Override
        protected ViewGroup getRootView() {
            return rootLayout;
        }

        @Override
        public void onDataLoaded(final List<CategoryGroupBean> categoryGroupBeen) {
            // Null or empty results leave the list untouched.
            if (categoryGroupBeen != null && categoryGroupBeen.size() != 0) {
                CategoryListFragment.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first non-empty result sets the groups and later ones are appended
                        // after them. The change is posted to the UI thread with runOnUiThread.
                        if (adapter.isEmpty()) adapter.setGroups(categoryGroupBeen);
                        else adapter.appendGroups(categoryGroupBeen);
                    }
                });
            }
        }

        @Override
        protected void onDataLoadedWithFlag(final List<CategoryGroupBean> categoryGroupBeen, boolean flag) {
            if (categoryGroupBeen != null && categoryGroupBeen.size() != 0) {
                CategoryListFragment.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter.isEmpty()) adapter.setGroups(categoryGroupBeen);
                        else adapter.appendGroups(categoryGroupBeen);
                    }
                });
            }
        }
    }


    private ViewGroup rootLayout;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a page show when the fragment resumes while marked visible; setUserVisibleHint
        // reports on its own whenever the page becomes visible.
        if (visibleToUser) {
            //数据埋点
            DataReportService.reportUsageStats("", "page_catalog_show");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        loader.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled first, then the presenter is detached and the loader
        // released.
        presenter.cancelRequests();
        presenter.detach();
        loader.release();
    }

    /**
     * Latest visibility hint, read by onResume.
     */
    private boolean visibleToUser;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (visibleToUser) {
            //数据埋点
            DataReportService.reportUsageStats("", "page_catalog_show");
        }
    }

}
