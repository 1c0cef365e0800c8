package com.synoria.intl.appcenter.application;

import android.app.Application;
import android.content.Context;

import com.meizu.cloud.download.app.NetworkStatusManager;
import com.meizu.statsapp.v3.PkgType;
import com.meizu.statsapp.v3.UsageStatsProxy3;
import com.squareup.picasso.Picasso;
import com.synoria.intl.appcenter.data.net.ApiClient;
import com.synoria.intl.appcenter.data.net.DataManager;
import com.synoria.intl.appcenter.domain.cp.AdManager2;
import com.synoria.intl.appcenter.util.AppLog;
import com.synoria.intl.appcenter.util.http.OfflineCacheInterceptor;
import com.synoria.intl.appcenter.util.http.OkHttpDownloader;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * The app store's Application: sets up the logger, the stats proxy, the network state the
 * download SDK watches and the image loader (Picasso over OkHttp with a disk cache that answers
 * offline), starts the ads (the SDK, and the store's ad settings fetched), and hands out the API
 * client.
 */
public class AppCenterApplication extends Application {
    private static final long IMAGE_CACHE_BYTES = 20L * 1024 * 1024;

    /** Runs short background jobs of the app's managers. */
    public static final Executor backgroundExecutor = Executors.newCachedThreadPool();

    private static AppCenterApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppLog.init(this);
        UsageStatsProxy3.init(this, PkgType.APP, getPackageName());
        NetworkStatusManager.init(this);
        OfflineCacheInterceptor offline = new OfflineCacheInterceptor(this);
        OkHttpClient client = new OkHttpClient.Builder()
                .cache(new Cache(new File(getCacheDir(), "images"), IMAGE_CACHE_BYTES))
                .addInterceptor(offline)
                .addNetworkInterceptor(offline)
                .build();
        Picasso.setSingletonInstance(new Picasso.Builder(this).downloader(new OkHttpDownloader(client)).build());
        AdManager2.getInstance().initAdSdk();
        AdManager2.getInstance().fetchAds();
    }

    public static AppCenterApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static ApiClient getApiClient() {
        return ApiClient.getInstance(instance);
    }

    public static DataManager getDataManager() {
        return new DataManager(getApiClient());
    }
}
