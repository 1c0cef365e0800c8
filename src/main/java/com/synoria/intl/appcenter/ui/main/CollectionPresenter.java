/*
 * Refreshes the cached GMS white list. loadCollections clears the cache, asks the shared API
 * client for a new list, and stores whatever the callback delivers. Every request carries one tag,
 * so cancelRequests can drop any that are still pending.
 */
package com.synoria.intl.appcenter.ui.main;

import android.content.Context;

import com.synoria.intl.appcenter.application.AppCenterApplication;
import com.synoria.intl.appcenter.data.bean.GmsWhiteListBean;
import com.synoria.intl.appcenter.data.net.ApiClient;
import com.synoria.intl.appcenter.data.net.DataListener;
import com.synoria.intl.appcenter.domain.gms.GmsWhiteListCache;
import com.synoria.intl.appcenter.ui.BasePresenter;

public class CollectionPresenter extends BasePresenter {

    public ApiClient netService = AppCenterApplication.getApiClient();

    public CollectionPresenter(Context context) {
        super(context);
    }

    public void loadCollections() {
        // The cache is cleared before the request, so until the callback runs, readers of the
        // cache see no list rather than a stale one.
        GmsWhiteListCache.getInstance().save(context, (GmsWhiteListBean) null);
        netService.requestGmsWhiteList(new DataListener<GmsWhiteListBean>() {
            @Override
            public void onResult(GmsWhiteListBean bean) {
                GmsWhiteListCache.getInstance().save(CollectionPresenter.this.context, bean);
            }
        }, "HotApps.CollectionPres");
    }

    public void cancelRequests() {
        netService.cancelRequests("HotApps.CollectionPres");
    }
}
