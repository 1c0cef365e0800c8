package com.meizu.customizecenter.common.helper;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meizu.customizecenter.model.stats.PageStats;
import com.meizu.statsapp.UsageStatsProxy;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The app's one statistics helper. Every event, page and exposure call ends in
 * {@link UsageStatsProxy}; the many entry points only differ in how they build the event's
 * properties. Items are reported as exposed once, the first time one of the exposure calls sees
 * them.
 */
public class CacheHelper {
    private static CacheHelper instance;

    private final UsageStatsProxy statsProxy;

    /**
     * Page last started or resumed, with the time it became current.
     */
    private String currentPage;
    private long pageStartTime;

    private CacheHelper(Context context) {
        statsProxy = UsageStatsProxy.getInstance(context, true);
    }

    /**
     * The first context passed is kept for the life of the process.
     */
    public static synchronized CacheHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CacheHelper(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * Joins the page and the way into the value of an event_path extra, e.g. "NativeThemeActivity"
     * and "theme_local" give "NativeThemeActivity_theme_local". Either part may be empty.
     */
    public static String buildEventPath(String pageName, String pathType) {
        if (TextUtils.isEmpty(pageName)) {
            return pathType == null ? "" : pathType;
        }
        if (TextUtils.isEmpty(pathType)) {
            return pageName;
        }
        return pageName + "_" + pathType;
    }

    /*------------------------------ events ------------------------------*/

    public void onEvent(String eventName, String pageName) {
        report(eventName, pageName, null);
    }

    public void onEvent(String eventName, String pageName, Map<String, String> properties) {
        report(eventName, pageName, properties);
    }

    /**
     * Properties given as a JSON object text, as the web pages send them. Text that is not a JSON
     * object is reported without properties.
     */
    public void onEvent(String eventName, String pageName, String propertiesJson) {
        report(eventName, pageName, parseProperties(propertiesJson));
    }

    public void onEvent(String eventName, String pageName, String key, String value) {
        report(eventName, pageName, singleProperty(key, value));
    }

    public void onEventWithProperty(String eventName, String pageName, String key, String value) {
        report(eventName, pageName, singleProperty(key, value));
    }

    public void recordEvent(String eventName, String pageName) {
        report(eventName, pageName, null);
    }

    public void recordEvent(String eventName, String pageName, Map<String, String> properties) {
        report(eventName, pageName, properties);
    }

    public void reportEvent(String eventName, String pageName, Map<String, String> properties) {
        report(eventName, pageName, properties);
    }

    public void trackEvent(String eventName, String pageName) {
        report(eventName, pageName, null);
    }

    public void trackEvent(String eventName, String pageName, Map<String, String> properties) {
        report(eventName, pageName, properties);
    }

    public void trackEvent(String eventName, String pageName, String key, String value) {
        report(eventName, pageName, singleProperty(key, value));
    }

    public void trackSimpleEvent(String eventName, String pageName) {
        report(eventName, pageName, null);
    }

    public void trackPageEvent(String eventName, String pageName, String key, String value) {
        report(eventName, pageName, singleProperty(key, value));
    }

    public void trackPageEventWithProperties(String eventName, String pageName, Map<String, String> properties) {
        report(eventName, pageName, properties);
    }

    /**
     * A click on an item: its own stats properties are sent on its page.
     */
    public void trackClickEvent(String eventName, PageStats item) {
        if (item != null) {
            report(eventName, item.getPageName(), item.getStatsProperties());
        }
    }

    public void trackAdvertiseEvent(String eventName, PageStats advertise) {
        trackClickEvent(eventName, advertise);
    }

    public void trackFontEvent(String eventName, String pageName, String identifier, int versionCode) {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("identifier", identifier);
        properties.put("version_code", String.valueOf(versionCode));
        report(eventName, pageName, properties);
    }

    public void onThemeEvent(String eventName, String pageName, String packageName, String themeId, int versionCode) {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("package_name", packageName);
        properties.put("theme_id", themeId);
        properties.put("version_code", String.valueOf(versionCode));
        report(eventName, pageName, properties);
    }

    /**
     * Search events carry the search id, the way the search was started and the searched text,
     * plus any extras.
     */
    public void trackSearchEvent(String eventName, String pageName, String searchId, String searchType,
            String searchText, Map<String, String> extras) {
        Map<String, String> properties = new HashMap<String, String>();
        if (extras != null) {
            properties.putAll(extras);
        }
        properties.put("search_id", searchId);
        properties.put("search_type", searchType);
        properties.put("search_content", searchText);
        report(eventName, pageName, properties);
    }

    public void onSearchEvent(String eventName, String pageName, String searchId, String searchType,
            String searchText, Map<String, String> extras) {
        trackSearchEvent(eventName, pageName, searchId, searchType, searchText, extras);
    }

    /**
     * A click on a recommended item; ids is "id:type", recomVer the recommendation version.
     */
    public void trackRecommendClick(Context context, String pageName, String ids, String recomVer, String type) {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("ids", ids);
        properties.put("recom_ver", recomVer);
        properties.put("type", type);
        report("click_recommend", pageName, properties);
    }

    /*------------------------------ exposure ------------------------------*/

    /**
     * Reports the items of a list as shown; ids lists them, source names the list.
     */
    public void reportExposure(Context context, String pageName, String ids, String source, String type) {
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("ids", ids);
        properties.put("source", source);
        properties.put("type", type);
        report("exposure_recommend", pageName, properties);
    }

    public void trackExposure(PageStats item) {
        exposeOnce(item);
    }

    public void recordExposure(PageStats item) {
        exposeOnce(item);
    }

    public void trackAdvertiseExposure(PageStats advertise) {
        exposeOnce(advertise);
    }

    /**
     * Called each time an item is bound to a view; only its first binding counts as shown.
     */
    public void put(PageStats item) {
        exposeOnce(item);
    }

    private void exposeOnce(PageStats item) {
        if (item == null || item.isShow()) {
            return;
        }
        item.setIsShow(true);
        report("exposure", item.getPageName(), item.getStatsProperties());
    }

    /*------------------------------ pages ------------------------------*/

    public synchronized void onPageStart(String pageName) {
        if (pageName == null) {
            return;
        }
        currentPage = pageName;
        pageStartTime = SystemClock.elapsedRealtime();
        statsProxy.onPageStart(pageName);
    }

    public synchronized void onPageStop(String pageName) {
        if (pageName == null) {
            return;
        }
        statsProxy.onPageStop(pageName);
        if (TextUtils.equals(currentPage, pageName)) {
            currentPage = null;
        }
    }

    public void onPageResume(String pageName) {
        onPageStart(pageName);
    }

    /**
     * Ends the page and reports how long it was shown, with the page's own properties.
     */
    public void onPagePause(String pageName, Map<String, String> properties) {
        long duration;
        synchronized (this) {
            duration = TextUtils.equals(currentPage, pageName) ? SystemClock.elapsedRealtime() - pageStartTime : 0;
        }
        Map<String, String> values = new HashMap<String, String>();
        if (properties != null) {
            values.putAll(properties);
        }
        values.put("duration", String.valueOf(duration));
        report("page_duration", pageName, values);
        onPageStop(pageName);
    }

    /**
     * The visible part of the current page changed: it is reported as stopped and started again.
     */
    public void onPageChanged() {
        String page;
        synchronized (this) {
            page = currentPage;
        }
        if (page != null) {
            onPageStop(page);
            onPageStart(page);
        }
    }

    /**
     * Reports how a page was opened: its event path, and whether a notification opened it.
     */
    public void onIntent(Intent intent, String pageName) {
        if (intent == null) {
            return;
        }
        Map<String, String> properties = new HashMap<String, String>();
        String eventPath = intent.getStringExtra("event_path");
        if (eventPath != null) {
            properties.put("event_path", eventPath);
        }
        if (intent.getBooleanExtra("is_from_notification_key", false)) {
            properties.put("from_notification", "1");
        }
        report("open_page", pageName, properties);
    }

    /*------------------------------ common ------------------------------*/

    private void report(String eventName, String pageName, Map<String, String> properties) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        // The proxy works on its own copy, so later changes by the caller do not reach it.
        Map<String, String> values = new HashMap<String, String>();
        if (properties != null) {
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    values.put(entry.getKey(), entry.getValue());
                }
            }
        }
        statsProxy.onEvent(eventName, pageName, values);
    }

    private static Map<String, String> singleProperty(String key, String value) {
        Map<String, String> properties = new HashMap<String, String>();
        if (key != null) {
            properties.put(key, value);
        }
        return properties;
    }

    private static Map<String, String> parseProperties(String json) {
        Map<String, String> properties = new HashMap<String, String>();
        if (TextUtils.isEmpty(json)) {
            return properties;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                properties.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return properties;
    }
}
