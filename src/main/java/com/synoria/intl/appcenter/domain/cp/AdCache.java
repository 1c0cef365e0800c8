/*
 * Holds a process-wide queue of ad apps loaded page by page from the native ad SDK and hands them
 * to display modules. loadAds asks for batchSize campaigns at offset loadedBatches * batchSize. A
 * non-empty result goes through addAds, which filters the campaigns and queues them as AppBean
 * entries on readyApps. pollForCollection takes an entry matching the module type, records it
 * under the module id, and requests more when the queue runs low; pollByModule later drains those
 * records. Queue access is synchronized on the single instance, and the loading flag blocks
 * overlapping requests.
 */
package com.synoria.intl.appcenter.domain.cp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quarelix.nativesdk.AdListener;
import com.quarelix.nativesdk.Campaign;
import com.quarelix.nativesdk.CampaignCategory;
import com.quarelix.nativesdk.CampaignPermission;
import com.quarelix.nativesdk.NativeAdSdk;
import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.application.AppCenterApplication;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.data.bean.AppDetailBean;
import com.synoria.intl.appcenter.data.bean.AppPermissonBean;
import com.synoria.intl.appcenter.data.bean.CategoryBean;
import com.synoria.intl.appcenter.data.bean.CollectionBean;
import com.synoria.intl.appcenter.usagestats.StatisticsUtil;
import com.synoria.intl.appcenter.util.FileSizeFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AdCache {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private volatile static AdCache instance;

    /**
     * 最近一次加载后缓存中的广告条数。
     */
    private int adCount;
    /**
     * 加载次数 用于翻下一页
     */
    private int loadedBatches = 0;
    /**
     * 批次大小
     */
    private int batchSize = 50;

    /**
     * Application context, read once when the singleton is constructed.
     */
    private Context context = AppCenterApplication.getAppContext();

    /**
     * Packages that addAds skips; this list is empty until setPackageNames replaces it.
     */
    private List<String> packageNames = new ArrayList<>();

    /**
     * 存储未投放到坑位的广告应用
     */
    private LinkedList<AppBean> readyApps = new LinkedList<>();

    private LinkedList<AppBean> pendingApps = new LinkedList<>();
    /**
     * 存储已经投放到坑位的广告应用
     */
    private HashMap<String, LinkedList<AppBean>> appsByModule = new HashMap<>();

    /**
     * Blocks overlapping loadAds calls. loadAds sets it to true when it starts a load, and
     * both SDK callbacks set it back to false.
     */
    private boolean loading = false;

    /**
     * While false, loadAds returns at once, and that includes the refills pollForCollection
     * triggers.
     */
    private boolean enabled = false;

    public synchronized void setLoading(boolean loading){
        this.loading = loading;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    //双重检查锁单例
    public static AdCache getInstance(){
        if(instance == null){
            synchronized (AdCache.class) {
                if (instance == null) {
                    instance = new AdCache();
                }
            }
        }
        return instance;
    }

    public void setPackageNames(List<String> names) {
        this.packageNames = names;
    }

    public void initAdSdk() {
        NativeAdSdk.init(context, "YOUR_APP_ID", "YOUR_PLACEMENT_ID", null);
    }

    /**
     * 加载广告
     */
    public synchronized void loadAds() {

        // Overlapping calls are dropped, not queued.
        if (loading || !enabled) {
            return;
        }

        Log.d("ads", "load ad start");
        // Only the two listener callbacks clear this flag; if neither runs, later loads on this
        // instance stay blocked.
        loading = true;

        // With batchSize 50 and two earlier non-empty batches, this asks for 50 campaigns at
        // offset 100.
        NativeAdSdk.getInstance(context).loadAds("YOUR_APP_ID", "YOUR_PLACEMENT_ID", null, batchSize, loadedBatches * batchSize, new AdListener() {
            @Override
            public void onAdsLoaded(List<Campaign> campaigns) {
                Log.d("ads", "load ad finish," + campaigns);
                // An empty or null page leaves loadedBatches unchanged, so the next load retries
                // the same offset; the page is reported as zero loaded.
                if(campaigns != null && !campaigns.isEmpty()) {
                    loadedBatches++;
                    addAds(campaigns);
                }else{
                    StatisticsUtil.reportAdLoad(0, 0);
                }
                // The callback runs outside loadAds's lock, so the flag is cleared under the same
                // instance monitor.
                synchronized (AdCache.this) {
                    loading = false;
                }
            }

            @Override
            public void onAdsFailed(String error) {
                Log.d("ads", "load ad failed," + error);
                synchronized (AdCache.this) {
                    loading = false;
                }
            }
        });
        StatisticsUtil.reportAdRequest("Appsent",0);
    }

    /**
     * 获取一个广告
     * @param collection collection对象
     * @return 广告应用
     */
    public synchronized AppBean pollForCollection(CollectionBean collection){
        if(collection != null) {
            String moduleId = collection.moduleId;
            AppBean bean = null;
            // Type 1 takes the first non-game app, type 2 the first game app, type 3 the queue
            // head, and any other type takes nothing. "Game" means categoryCode contains "game" in
            // any case, so an app with an empty categoryCode can only leave the queue through type
            // 3.
            if(collection.moduleType == 1) {
                //取一个非游戏的
                for(AppBean app: readyApps) {
                    if(!TextUtils.isEmpty(app.categoryCode) && !app.categoryCode.toLowerCase().contains("game")) {
                        //有目录，且目录不包含游戏，取出
                        bean = app;
                        // Breaking right after remove stops the for-each iterator from advancing
                        // after a structural change, which would throw
                        // ConcurrentModificationException.
                        readyApps.remove(bean);
                        break;
                    }
                }
            } else if(collection.moduleType == 2){
                //取一个游戏的
                for(AppBean app: readyApps) {
                    if(!TextUtils.isEmpty(app.categoryCode) && app.categoryCode.toLowerCase().contains("game")) {
                        //有目录，且目录包含游戏，取出
                        bean = app;
                        readyApps.remove(bean);
                        break;
                    }
                }
            } else if(collection.moduleType == 3) {
                //取一个无所谓的
                bean = readyApps.poll();
            }
            // Only an empty queue forces a load here. A miss with apps still queued, such as only
            // games left for type 1, falls through to the low-water check below instead.
            if(bean == null && readyApps.isEmpty()) {
                Log.d("ads", "load ad 1");
                loadAds();
            } else {
                LinkedList<AppBean> apps = appsByModule.get(moduleId);
                if(bean == null) {
                    // Nothing matched the module type, so nothing is recorded.
                } else if(apps != null) {
                    apps.add(bean);
                } else {
                    apps = new LinkedList<>();
                    apps.add(bean);
                    appsByModule.put(moduleId, apps);
                }
                // adCount is the queue size after the last addAds, so with adCount 30 a load
                // starts once fewer than 10 entries remain. Integer division makes the threshold 0
                // when adCount is under 3.
                if(readyApps.size() < adCount/3) {
                    Log.d("ads", "load ad 2");
                    loadAds();
                }
            }
            return bean;
        }
        return null;
    }

    public synchronized AppBean pollByModule(Context context, String moduleId) {

        // Entries come back first in, first out, and each is removed as it is returned.
        LinkedList<AppBean> apps = appsByModule.get(moduleId);
        if(apps == null || apps.isEmpty()) {
            return null;
        }

        return apps.poll();
    }

    public synchronized void addAds(List<Campaign> campaigns) {

        for(Campaign campaign: campaigns){

            Log.d("ads",""+campaign.getId()+"   "+campaign.getAppName()+"     "+campaign.getPackageName());
            // Campaigns skipped here still count in the campaigns.size() reported below.
            if(packageNames.contains(campaign.getPackageName()) || campaign.getDownloadUrl().isEmpty() || campaign.getClickUrl().isEmpty()) {
                continue;
            }
            AppBean bean = new AppBean();

            bean.campaign = campaign;
            bean.appName = campaign.getAppName();
            bean.packageName = campaign.getPackageName();
            bean.versionCode = campaign.getVersionCode();
            bean.versionName = campaign.getVersionName();
            bean.clickUrl = campaign.getClickUrl();
            bean.iconUrl = campaign.getIconUrl();
            bean.detail = campaign.getDescription();
            bean.score = (float)campaign.getRating();
            bean.category = campaign.getCategory();
            bean.categoryCode = campaign.getCategoryCode();
            bean.adDownloadUrl = campaign.getDownloadUrl();
            bean.apkMd5 = campaign.getApkMd5();
            bean.sizeInByte = campaign.getSize();
            bean.sizeInMb = FileSizeFormatter.formatSize(campaign.getSize(), AppCenterApplication.getAppContext().getResources().getStringArray(R.array.sizeUnit));
            bean.numDownloads = campaign.getDownloadCount();
            // Source 2 is what AdManager2.getSourceName maps to Appsent and what CpAdActionFactory
            // receives on click and activation.
            bean.adSource = 2;

            readyApps.add(bean);
        }
        // The count includes apps left from earlier batches, and it sets the refill threshold used
        // in pollForCollection.
        adCount = readyApps.size();
        StatisticsUtil.reportAdLoad(campaigns.size(),adCount);

    }

    /**
     * 转换为app详情应用对象
     * @param campaign 广告层应用对象
     * @return 详情应用对象，campaign 为空时返回 null
     */
    public AppDetailBean toAppDetail(Campaign campaign) {
        AppDetailBean bean = null;
        if(campaign == null) {
            return bean;
        }
        // Unlike addAds, this conversion adds screenshots, developer, permissions and categories,
        // and it applies no package or URL filter.
        bean = new AppDetailBean();
        bean.status = 1;
        bean.campaign = campaign;
        bean.appName = campaign.getAppName();
        bean.packageName = campaign.getPackageName();
        bean.versionCode = campaign.getVersionCode();
        bean.versionName = campaign.getVersionName();
        bean.clickUrl = campaign.getClickUrl();
        bean.iconUrl = campaign.getIconUrl();
        bean.detail = campaign.getDescription();
        bean.screenShot = campaign.getScreenshots().toArray(new String[campaign.getScreenshots().size()]);
        bean.score = (float)campaign.getRating();
        bean.category = campaign.getCategory();
        bean.categoryIcon = campaign.getCategoryIcon();
        bean.adDownloadUrl = campaign.getDownloadUrl();
        bean.apkMd5 = campaign.getApkMd5();
        bean.sizeInByte = campaign.getSize();
        bean.sizeInMb = FileSizeFormatter.formatSize(campaign.getSize(), AppCenterApplication.getAppContext().getResources().getStringArray(R.array.sizeUnit));
        bean.numDownloads = campaign.getDownloadCount();
        bean.developer = campaign.getDeveloper();
        bean.permissionsNum = campaign.getPermissionCount();
        // The permission and category lists are set only when the campaign supplies them.
        if(campaign.getPermissions() != null) {
            List<AppPermissonBean> permissionList = new ArrayList<>();
            for(CampaignPermission p: campaign.getPermissions()) {
                AppPermissonBean bbb = new AppPermissonBean();
                bbb.permission_code = p.getCode();
                bbb.permission_group_code = p.getGroupCode();
                permissionList.add(bbb);
            }
            bean.permissonList = permissionList;
        }
        if(campaign.getCategories() != null) {
            ArrayList<CategoryBean> arrayList = new ArrayList<>();
            for(CampaignCategory b: campaign.getCategories()) {
                CategoryBean ccc = new CategoryBean();
                ccc.categoryCode = b.getCode();
                ccc.categoryTitle = b.getTitle();
                arrayList.add(ccc);
            }
            bean.categoryList = arrayList;
        }
        bean.adSource = 2;
        return bean;
    }

    public void resetInstance() {
        // The next getInstance builds a fresh cache with empty queues, a page counter of 0 and
        // enabled false. Callbacks from a load already in flight still update the old object.
        instance = null;
    }

}
