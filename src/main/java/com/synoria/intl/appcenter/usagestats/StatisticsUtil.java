package com.synoria.intl.appcenter.usagestats;

import android.content.Context;

import com.synoria.intl.appcenter.data.bean.AppBean;

import java.util.HashMap;

/**
 * The store's statistics events about apps and the home, as DataReportService sends them.
 */
public class StatisticsUtil {

    /** Whether the home's page loaded ("1" or "0"), and whether it was a further page. */
    public static void reportHomePageLoad(String result, String loadMore) {
        DataReportService.reportUsageStats("recommend", "event_featured_loaddata", result, loadMore);
    }

    /** The user opened an app's details from a list. */
    public static void reportAppClick(AppBean app) {
        DataReportService.reportUsageStats("", "event_click_to_app_detail", app.appName, String.valueOf(app.position),
                app.packageName, app.collectionId, app.searchKeyWord, app.searchGlobalId, app.searchKeyWordFrom);
    }

    /**
     * An app's icon is shown in a collection; the event is sent only if the icon then fails to load.
     */
    public static void reportAppShow(AppBean app, String collectionId, String adapterTag) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("app_name", app.appName);
        properties.put("app_package", app.packageName);
        properties.put("url", app.iconUrl);
        properties.put("collection_id", collectionId);
        DataReportService.addEvent("show_icon:" + app.iconUrl + "--" + adapterTag, properties);
    }

    /**
     * An app came into view: type of the view, its show position, its install flag (0 install, 1
     * open, 2 update), an abtest id and its column and row in the block.
     */
    public static void reportExposure(Context context, AppBean app, String type, String showPosition,
                                      String installFlag, String abtestId, String column, String row) {
        DataReportService.reportUsageStats("", "event_item_exposure", app.blockType, "0",
                String.valueOf(app.modulePosition), app.collectionId, app.collectionName, app.collectionPosition,
                showPosition, installFlag, "app", app.appName, app.packageName, column, row, abtestId, type,
                app.campaign != null ? "Appsent" : "-1", app.campaign != null ? "1" : app.adSource != -1 ? "0" : "-1");
    }

    /** The ad SDK answered: campaigns received and apps now ready to place. */
    public static void reportAdLoad(int received, int ready) {
        DataReportService.reportUsageStats("", "event_ad_client_receive", String.valueOf(received), String.valueOf(ready));
    }

    /** Ads were asked of a provider. */
    public static void reportAdRequest(String provider, int type) {
        DataReportService.reportUsageStats("", "event_ad_client_request", provider, String.valueOf(type));
    }

    /** An app of a list came into view: its row (app.pos_1) and place in the row (app.pos_2). */
    public static void reportExposure(AppBean app) {
        reportExposure(null, app, "0", String.valueOf(app.pos_1), "0", "0", String.valueOf(app.pos_2),
                String.valueOf(app.pos_1));
    }

    /** The similar apps of an app were shown: the app's name and package, and the pages. */
    public static void reportPageView(String appName, String packageName, String pages) {
        DataReportService.reportUsageStats("similarpage", "page_similar_app_show", appName, packageName, pages);
    }

    /** The user opened an app's category from its details. */
    public static void reportCategoryClick(AppBean app, String categoryCode, String categoryTitle) {
        DataReportService.reportUsageStats("appdetailpage", "event_app_dt_catalog_i_click", app.appName, app.packageName,
                categoryCode, categoryTitle);
    }

    /** The user opened the apps like an app from its details. */
    public static void reportSimilarClick(AppBean app) {
        DataReportService.reportUsageStats("appdetailpage", "event_app_dt_similar_i_click", app.appName, app.packageName);
    }
}
