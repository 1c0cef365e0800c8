package com.synoria.intl.appcenter.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.common.widget.EmptyView;
import com.meizu.common.widget.LoadingView;
import com.synoria.intl.appcenter.R;

/**
 * The screen's side of a loader: an AbstractDataLoader hands it what it loaded, on the main
 * thread, and it shows the loading and empty states in the screen's container. Screens name their
 * container and take the data through whichever of the getters and delivery methods they override:
 * applyBean(T, flag) goes on to onDataLoaded(T, flag), onDataLoadedWithFlag(T, flag),
 * onDataLoaded(T), bindData(T) and onBeanReady(T), each by default handing on to the next. The flag
 * is the one the load was started with. A failed load (null) is handed on too, after the
 * connection error view, whose tap loads again, is shown.
 *
 * @param <T> what is loaded
 */
public abstract class AppDetailLoader<T> {
    protected final Context context;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private AbstractDataLoader dataLoader;
    private View loadingView;
    private View emptyView;
    private boolean released;
    private boolean failed;

    public AppDetailLoader(Context context) {
        this.context = context;
    }

    void attach(AbstractDataLoader dataLoader) {
        this.dataLoader = dataLoader;
    }

    protected ViewGroup getRootView() {
        return null;
    }

    protected ViewGroup getContainer() {
        return null;
    }

    protected ViewGroup getContainerView() {
        return null;
    }

    private ViewGroup container() {
        ViewGroup container = getContainerView();
        if (container == null) {
            container = getContainer();
        }
        return container != null ? container : getRootView();
    }

    /** Shows the loading view until the first data arrives. */
    public void start() {
        released = false;
        ViewGroup container = container();
        if (container == null) {
            return;
        }
        if (loadingView == null) {
            loadingView = LayoutInflater.from(container.getContext()).inflate(R.layout.view_loading, container, false);
        }
        if (loadingView.getParent() == null) {
            container.addView(loadingView);
        }
        ((LoadingView) loadingView).a();
    }

    /** Stops the loading view's spinner while the screen is not in front. */
    public void pause() {
        if (loadingView instanceof LoadingView) {
            ((LoadingView) loadingView).b();
        }
    }

    /** Clears what was shown for a load the screen starts next: the empty view goes, loading shows. */
    public void reload() {
        removeEmptyView();
        start();
    }

    /** Nothing loaded later reaches the screen. */
    public void release() {
        released = true;
        hideLoading();
    }

    public void destroy() {
        release();
        dataLoader = null;
    }

    /**
     * Shows that there is nothing to show: the connection error with a tap to retry after a failed
     * load, otherwise that the app is no longer available.
     */
    public void showEmptyView() {
        final ViewGroup container = container();
        if (container == null) {
            return;
        }
        container.post(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                removeEmptyView();
                emptyView = LayoutInflater.from(container.getContext()).inflate(R.layout.view_empty_contentv2, container, false);
                EmptyView empty = (EmptyView) emptyView.findViewById(R.id.empty_view);
                if (failed) {
                    empty.setTitle(context.getString(R.string.tip_connection_error));
                    empty.setImageDrawable(context.getDrawable(R.drawable.mz_ic_empty_view_refresh));
                    empty.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dataLoader != null) {
                                reload();
                                dataLoader.load(false);
                            }
                        }
                    });
                } else {
                    empty.setTitle(context.getString(R.string.tip_app_no_longer_available));
                    empty.setImageDrawable(context.getDrawable(R.drawable.app_no_longer));
                }
                container.addView(emptyView);
            }
        });
    }

    /** Called by the data loader: hands the data on, on the main thread, unless released. */
    void deliver(final T data, final boolean flag) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                hideLoading();
                failed = data == null;
                if (failed && flag) {
                    applyBean(null, true);
                    return;
                }
                if (failed) {
                    showEmptyView();
                }
                applyBean(data, flag);
            }
        });
    }

    protected void applyBean(T bean, boolean flag) {
        onDataLoaded(bean, flag);
    }

    protected void onDataLoaded(T data, boolean flag) {
        onDataLoadedWithFlag(data, flag);
    }

    protected void onDataLoadedWithFlag(T data, boolean flag) {
        onDataLoaded(data);
    }

    public void onDataLoaded(T data) {
        bindData(data);
    }

    public void bindData(T data) {
        onBeanReady(data);
    }

    public void onBeanReady(T data) {
    }

    private void hideLoading() {
        if (loadingView != null && loadingView.getParent() != null) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        }
    }

    private void removeEmptyView() {
        if (emptyView != null && emptyView.getParent() != null) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        emptyView = null;
    }
}
