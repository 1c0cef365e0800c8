/*
 * Adds loading and empty overlays to LazyLoadFragment, places them in a container the subclass
 * supplies, and reloads after the network returns. Every add and remove is posted to a Handler, so
 * the view changes run later and in the order they were requested. The network listener is
 * registered in onCreate and removed in onDestroy. showEmptyView also reports a usage event when
 * the tip is one of the two network error strings.
 */
package com.synoria.intl.appcenter.ui.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.cloud.download.app.NetworkStatusManager;
import com.meizu.common.widget.EmptyView;
import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.application.AppCenterApplication;
import com.synoria.intl.appcenter.usagestats.DataReportService;

public abstract class StateViewFragment extends LazyLoadFragment implements BaseMvpView {
    protected View loadingView;
    protected View emptyView;
    /**
     * new Handler() binds to the looper of the thread that constructs the fragment, and all posted
     * view changes run on that thread.
     */
    private Handler handler = new Handler();

    protected NetworkStatusManager.NetworkChangeListener networkListener = new NetworkStatusManager.NetworkChangeListener() {
        @Override
        public void onNetworkChanged(int state) {
            // Any nonzero state counts as a reconnect; state 0 is ignored.
            if (state != 0) {
                /**
                 * 只有当View显示的时候才会回调onNetworkReconnected().
                 */
                if (getView() != null) {
                    onNetworkReconnected();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (NetworkStatusManager.getInstance() != null) {
            NetworkStatusManager.getInstance().addNetworkChangeListener(networkListener);
        }
    }

    @Override
    public void onDestroy() {
        if (networkListener != null && NetworkStatusManager.getInstance() != null) {
            NetworkStatusManager.getInstance().removeNetworkChangeListener(networkListener);
        }

        super.onDestroy();
    }

    @Override
    public void showLoading() {
        // Removing the empty view first keeps the loading and empty overlays from showing
        // together.
        removeEmptyView();
        if (loadingView == null) {
            // The loading view is inflated once and reused on later calls.
            loadingView = createLoadingView(getAppContext());
        }
        addContentView(loadingView);
    }

    @Override
    public void hideLoading() {
        removeEmptyView();
        if (loadingView != null) {
            removeContentView(loadingView);
        }
    }

    @Override
    public void showEmptyView(String tip, Drawable imgRes, View.OnClickListener retryAction) {
        if (emptyView == null) {
            // removeEmptyView nulls this field, so each empty state after a removal inflates a new
            // view.
            emptyView = createEmptyView(getAppContext());
        }
        EmptyView emptyWidget = (EmptyView) emptyView.findViewById(R.id.empty_view);
        emptyWidget.setImageDrawable(imgRes);
        emptyWidget.setTitle(tip);
        emptyWidget.setOnClickListener(retryAction);
        addContentView(emptyView);
        // Reports "0" for the no-network tip and "1" for the connection-error tip; any other tip
        // reports nothing.
        if (getAppContext().getString(R.string.tip_no_network).equals(tip)) {
            DataReportService.reportUsageStats("", "event_network_err_show", "0");
        } else if (getAppContext().getString(R.string.tip_connection_error).equals(tip)) {
            DataReportService.reportUsageStats("", "event_network_err_show", "1");
        }
    }

    public void removeEmptyView() {
        if (emptyView != null) {
            removeContentView(emptyView);
            // Clearing the field is what stops onNetworkReconnected from reloading once the empty
            // view is gone.
            emptyView = null;
        }
    }

    protected View createEmptyView(Context context) {
        // Inflated without a parent, so the view gets its layout params from the later addView
        // call.
        return LayoutInflater.from(context).inflate(R.layout.view_empty_contentv2, null);
    }

    protected View createLoadingView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.view_loading, null);
    }

    protected void addContentView(@NonNull final View view) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Skips views already in the container; addView throws IllegalStateException
                    // when the view still has another parent, and that exception is caught and
                    // printed.
                    if (getContentContainer() != view.getParent()) {
                        getContentContainer().addView(view);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    protected void addContentView(@NonNull final View view, final int width, final int height) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same check as the single-argument version, but with explicit width and
                    // height for the added view.
                    if (getContentContainer() != view.getParent()) {
                        getContentContainer().addView(view, width, height);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    protected void removeContentView(@NonNull final View view) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The posted task runs later, when the container may already be gone, hence the
                // null check.
                if (getContentContainer() != null) {
                    getContentContainer().removeView(view);
                }
            }
        });
    }

    /**
     * 子类需要重写此方法，返回一个用于盛放contentView的容器
     */
    protected abstract ViewGroup getContentContainer();

    protected Context getAppContext() {
        // Returns the application instance rather than the activity, so inflated overlays use the
        // application's context.
        return AppCenterApplication.getInstance();
    }

    /**
     * Reloads only while an empty view is set, i.e. after an empty or error state was shown and
     * not yet removed.
     */
    protected void onNetworkReconnected() {
        if (emptyView != null) {
            loadData();
        }
    }
}
