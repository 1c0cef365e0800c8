/*
 * Abstract screen that swaps one of four layers of the base_fragment layout into view: content,
 * loading, network/error, or empty result. Subclasses supply the content view and loadData; the
 * first page is requested once, on the first onStart. Later pages advance mOffset by mPageSize
 * before calling loadData(true). The loading layer is shown through a Handler message that is
 * rechecked against mState, so a quicker switch to content or error wins.
 */
package com.meizu.customizecenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.meizu.common.widget.EmptyView;
import com.meizu.common.widget.LoadingView;
import com.meizu.customizecenter.util.AppUtils;
import com.meizu.customizecenter.util.NetworkUtils;
import com.meizu.customizecenter.request.BaseErrorListener;

import java.lang.ref.WeakReference;

public abstract class BaseLoadActivity extends BaseFragmentActivity implements View.OnClickListener {
    protected static final String LOG_TAG = BaseLoadActivity.class.getSimpleName();

    protected View mLoadingLayout;
    protected LinearLayout mDataLayout;
    protected LoadingView mLoadingView;
    protected TextView mLoadingText;
    protected EmptyView mNoNetLayout;
    protected TextView mNoResultText;
    protected LinearLayout mNoResultLayout;
    protected ImageView mNoResultImage;
    protected BaseErrorListener mErrorListener;
    private LoadingHandler mHandler;

    protected Request mRequest = null;
    protected boolean mHasMore = false;

    /**
     * mState holds one of these values to record which layer is currently shown.
     */
    protected final int STATE_CONTENT = 0;
    protected final int STATE_ERROR = 1;
    protected final int STATE_EMPTY = 2;
    protected final int STATE_LOADING = 3;

    protected int mState = 0;
    protected String mResponseMessage = null;

    protected int mResponseCode = 0;
    protected String mRedirectUrl = null;
    protected int mOffset = 0;
    protected int mPageSize = 30;
    /**
     * Stays at Integer.MAX_VALUE until a subclass learns the real total, so showContent never
     * clears mHasMore before then.
     */
    protected int mTotalCount = Integer.MAX_VALUE;
    /**
     * Makes loadFirstPage run loadData once, even though onStart repeats on each return to the
     * screen.
     */
    protected boolean mHasLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_fragment);
        // Enables the page resume and pause reports in the parent class.
        mNeedStatistics = true;

        mDataLayout = (LinearLayout) findViewById(R.id.dataLayout);
        mLoadingLayout = findViewById(R.id.loadingLayout);
        mLoadingView = (LoadingView) findViewById(R.id.mc_loading_view);
        mLoadingText = (TextView) findViewById(R.id.mc_loading_view_text);
        mNoNetLayout = (EmptyView) findViewById(R.id.noNetLayout);
        mNoNetLayout.setOnClickListener(this);
        mNoResultLayout = (LinearLayout) findViewById(R.id.no_result_layout);
        mNoResultText = (TextView) mNoResultLayout.findViewById(R.id.no_result_text);
        mNoResultImage = (ImageView) mNoResultLayout.findViewById(R.id.no_result_image);

        // Called after the layers are bound. A null view leaves the data layer empty.
        View contentView = createContentView();
        if (contentView != null) {
            mDataLayout.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Created before the first onStart, which is where loadFirstPage can first post to it.
        mHandler = new LoadingHandler(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadFirstPage();
    }

    private void loadFirstPage() {
        if (!mHasLoaded) {
            mHasLoaded = true;
            loadData(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters unconditionally, although the parent registers the helper only for
        // ringtone-only intents.
        CustomizeCenterApplication.getRingtoneHelper().unregister(this);
    }

    public void showLoadingView() {
        mState = STATE_LOADING;
        // Posted rather than applied directly, so a showContent, showNoResult or showNoNetwork
        // that runs before the message is handled keeps its layer.
        mHandler.sendEmptyMessage(MSG_SHOW_LOADING);
    }

    public void showNoResult() {
        mDataLayout.setVisibility(View.INVISIBLE);
        mLoadingLayout.setVisibility(View.INVISIBLE);
        mLoadingView.setVisibility(View.INVISIBLE);
        mNoNetLayout.setVisibility(View.INVISIBLE);
        mNoResultLayout.setVisibility(View.VISIBLE);
        mState = STATE_EMPTY;
    }

    public void showContent() {
        mDataLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.INVISIBLE);
        mLoadingView.setVisibility(View.INVISIBLE);
        mNoNetLayout.setVisibility(View.INVISIBLE);
        mNoResultLayout.setVisibility(View.INVISIBLE);
        mState = STATE_CONTENT;
        // Example: offset 60, page size 30 and total 90 give 60 >= 60, so no further page is
        // offered.
        if (mOffset >= mTotalCount - mPageSize) {
            mHasMore = false;
        }
    }

    public void showNoNetwork() {
        updateNoNetworkView();

        mDataLayout.setVisibility(View.INVISIBLE);
        mLoadingLayout.setVisibility(View.INVISIBLE);
        mLoadingView.setVisibility(View.INVISIBLE);
        mNoNetLayout.setVisibility(View.VISIBLE);
        mNoResultLayout.setVisibility(View.INVISIBLE);
        mState = STATE_ERROR;
    }

    /**
     * A failed load shows the same layer as a lost network: tap to reload or to open settings.
     */
    public void showLoadError() {
        showNoNetwork();
    }

    private void updateNoNetworkView() {
        // The prompt matches onClick: with a network the layer offers a reload, without one it
        // points to the network settings.
        if (NetworkUtils.isNetworkAvailable(this)) {
            mNoNetLayout.setImageDrawable(getDrawable(R.drawable.mz_ic_empty_view_refresh));
            mNoNetLayout.setTitle(getString(R.string.internet_error_tap_to_reload));
        } else {
            mNoNetLayout.setImageDrawable(getDrawable(R.drawable.mz_ic_empty_view_no_network));
            mNoNetLayout.setTitle(getString(R.string.mz_wif_setting_dialog_message));
        }
    }

    protected abstract View createContentView();

    protected abstract void loadData(boolean loadMore);

    protected void loadNextPage() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // Without a network, the offset is left unchanged and only the loading dialog is
            // shown.
            showLoading();
        } else {
            mOffset += mPageSize;
            loadData(true);
        }
    }

    protected void rollbackPage() {
        // Example: offset 30 with page size 30 returns to 0; an offset of 0 stays 0.
        mOffset = mOffset > 0 ? mOffset - mPageSize : 0;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.noNetLayout) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                // A retry restarts from the first page as a fresh, non-append load.
                mOffset = 0;
                loadData(false);
            } else {
                AppUtils.openNetworkSettings(this);
            }
        }
    }

    private void handleLoadingMessage(Message msg) {
        if (msg.what == MSG_SHOW_LOADING) {
            // Skips the loading layer if the state has changed since the message was posted.
            if (mState == STATE_LOADING) {
                mDataLayout.setVisibility(View.INVISIBLE);
                mLoadingLayout.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.VISIBLE);
                mNoNetLayout.setVisibility(View.INVISIBLE);
                mNoResultLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    public void setDataFitsSystemWindows(boolean fits) {
        mDataLayout.setFitsSystemWindows(fits);
    }

    /**
     * Holds the activity weakly, so a queued message does not keep a destroyed screen alive; the
     * message is dropped once the activity is collected.
     */
    private static class LoadingHandler extends Handler {
        private WeakReference<BaseLoadActivity> mActivityRef;

        public LoadingHandler(BaseLoadActivity activity) {
            mActivityRef = new WeakReference<BaseLoadActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseLoadActivity activity = mActivityRef.get();
            if (activity != null) {
                activity.handleLoadingMessage(msg);
            }
        }
    }

    private final int MSG_SHOW_LOADING = 1000;
}
