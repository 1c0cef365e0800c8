/*
 * Sets up app-wide services when the process starts and hands out shared managers. onCreate stores
 * the application in a static field, prepares URL keys and GSLB, and then, only in the main
 * process, queues a long initialization sequence and an image-loader warm-up on a five-thread pool
 * and registers activity lifecycle callbacks. The static getters create each manager on first call
 * from that stored application and cache it in a static field, so they need onCreate to have run
 * first. The Volley request queue and its RequestManager are built under a lock by whichever
 * thread asks first, either the init thread or an early request.
 */
package com.meizu.customizecenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.meizu.customizecenter.common.AppConfig;
import com.meizu.customizecenter.common.AppConstants;
import com.meizu.customizecenter.common.UpdateIncrementalManager;
import com.meizu.customizecenter.common.UpdateManager;
import com.meizu.customizecenter.common.ads.AdHelper;
import com.meizu.customizecenter.common.coupon.CouponManager;
import com.meizu.customizecenter.common.dao.DaoManager;
import com.meizu.customizecenter.common.download.DownloadCallbackManager;
import com.meizu.customizecenter.common.download.DownloadHelper;
import com.meizu.customizecenter.common.download.DownloadManager2;
import com.meizu.customizecenter.common.download.ThemeDownloadManager;
import com.meizu.customizecenter.common.font.FontApplier;
import com.meizu.customizecenter.common.font.FontFactory;
import com.meizu.customizecenter.common.font.FontManager;
import com.meizu.customizecenter.common.font.FontManager2;
import com.meizu.customizecenter.common.helper.CacheHelper;
import com.meizu.customizecenter.common.helper.image.ImageLoader;
import com.meizu.customizecenter.common.helper.intent.IntentModuleChecker;
import com.meizu.customizecenter.common.helper.scannerhelper.CustomizeScannerService;
import com.meizu.customizecenter.common.html5.Html5Manager;
import com.meizu.customizecenter.common.notification.CouponNotificationManager;
import com.meizu.customizecenter.common.notification.FontNotificationManager;
import com.meizu.customizecenter.common.notification.ThemeNotificationManager;
import com.meizu.customizecenter.common.ringtone.CustomizeRingtoneManager;
import com.meizu.customizecenter.common.ringtone.RingtoneHelper;
import com.meizu.customizecenter.common.theme.ThemeHistoryReporter;
import com.meizu.customizecenter.common.theme.ThemeManagerWrapper;
import com.meizu.customizecenter.common.theme.common.ThemeApplyManager;
import com.meizu.customizecenter.common.theme.common.ThemeRequestBuilder;
import com.meizu.customizecenter.common.theme.common.converter.ThemeUnzipper;
import com.meizu.customizecenter.common.wallpaper.common.BitmapBlurUtil;
import com.meizu.customizecenter.common.wallpaper.common.WallpaperCommonManager;
import com.meizu.customizecenter.common.wallpaper.common.WallpaperHelper;
import com.meizu.customizecenter.common.wallpaper.download.WallpaperDownloadManager;
import com.meizu.customizecenter.service.GslbConfig;
import com.meizu.customizecenter.util.ActivityStack;
import com.meizu.customizecenter.util.DebugUtil;
import com.meizu.customizecenter.util.ForceTouchHelper;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.NetworkUtils;
import com.meizu.customizecenter.util.PrefUtil;
import com.meizu.customizecenter.util.StartupUtil;
import com.meizu.customizecenter.util.SystemUtils;
import com.meizu.customizecenter.util.ThemeImageCache;
import com.meizu.customizecenter.util.ThemePreviewGenerator;
import com.meizu.customizecenter.request.CustomizeRequest;
import com.meizu.customizecenter.request.RequestManager;
import com.meizu.dynamic.util.ProcessUtils;
import com.meizu.flyme.activeview.utils.ImageCacheUtils;
import com.meizu.gslb.core.GslbManager;
import com.meizu.gslb.volley.GslbHttpStack;
import com.meizu.jsbridgesdk.updatecomponent.UpdateComponentInit;
import com.meizu.update.component.UpdateApi;
import com.meizu.update.component.UpdateLifecycle;
import com.vendor.sdk.SdkInitializer;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/***
 * application
 */
public class CustomizeCenterApplication extends MultiDexApplication{
    /**
     * Log tag for the scanner binder warning and the init-done message.
     */
    private String tag = CustomizeCenterApplication.class.getSimpleName();

    private static CustomizeCenterApplication instance;

    /**
     * Five threads, so the tasks queued by initAppAsync and preloadImageCache can run at the same
     * time; the field is public, so other code can queue work on the same pool.
     */
    public static ExecutorService executorService = Executors.newFixedThreadPool(5);

    /**
     * Each manager field stays null until the getter named after the field first runs; the field
     * names do not follow the types they hold, so go by the getter name.
     */
    private static ThemeNotificationManager appDataManager;
    private static UpdateIncrementalManager updateIncrementalManager;
    private static CacheHelper cacheHelper;
    private static FontManager fontManager;
    private static UpdateManager appStateManager;

    private static ThemeManagerWrapper themeInstaller = null;
    private static ThemeDownloadManager downloadStatusManager;
    private static ThemeHistoryReporter themeManager;
    private static FontNotificationManager configLoader;
    private static FontManager2 fontConfigManager = null;

    private static RingtoneHelper ringtoneHelper;
    private static CustomizeRingtoneManager ringtoneManager = null;
    /**
     * Created only in the main process by registerActivityLifecycle, so it stays null elsewhere;
     * push in onActivityCreated puts the newest activity at the head.
     */
    private Deque<Activity> activityStack;

    /**
     * Null until initRequestQueue first runs, on the init thread or for the first request.
     */
    private RequestQueue requestQueue = null;
    /**
     * Held only inside initRequestQueue, so the queue and requestManager are created together
     * exactly once.
     */
    private final Object volleyLock = "mVolleyLock";
    /**
     * Name of the subdirectory of getCacheDir() that holds Volley's disk cache.
     */
    private String volleyCacheDirName = "volley";
    /**
     * Static and assigned in the same locked block as requestQueue, so it is non-null once
     * initRequestQueue has returned.
     */
    private static RequestManager requestManager;

    private static DaoManager databaseHelper;
    private static DownloadHelper downloadHelper;
    private static DownloadManager2 downloadManager;

    private static WallpaperCommonManager wallpaperCommonManager;
    private static CouponManager couponManager;
    private static WallpaperDownloadManager wallpaperDownloadManager;
    private static CouponNotificationManager configCache;

    private static Html5Manager html5Manager;
    private static IntentModuleChecker resourceHelper;
    private static WallpaperHelper wallpaperHelper;

    /**
     * Starts false, so the first connectivity broadcast that finds a network counts as a change
     * and can create the coupon manager.
     */
    private boolean networkConnected;
    /**
     * Raised in onActivityStarted and lowered in onActivityStopped: A started gives 1, B started
     * gives 2, A stopped gives 1; a value above zero means some activity is between start and
     * stop.
     */
    private int startedActivityCount;

    /**
     * Set by ThemeApplyManager: true while the last theme-change broadcast reached the system
     * configuration, false when that reflective call failed.
     */
    public static boolean enabled;

    /**
     * When set, BaseFragmentActivity skips the next resume and pause statistics once and clears
     * the flag.
     */
    public static boolean skipResumeStatistics;

    /**
     * instance is not set here but in onCreate, so getInstance returns null before onCreate runs.
     */
    public CustomizeCenterApplication() {
    }

    /**
     * Every lazy getter passes this value to the manager factories, so none of them may be called
     * before onCreate.
     */
    public static CustomizeCenterApplication getInstance() {
        return instance;
    }

    /**
     * The request manager over the app's request queue (created on first use).
     */
    public static RequestManager getRequestManager() {
        // Goes through instance, so it needs onCreate to have run; the first call on any thread
        // builds the queue if the init thread has not yet done so.
        instance.initRequestQueue();
        return requestManager;
    }

    /**
     * Routed through getRequestManager, so a request added before the init thread reaches
     * initRequestQueue still finds a running queue.
     */
    public <T> void addRequest(Request<T> request) {
        getRequestManager().addRequest(request);
    }

    /**
     * shouldCache is passed to RequestManager unchanged.
     */
    public <T> void addRequest(Request<T> request, boolean shouldCache) {
        getRequestManager().addRequest(request, shouldCache);
    }

    public void cancelRequest(Request<?> request) {
        getRequestManager().cancelRequest(request);
    }

    /**
     * Drops the cached response stored under key, so the next request for it reaches the server.
     */
    public void clearCacheEntry(String key) {
        // initRequestQueue runs first so that requestQueue and its cache are non-null before the
        // lookup.
        initRequestQueue();
        requestQueue.getCache().remove(key);
    }

    /**
     * Lazy getter pattern used by the getters below: on the first call the factory gets the
     * application and the result is kept in a static field; later calls return that same object.
     */
    public static DaoManager getDatabaseHelper() {
        if(databaseHelper == null) {
            databaseHelper = DaoManager.getInstance(instance);
        }
        return databaseHelper;
    }

    public static ThemeHistoryReporter getThemeManager() {
        if(themeManager == null) {
            themeManager = ThemeHistoryReporter.getInstance(instance);
        }
        return themeManager;
    }

    public static CustomizeRingtoneManager getRingtoneManager() {
        if(ringtoneManager == null) {
            ringtoneManager = CustomizeRingtoneManager.getInstance(instance);
        }
        return ringtoneManager;
    }

    /**
     * Returns the one PageHelper held in its INSTANCE field.
     */
    public static PageHelper getPageHelper() {
        return PageHelper.INSTANCE;
    }

    public static IntentHelper getIntentHelper() {
        return IntentHelper.INSTANCE;
    }

    /**
     * Every screen hands it the activity results it receives and clears it when it pauses. No
     * part of the app asks it for a result, so it holds nothing between those calls.
     */
    public static class PageHelper {
        /**
         * Created when PageHelper is first loaded, so getPageHelper always returns the same
         * object.
         */
        private static final PageHelper INSTANCE = new PageHelper();

        public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        }

        public void clear() {
        }
    }

    /**
     * Every screen hands it the intent it was started with; intents of the app-update component
     * are passed on to that component.
     */
    public static class IntentHelper {
        private static final IntentHelper INSTANCE = new IntentHelper();

        public void handleIntent(Intent intent) {
            // Passes the application, not the calling activity, as the context for the update
            // component.
            UpdateApi.handleUpdateIntent(instance, intent);
        }
    }

    public static CacheHelper getCacheHelper() {
        if(cacheHelper == null) {
            cacheHelper = CacheHelper.getInstance(instance);
        }
        return cacheHelper;
    }

    public static ThemeManagerWrapper getThemeInstaller() {
        if(themeInstaller == null) {
            themeInstaller = ThemeManagerWrapper.getInstance(instance);
        }
        return themeInstaller;
    }

    public static ThemeDownloadManager getDownloadStatusManager() {
        if(downloadStatusManager  == null) {
            downloadStatusManager = ThemeDownloadManager.getInstance(instance);
        }
        return downloadStatusManager;
    }

    public static ThemeNotificationManager getAppDataManager() {
        if(appDataManager == null) {
            appDataManager = ThemeNotificationManager.getInstance(instance);
        }
        return appDataManager;
    }

    public static WallpaperCommonManager getWallpaperCommonManager() {
        if(wallpaperCommonManager == null) {
            wallpaperCommonManager = WallpaperCommonManager.getInstance(instance);
        }
        return wallpaperCommonManager;
    }

    public static DownloadHelper getDownloadHelper() {
        if(downloadHelper == null) {
            downloadHelper = DownloadHelper.getInstance(instance);
        }
        return downloadHelper;
    }

    public static DownloadManager2 getDownloadManager() {
        if(downloadManager == null) {
            downloadManager = DownloadManager2.getInstance(instance);
        }
        return downloadManager;
    }

    public static FontManager getFontManager() {
        if(fontManager == null) {
            fontManager = FontManager.getInstance(instance);
        }
        return fontManager;
    }

    public static RingtoneHelper getRingtoneHelper() {
        if(ringtoneHelper == null) {
            ringtoneHelper = RingtoneHelper.getInstance(instance);
        }
        return ringtoneHelper;
    }

    public static FontManager2 getFontConfigManager() {
        if(fontConfigManager == null) {
            fontConfigManager = FontManager2.getInstance(instance);
        }
        return fontConfigManager;
    }

    public static WallpaperDownloadManager getWallpaperDownloadManager() {
        if(wallpaperDownloadManager == null) {
            wallpaperDownloadManager = WallpaperDownloadManager.getInstance(instance);
        }
        return wallpaperDownloadManager;
    }

    public static UpdateManager getAppStateManager() {
        if(appStateManager == null) {
            appStateManager = UpdateManager.getInstance(instance);
        }
        return appStateManager;
    }

    public static UpdateIncrementalManager getUpdateIncrementalManager() {
        if(updateIncrementalManager == null) {
            updateIncrementalManager = UpdateIncrementalManager.getInstance(instance);
        }
        return updateIncrementalManager;
    }

    public static CouponManager getCouponManager() {
        if(couponManager == null) {
            couponManager = CouponManager.getInstance(instance);
        }
        return couponManager;
    }

    public static CouponNotificationManager getConfigCache() {
        if(configCache == null) {
            configCache = CouponNotificationManager.getInstance(instance);
        }
        return configCache;
    }

    public static FontNotificationManager getConfigLoader() {
        if(configLoader == null) {
            configLoader = FontNotificationManager.getInstance(instance);
        }
        return configLoader;
    }

    public static Html5Manager getHtml5Manager() {
        if(html5Manager == null) {
            html5Manager = Html5Manager.getInstance(instance);
        }
        return html5Manager;
    }

    /**
     * Unlike most getters, this factory takes no context, so it works even before instance is set.
     */
    public static IntentModuleChecker getResourceHelper() {
        if(resourceHelper == null) {
            resourceHelper = IntentModuleChecker.getInstance();
        }
        return resourceHelper;
    }

    /**
     * Also built without a context, like getResourceHelper.
     */
    public static WallpaperHelper getWallpaperHelper() {
        if(wallpaperHelper == null) {
            wallpaperHelper = WallpaperHelper.getInstance();
        }
        return wallpaperHelper;
    }

    /**
     * The returned instance is discarded. The call only forces ImageLoader to be created off
     * the main thread, at the same time as initAppAsync.
     */
    private void preloadImageCache() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // ImageLoader.getInstance() is called only so that its setup runs on a pool thread
                // and not on the main thread.
                ImageLoader.getInstance();
            }
        });
    }

    /**
     * Set only when the connected service returns a ScannerBinder; bindScannerService reuses it to
     * scan again.
     */
    CustomizeScannerService.ScannerBinder scannerBinder;
    /**
     * Becomes true in onServiceConnected, not when bindService is called, and unbindScannerService
     * resets it.
     */
    private boolean scannerBound = false;

    private ServiceConnection scannerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Any other binder type is only logged and leaves scannerBound false, so the next
            // bindScannerService call binds again.
            if(service instanceof CustomizeScannerService.ScannerBinder) {
                scannerBinder = (CustomizeScannerService.ScannerBinder)service;
                // Each new connection starts a scan at once.
                scannerBinder.startScan();
                scannerBound = true;
            } else {
                Logger.warn(tag, "ComponentName:" + name + " |IBinder:" + service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private void bindScannerService() {
        // When already bound, a scan starts on the existing binder and no second binding is made.
        if(scannerBound) {
            if(scannerBinder != null) {
                scannerBinder.startScan();
            }
            return;
        }
        Intent intent = new Intent(this, CustomizeScannerService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; the binder arrives later
        // through scannerConnection.onServiceConnected.
        bindService(intent, scannerConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindScannerService() {
        // Unbinds only a live connection and clears the flag, so a later bindScannerService binds
        // afresh.
        if(scannerBound) {
            unbindService(scannerConnection);
            scannerBound = false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else because the getters and the init steps pass instance to their
        // factories.
        instance = this;
        // The URL paths go into preferences before any screen reads them (the pool init is too late).
        ThemeRequestBuilder.initUrlKeys(this);
        // 初始化Gslb: before any request, since a screen's first request can come before the pool init.
        GslbManager.initInstance(getApplicationContext(), new GslbConfig());
        // Other processes get only the URL keys and GSLB set up above; the pool tasks and
        // lifecycle callbacks are main-process only.
        if (!ProcessUtils.isMainProcess(this)) {
            onSecondaryProcess();
        } else {
            // Both tasks only get queued here and onCreate returns at once;
            // registerActivityLifecycle runs on the main thread, so its callbacks are in place
            // before the first activity is created.
            initAppAsync();
            preloadImageCache();
            registerActivityLifecycle();
        }
    }

    private BroadcastReceiver connectivityReceiver  = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This action is in the filter but is dropped here without any work.
            if(intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                return;
            }
            if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if(NetworkUtils.isNetworkAvailable(CustomizeCenterApplication.instance)) {
                    // Only a change of state matters: a broadcast with a network while already
                    // connected does nothing, while one after a disconnect sets the flag and may
                    // create the coupon manager.
                    if(!networkConnected) {
                        networkConnected = true;
                        if(AppConfig.getInstance().couponEnabled) {
                            // The result is not used; the call only makes sure the coupon manager
                            // exists, and only when AppConfig has coupons enabled.
                            CustomizeCenterApplication.getCouponManager();
                        }
                    }
                }else {
                    if(networkConnected) {
                        networkConnected = false;
                    }
                }

            } else if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) || Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                // Screen off and user unlock both finish the activities ActivityStack tracks.
                ActivityStack.finishTracked();
            }
        }
    };

    private void registerConnectivityReceiver() {
        // Called from the init pool thread; without a handler argument, onReceive runs on the main
        // thread.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(connectivityReceiver, filter);
    }

    /**主进程初始化方法, 注意BroadcastReceiver等注册操作也需要放在其中
     */
    private void initAppAsync() {
        // All steps run in the order written on one pool thread, so the receiver and the scanner
        // binding come only after the request queue, theme config and managers are set up.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // 广告
                AdHelper.getInstance().initAd();

                // 图片加载
                initImageCache();
                // 调试工具
                DebugUtil.loadPreferences(getApplicationContext());
                // 初始化网络请求框架
                initRequestQueue();
                // 系统工具
                SystemUtils.init(getApplicationContext());
                // 主题相关
                initThemeConfig();
                // 初始化应用程序相关管理器
                initManagers();
                //注册download callback
                initDownloadCallbacks();
                // 字体管理器初始化
                initFontManagers();
                // 铃声管理器初始化
                initRingtoneManagers();
                // 初始化资源模块组件
                initResourceHelper();
                // 应用更新组件
                UpdateComponentInit.init(instance);
                initImageLoader();
                initSchedule();
                // 注册广播
                registerConnectivityReceiver();
                // bind scanner service
                bindScannerService();

                onInitDone();

                // startup utils
                StartupUtil.init();

                // Also called here in the main process, so code placed in onSecondaryProcess runs
                // in every process.
                onSecondaryProcess();

                // 启动预览缓存清理工作
                clearPreviewStatus();
            }
        });
    }

    // 可做处理的别的进程初始化内容
    private void onSecondaryProcess() {

    }

    /**图片缓存初始化
     */
    private void initImageCache() {
        // Every image cached through ImageCacheUtils from here on goes to a ThemeImageCache.
        ImageCacheUtils.getInstance().setImageCache(new ThemeImageCache());
    }

    /**
     * Creates the request queue and its manager once, whichever thread asks first: a disk cache in
     * the "volley" cache directory and a network over the GSLB stack, so request hosts resolve
     * through GslbManager.
     */
    private void initRequestQueue() {
        // Example race: the init thread and a main-thread getRequestManager call arrive together;
        // one builds the queue, and the other waits, finds it non-null and returns.
        synchronized (volleyLock) {
            if (requestQueue == null) {
                File cacheDir = new File(getCacheDir(), volleyCacheDirName);
                requestQueue = new RequestQueue(new DiskBasedCache(cacheDir),
                        new BasicNetwork(new GslbHttpStack()));
                // start() launches Volley's dispatcher threads, which take requests from the queue
                // and serve them from the disk cache or the network.
                requestQueue.start();
                // Built over the started queue, so requests added through it are processed right
                // away.
                requestManager = new RequestManager(requestQueue);
            }
        }
    }

    /**
     * Makes sure the theme directories exist and, if a trial theme outlived its trial window
     * while the app was not running, restores the themes.
     */
    private void initThemeConfig() {
        ThemeUnzipper.ensureTempDirectory();
        ThemeUnzipper.ensureCacheDirectory();
        // Uses getThemeInstaller, so the theme installer is created here on the init thread.
        getThemeInstaller().checkTrialOnAppStart();
    }

    /**
     * Creating the theme and font download managers hooks their callbacks into the downloader and
     * reloads their saved tasks.
     */
    private void initDownloadCallbacks() {
        getDownloadStatusManager();
        getDownloadManager();
    }

    /**
     * Creating both font managers here means later getter calls return objects already built off
     * the main thread.
     */
    private void initFontManagers() {
        getFontManager();
        getFontConfigManager();
    }

    /**
     * Same as the font managers: both ringtone objects are built on the init thread.
     */
    private void initRingtoneManagers() {
        getRingtoneManager();
        getRingtoneHelper();
    }

    private void initResourceHelper() {
        getResourceHelper();
    }

    private void onInitDone() {
        Logger.debug(tag, "init done");
    }

    /**
     * Clears the flag that marks the guide page previews as built, so the next guide page builds
     * them again from the current wallpapers.
     */
    private void clearPreviewStatus() {
        // The flag is reset on every main-process start, so the previews are built again once per
        // run.
        PrefUtil.putBoolean(this, "guide_page_preview_done", false);
    }

    /**
     * Keeps activityStack and startedActivityCount up to date and hands each activity to the
     * update component while it exists.
     */
    private void registerActivityLifecycle() {
        // A fresh deque for each registration; only the main process gets one.
        activityStack = new ArrayDeque<>();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The update component sees each activity from creation until destruction.
                activityStack.push(activity);
                UpdateLifecycle.registerActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivityCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // remove() drops the first matching element, the entry pushed in
                // onActivityCreated.
                activityStack.remove(activity);
                UpdateLifecycle.unregisterActivity(activity);
            }
        });
    }

    private void initImageLoader() {
        // Passes the application, not an activity, to SdkInitializer.init.
        SdkInitializer.init(instance);
    }

    private void initSchedule() {
        // Hands the application to ForceTouchHelper, which decides from the device whether to
        // enable the feature.
        ForceTouchHelper.enableIfSupported(CustomizeCenterApplication.getInstance());
    }

    private void initManagers() {
        // Trace: the field is set to null, getAppDataManager then finds null and stores a fresh
        // ThemeNotificationManager.getInstance result, and the conditional assigns that same value
        // back, so the field ends up holding the factory's current instance.
        appDataManager = null;
        appDataManager = getAppDataManager() == null ? null : appDataManager;
    }
}
