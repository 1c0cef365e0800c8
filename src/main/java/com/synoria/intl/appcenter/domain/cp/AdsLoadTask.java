/*
 * Asynchronous task that fetches the server ad configuration. When that configuration enables SDK
 * ads, it starts AdCache loading and hands AdCache the package names listed in the config.
 */
package com.synoria.intl.appcenter.domain.cp;

import android.content.Context;

import com.synoria.intl.appcenter.application.AppCenterApplication;
import com.synoria.intl.appcenter.data.bean.AdsAppBean;
import com.synoria.intl.appcenter.data.net.ApiClient;
import com.synoria.intl.appcenter.data.net.DataListener;
import com.synoria.intl.appcenter.data.net.entity.AllAdsEntity;
import com.synoria.intl.domain.executor.impl.ExecutorProvider;
import com.synoria.intl.domain.executor.impl.ExecutorProvider2;
import com.synoria.intl.domain.interactors.base.AsyncInteractor;

import java.util.ArrayList;
import java.util.List;

public class AdsLoadTask extends AsyncInteractor {

    private Context context;
    private ApiClient apiClient = AppCenterApplication.getApiClient();

    public AdsLoadTask(Context context) {
        super(ExecutorProvider2.getInstance(), ExecutorProvider.getInstance());
        this.context = context;
    }

    @Override
    public void run() {
        apiClient.fetchAllAds(context, new DataListener<AllAdsEntity>() {
            @Override
            public void onResult(AllAdsEntity entity) {
                // A null entity or sdkAds false leaves AdCache untouched, so it stays disabled
                // unless something enabled it earlier.
                if(entity != null && entity.sdkAds) {
                    AdManager2.getInstance().startAdLoading();
                    // addAds reads the list when campaigns arrive, so only batches handled after
                    // setPackageNames are filtered against it. An empty or null list keeps the
                    // previous names.
                    if(entity.adsList != null && !entity.adsList.isEmpty()) {
                        List<String> packageList = new ArrayList<>();
                        for(AdsAppBean ads : entity.adsList) {
                            packageList.add(ads.packageName);
                        }
                        AdCache.getInstance().setPackageNames(packageList);
                    }
                }
            }
        }, "");
    }
}
