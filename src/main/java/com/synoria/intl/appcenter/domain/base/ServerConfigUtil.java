/*
 * Fetches server-provided system app lists, stores them, and parses JSON for other callers.
 * fetchSystemApps reads the stored edit time and asks the data manager for newer lists. On a
 * non-null reply it writes them through ParticularAppStore into the "particular_app_list"
 * preferences, each value under the caller's key plus a suffix. requestServerParams reports only
 * through RequestCallback. ParticularAppStore's synchronized save methods lock on that class, so
 * writers take turns, while its getters take no lock.
 */
package com.synoria.intl.appcenter.domain.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.synoria.intl.appcenter.application.AppCenterApplication;
import com.synoria.intl.appcenter.data.bean.ParticularAppsInfoBean;
import com.synoria.intl.appcenter.data.net.DataListener;
import com.synoria.intl.appcenter.data.net.ServerConfig;
import com.synoria.intl.appcenter.domain.download.AppInstallChecker;
import com.synoria.intl.appcenter.domain.updates.EntranceDismissStore;
import com.synoria.intl.appcenter.util.FileSizeFormatter;

import java.util.HashSet;
import java.util.Set;

public class ServerConfigUtil {
    private static final String TAG = ServerConfigUtil.class.getSimpleName();
    private static String whiteListPath = "/public/history/white_list";

    /**
     * Receives the parsed result, or null when nothing was fetched or parsed; fetchSystemApps
     * always passes null.
     */
    public interface RequestCallback {
        void onResult(@Nullable Object result);
    }

    public static void requestServerParams(final Context context, final RequestCallback callback) {
        // No server config is requested, so config is always null here.
        ServerConfig config = null;
        if (config != null) {
            EntranceDismissStore.ServerParamsPrefs.save(context, config.value);

            if (config.params != null) {
                EntranceDismissStore.ServerParamsPrefs.save(context, config.params.toJSONString());
            }
            EntranceDismissStore.ServerParamsPrefs.saveRequestTime(context, System.currentTimeMillis());
            if (callback != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ServerConfig.ServerConfigEntry entry = parseJson(EntranceDismissStore.ServerParamsPrefs.getParamsJson(context), new TypeReference<ServerConfig.ServerConfigEntry>() {});
                        callback.onResult(entry);
                    }
                }).start();
            }
        } else {
            // In this branch the callback runs synchronously on the caller's thread with null,
            // whereas the stored-config branch delivers on a new thread.
            Log.d(TAG, "Get server parms failed.");
            if (null != callback) {
                callback.onResult(null);
            }
        }
    }

    public static void fetchSystemApps(final Context context, final RequestCallback callback){
        // This is -1 when nothing has been saved yet, so the first request sends -1.
        long lastEditTime = ParticularAppStore.getLastEditTime(context, "system_apps");
        AppCenterApplication.getDataManager().requestParticularApps(lastEditTime, new DataListener<ParticularAppsInfoBean>() {
                    @Override
                    public void onResult(ParticularAppsInfoBean currentComments) {
                        // A null reply leaves every stored value, including the request time,
                        // untouched.
                        if (currentComments != null) {
                            AppInstallChecker.updateSystemApps(currentComments.getAllSysAppList());
                            ParticularAppStore.saveAppList(context, currentComments, "system_apps");
                            ParticularAppStore.saveInnerSysApps(context, currentComments, "system_apps");
                            ParticularAppStore.saveOutSysApps(context, currentComments, "system_apps");
                            ParticularAppStore.saveLastRequestTime(context, System.currentTimeMillis(), "system_apps");
                        }
                        // The callback fires whether or not data arrived, so it signals
                        // completion, not success, and callers must read the store themselves.
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }
                }, "ServerConfigUtil");
    }

    /**
     * Returns null on any parse failure. One JSONException gets a retry: when its message reports
     * an unclosed string, backslash-escaped single quotes are unescaped and parsing runs again. An
     * exception thrown by that retry is not caught here and propagates.
     */
    public static <T> T parseJson(String json, TypeReference<T> type) {
        T result = null;
        try {
            result = JSON.parseObject(json, type);
        } catch (JSONException e) {
            if ("unclosed string : '".equals(e.getMessage())) {
                // For example {"a":"it\'s"} becomes {"a":"it's"} before the second parse.
                result = JSON.parseObject(json.replace("\\'", "'"), type);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Typed accessors over the "particular_app_list" preferences; getters return an empty set or
     * -1 when a key is absent.
     */
    public static class ParticularAppStore {

        public static Set<String> getAppList(Context context, String key){
            SharedPreferences preferences = context.getSharedPreferences("particular_app_list", Context.MODE_PRIVATE);
            return preferences.getStringSet(key, new HashSet<String>(0));
        }
        /**
         * Stores the full list under key and its edit time under key + ":last_edit_time", as two
         * separate apply() commits.
         */
        public synchronized static void saveAppList(Context context, ParticularAppsInfoBean appsInfoBean, String key){
            SharedPreferences preferences = context.getSharedPreferences("particular_app_list", Context.MODE_PRIVATE);
            Set<String> appList = appsInfoBean.getAllSysAppList();
            preferences.edit().putStringSet(key, appList).apply();
            // update_time becomes the edit time only when it is non-null and isNumeric accepts it,
            // otherwise 0 is stored. For example "1700" stores 1700 and "abc" stores 0, which
            // differs from the -1 read back when nothing was ever saved.
            long editTime = (appsInfoBean.update_time!=null && FileSizeFormatter.isNumeric(appsInfoBean.update_time)) ? Long.valueOf(appsInfoBean.update_time) : 0;
            preferences.edit().putLong(key + ":last_edit_time", editTime).apply();
        }
        public static long getLastEditTime(Context context, String key){
            SharedPreferences preferences = context.getSharedPreferences("particular_app_list", Context.MODE_PRIVATE);
            return preferences.getLong(key + ":last_edit_time", -1);
        }

        /**
         * fetchSystemApps writes this after each non-null reply, and getLastRequestTime reads it
         * back.
         */
        public synchronized static void saveLastRequestTime(Context context, long requestTime, String key){
            SharedPreferences preferences = context.getSharedPreferences("particular_app_list", Context.MODE_PRIVATE);
            preferences.edit().putLong(key + ":last_request_time", requestTime).apply();
        }
        public static long getLastRequestTime(Context context, String key){
            SharedPreferences preferences = context.getSharedPreferences("particular_app_list", Context.MODE_PRIVATE);
            return preferences.getLong(key + ":last_request_time", -1);
        }
        public static Set<String> getOutSysApps(Context context, String key){
            SharedPreferences preferences = context.getSharedPreferences("particular_app_list", Context.MODE_PRIVATE);
            // With key "system_apps" this reads "system_apps:system_apps_out".
            return preferences.getStringSet(key + ":" + "system_apps_out", new HashSet<String>(0));
        }
        public synchronized static void saveOutSysApps(Context context, ParticularAppsInfoBean appsInfoBean, String key){
            SharedPreferences preferences = context.getSharedPreferences("particular_app_list", Context.MODE_PRIVATE);
            Set<String> appList = appsInfoBean.outSysAppList;
            preferences.edit().putStringSet(key + ":" + "system_apps_out", appList).apply();
        }

        public static Set<String> getInnerSysApps(Context context, String key){
            SharedPreferences preferences = context.getSharedPreferences("particular_app_list", Context.MODE_PRIVATE);
            return preferences.getStringSet(key + ":" + "system_apps_inner", new HashSet<String>(0));
        }
        public synchronized static void saveInnerSysApps(Context context, ParticularAppsInfoBean appsInfoBean, String key){
            SharedPreferences preferences = context.getSharedPreferences("particular_app_list", Context.MODE_PRIVATE);
            Set<String> appList = appsInfoBean.innerSysAppList;
            preferences.edit().putStringSet(key + ":" + "system_apps_inner", appList).apply();
        }
    }
}
