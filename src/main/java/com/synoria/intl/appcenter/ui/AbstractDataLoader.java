package com.synoria.intl.appcenter.ui;

import android.content.Context;

import com.synoria.intl.appcenter.data.net.ApiClient;
import com.synoria.intl.appcenter.data.net.DataListener;

/**
 * Loads one kind of data for a screen and hands it to the screen's AppDetailLoader. A subclass
 * asks the API for it (fetchRemote, requestRemote or requestList), may answer from what it holds
 * (isCacheEnabled, shouldUseCache or hasCachedList, then loadLocalData, fetchData or
 * loadFromCache), and keeps what arrived (onDataLoaded or deliverResult). The last data that
 * arrived is cachedData. The API client is there under the names the subclasses use.
 */
public abstract class AbstractDataLoader {
    protected final Context context;
    protected final ApiClient apiClient;
    protected final ApiClient api;
    protected final ApiClient dataSource;
    protected Object cachedData;
    private final AppDetailLoader loader;

    public AbstractDataLoader(Context context, AppDetailLoader loader) {
        this.context = context;
        this.loader = loader;
        apiClient = ApiClient.getInstance(context);
        api = apiClient;
        dataSource = apiClient;
        if (loader != null) {
            loader.attach(this);
        }
    }

    /**
     * Answers from what the loader holds when it may, else asks the API; flag goes to the screen
     * with the data (a further page, for the lists that page).
     */
    @SuppressWarnings("unchecked")
    public void load(final boolean flag) {
        if (isCacheEnabled() || shouldUseCache() || hasCachedList()) {
            Object local = loadLocalData();
            if (local == null) {
                local = fetchData();
            }
            if (local == null) {
                local = loadFromCache();
            }
            if (local != null) {
                deliver(local, flag);
                return;
            }
        }
        DataListener<Object> listener = new DataListener<Object>() {
            @Override
            public void onResult(Object data) {
                if (data != null) {
                    cachedData = data;
                    onDataLoaded(data);
                    deliverResult(data);
                }
                deliver(data, flag);
            }
        };
        fetchRemote(listener);
        requestRemote(listener);
        requestList(listener);
    }

    /** Hands the screen what the API client kept under the url, if it kept anything. */
    public void loadUrl(String url) {
        Object kept = apiClient.getSaved(url);
        if (kept != null) {
            deliver(kept, false);
        }
    }

    public void cancel(String tag) {
        apiClient.cancelRequests(tag);
    }

    @SuppressWarnings("unchecked")
    private void deliver(Object data, boolean flag) {
        if (loader != null) {
            loader.deliver(data, flag);
        }
    }

    protected void fetchRemote(DataListener listener) {
    }

    protected void requestRemote(DataListener listener) {
    }

    protected void requestList(DataListener listener) {
    }

    protected boolean isCacheEnabled() {
        return false;
    }

    protected boolean shouldUseCache() {
        return false;
    }

    protected boolean hasCachedList() {
        return false;
    }

    protected Object loadLocalData() {
        return null;
    }

    protected Object fetchData() {
        return null;
    }

    protected Object loadFromCache() {
        return null;
    }

    protected void onDataLoaded(Object data) {
    }

    protected void deliverResult(Object data) {
    }
}
