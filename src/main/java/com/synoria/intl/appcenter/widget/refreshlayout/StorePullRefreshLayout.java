/*
 * A pull-to-refresh frame that uses a StoreLoadingView as its header and stays disabled until the
 * header reports that all its animations have loaded. When a refresh begins, the handler asks the
 * registered OnPullRefreshListener for data. On completion, the hook plays the header's completion
 * animation and resumes only after a delay. setRefreshing maps true to an automatic refresh and
 * false to refreshComplete.
 */
package com.synoria.intl.appcenter.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.widget.refreshlayout.header.StoreLoadingView;
import com.synoria.intl.appcenter.widget.refreshlayout.listener.OnPullRefreshListener;
import com.synoria.intl.appcenter.widget.refreshlayout.listener.ScrollOffsetListener;

public class StorePullRefreshLayout extends PtrFrameLayout implements StoreLoadingView.OnJsonPrepareListener {
    private OnPullRefreshListener mPullRefreshGetData;
    private StoreLoadingView mStoreLoadingView;

    /**
     * Extra status value shared with StoreLoadingView, which switches to it while the pull is past
     * the refresh offset so the release text is drawn.
     */
    public static final byte PTR_STATUS_READY_TO_REFRESH = 5;
    public static final int DEFAULT_RESUME_DELAY = 600;


    public StorePullRefreshLayout(Context context) {
        this(context, null);
    }

    public StorePullRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StorePullRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        mStoreLoadingView = new StoreLoadingView(context);
        disableWhenHorizontalMove(true);
        setKeepHeaderWhenRefresh(true);
        setHeaderView(mStoreLoadingView);
        //禁用刷新视图
        setEnabled(false);
        // Registering as listener lets onJsonPrepareFinish enable this layout and attach the
        // header as UI handler only once every animation exists.
        mStoreLoadingView.setOnJsonPrepareListener(this);

        mStoreLoadingView.setRefreshText(context.getString(R.string.drop_down_refresh), context.getString(R.string.release_to_refresh),
                context.getString(R.string.loading), context.getString(R.string.has_been_updated));

        setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // With no listener set, the refresh still begins but no data is requested, so the
                // caller must end it through setRefreshing(false).
                if (mPullRefreshGetData != null) {
                    mPullRefreshGetData.startGetData();
                }
            }
        });

        setRefreshCompleteHook(new RefreshCompleteHook());
    }

    public void setOnPullRefreshGetDataListener(OnPullRefreshListener listener) {
        this.mPullRefreshGetData = listener;
    }

    public void setScrollOffsetListener(ScrollOffsetListener listener) {
        mStoreLoadingView.setScrollOffsetListener(listener);
    }

    /**
     * 设置刷新
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            autoRefresh(false);
        } else {
            refreshComplete();
        }
    }

    public void setRefreshText(String pullDownRefresh, String releaseRefresh, String refreshing, String refreshComplete) {
        if (mStoreLoadingView != null) {
            mStoreLoadingView.setRefreshText(pullDownRefresh, releaseRefresh, refreshing, refreshComplete);
        }
    }

    /**
     * Called by the header when the last of its three animation files has loaded, so enabling and
     * attaching happen together at that point.
     */
    @Override
    public void onJsonPrepareFinish() {
        //设置下拉刷新状态为可用状态
        setEnabled(true);
        //attach ptr event.
        addPtrUIHandler(mStoreLoadingView);
    }

    private class RefreshCompleteHook extends PtrUIHandlerHook {

        @Override
        public void run() {
            mStoreLoadingView.playRefreshCompleteAnim();
            // resume runs only after DEFAULT_RESUME_DELAY (600 ms), which gives the completion
            // animation that long to play first.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    RefreshCompleteHook.this.resume();
                }
            }, DEFAULT_RESUME_DELAY);
        }
    }
}
