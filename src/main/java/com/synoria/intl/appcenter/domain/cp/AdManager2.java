/*
 * Front end for CP ads. It maps an AppBean to ad-type and source labels and forwards click and
 * activation to the CpAdAction chosen by the app's adSource. It also starts the load chain:
 * AdsLoadTask fetches the server ad config and, when that config allows SDK ads, calls
 * startAdLoading to enable AdCache and request its first batch.
 */
package com.synoria.intl.appcenter.domain.cp;

import android.content.Context;
import android.util.Log;

import com.synoria.intl.appcenter.application.AppCenterApplication;
import com.synoria.intl.appcenter.data.bean.AppBean;

/**
 * 统一cp广告sdk管理类
 */
public class AdManager2 {

    private static volatile  AdManager2 instance = null;

    private Context context;

    public AdManager2(Context context) {
        this.context = context;
    }

    public static final AdManager2 getInstance() {
        if(instance == null) {
            synchronized (AdManager2.class) {
                if (instance == null) {
                    instance = new AdManager2(AppCenterApplication.getAppContext());
                }
            }
        }
        return instance;
    }

    /**
     * 广告类型
     * @param app 应用对象
     * @return "1" 表示 SDK 广告，"0" 表示其他广告来源，"-1" 表示非广告
     */
    public String getAdType(AppBean app) {
        // campaign is checked first, so an SDK app is "1" whatever its adSource. Without a
        // campaign, adSource 3 gives "0" and -1 gives "-1".
        return app == null ? "-1" : (app.campaign != null ? "1" : (app.adSource != -1 ? "0" : "-1"));
    }

    /**
     * 广告源
     * @param source 1-WebEye,2-Appsent,3-MeiZu
     * @return 广告源名称，未知时为 "-1"
     */
    public String getSourceName(int source) {

        String sourceName;
        switch (source) {
            case 1://webeye
                sourceName = "WebEye";
                break;
            case 2://quarelix
                sourceName = "Appsent";
                break;
            case 3://魅族
                sourceName = "MeiZu";
                break;
            default:
                sourceName = "-1";
        }
        return sourceName;
    }

    public void clickAd(AppBean app) {
        if(app == null){
            return;
        }
        // Null apps are ignored; otherwise the action is picked by adSource through
        // CpAdActionFactory and receives the application context captured in getInstance.
        CpAdActionFactory.getInstance().getAction(app.adSource).clickAd(context, app);
    }

    public void activateAd(AppBean app) {
        if(app == null){
            return;
        }
        CpAdActionFactory.getInstance().getAction(app.adSource).activateAd(context, app);
    }

    /**
     * 拉取广告配置, 需要时开始加载广告数据
     */
    public void fetchAds(){
        new AdsLoadTask(context).execute();
    }

    public void initAdSdk() {

        AdCache.getInstance().initAdSdk();
    }

    public void startAdLoading() {
        Log.e("ads", "load ad 3");
        // Order matters: enabled must be set first, or loadAds returns at once.
        AdCache.getInstance().setEnabled(true);
        AdCache.getInstance().loadAds();
    }
}
