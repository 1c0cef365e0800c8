package com.meizu.customizecenter.common.html5;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.dao.FontEntity;
import com.meizu.customizecenter.common.dao.ThemeRecord;
import com.meizu.customizecenter.common.download.BaseDownloadManager;
import com.meizu.customizecenter.common.download.DownloadTask;
import com.meizu.customizecenter.common.download.DownloadTaskListener;
import com.meizu.customizecenter.common.helper.CacheHelper;
import com.meizu.customizecenter.util.NetworkUtils;
import com.meizu.customizecenter.util.SystemUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Themes, fonts and ringtones a web page downloads, and the lists of what this device already
 * has. The page hears the downloads it started, or asked about, through the download listener.
 * <p>
 * A download is given as JSON: type (0 theme, 2 ringtone, 3 font), id, package_name (the font's
 * identifier, the ringtone's file name), name, url, version_code, md5, size, verify_mode,
 * icon_url.
 */
public class Html5CustomizeDownload {
    public static final int TYPE_THEME = 0;
    public static final int TYPE_RINGTONE = 2;
    public static final int TYPE_FONT = 3;

    private String pageName;
    private String activityId;
    private DownloadTaskListener downloadTaskListener;
    /** Packages the listener was added for, by download type. */
    private final Map<Integer, Set<String>> watched = new HashMap<Integer, Set<String>>();

    public void setPageInfo(String pageName, String activityId) {
        this.pageName = pageName;
        this.activityId = activityId;
    }

    public void setDownloadTaskListener(DownloadTaskListener listener) {
        downloadTaskListener = listener;
    }

    /**
     * JSON array of the installed themes: [{"package_name", "version_code"}].
     */
    public String getDownloadedThemes() {
        JSONArray array = new JSONArray();
        List<ThemeRecord> themes = CustomizeCenterApplication.getDatabaseHelper().getInstalledThemes();
        if (themes != null) {
            for (ThemeRecord theme : themes) {
                array.put(entry("package_name", theme.getPackageName(), theme.getVersionCode()));
            }
        }
        return array.toString();
    }

    /**
     * JSON array of the ids of the saved wallpapers.
     */
    public String getDownloadedPapers() {
        return new JSONArray(CustomizeCenterApplication.getDatabaseHelper().getWallpaperIds()).toString();
    }

    /**
     * JSON array of the owned fonts: [{"identifier", "version_code"}].
     */
    public String getDownloadedFonts() {
        JSONArray array = new JSONArray();
        List<FontEntity> fonts = CustomizeCenterApplication.getDatabaseHelper().getLocalFonts();
        if (fonts != null) {
            for (FontEntity font : fonts) {
                array.put(entry("identifier", font.getIdentifier(),
                        font.getVersionCode() == null ? 0 : font.getVersionCode()));
            }
        }
        return array.toString();
    }

    /**
     * JSON array of the ids of the downloaded ringtones.
     */
    public String getDownloadedRings() {
        return new JSONArray(CustomizeCenterApplication.getRingtoneManager().getLocalRingtoneIds()).toString();
    }

    private static JSONObject entry(String key, String value, int versionCode) {
        JSONObject object = new JSONObject();
        try {
            object.put(key, value);
            object.put("version_code", versionCode);
        } catch (JSONException ignored) {
            // keys are never null
        }
        return object;
    }

    /**
     * Starts the download described by the JSON.
     */
    public void download(String downloadJson) {
        try {
            JSONObject json = new JSONObject(downloadJson);
            int type = json.optInt("type", TYPE_THEME);
            DownloadTask task = new DownloadTask(json.optLong("id"), json.optString("package_name"),
                    json.optString("name"), json.optString("url"), json.optInt("version_code"),
                    SystemUtils.getOsVersion(), type, json.optString("md5"), json.optLong("size"),
                    json.optInt("verify_mode"), NetworkUtils.getNetworkType(CustomizeCenterApplication.getInstance()),
                    0, json.optString("icon_url"), getEventPath());
            startDownload(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Event path of the downloads: the page, and the campaign it belongs to.
     */
    String getEventPath() {
        return CacheHelper.buildEventPath(pageName, activityId);
    }

    void startDownload(DownloadTask task) {
        getManager(task.getDownloadType()).download(task, null, downloadTaskListener);
        watch(task.getDownloadType(), task.getPackageName());
    }

    /**
     * Tells the page the package's download state now, and follows it from then on.
     */
    public void updateDownloadState(int type, String packageName) {
        BaseDownloadManager manager = getManager(type);
        if (downloadTaskListener != null) {
            manager.addTaskListener(packageName, downloadTaskListener);
            watch(type, packageName);
            downloadTaskListener.onStateChanged(type, packageName, manager.getStatus(packageName), 0, 0);
        }
    }

    private void watch(int type, String packageName) {
        Set<String> packages = watched.get(type);
        if (packages == null) {
            packages = new HashSet<String>();
            watched.put(type, packages);
        }
        packages.add(packageName);
    }

    public void unregisterDownloadListener() {
        for (Map.Entry<Integer, Set<String>> entry : watched.entrySet()) {
            for (String packageName : entry.getValue()) {
                getManager(entry.getKey()).removeTaskListener(packageName, downloadTaskListener);
            }
        }
        watched.clear();
    }

    /**
     * Themes, ringtones and fonts each have their own download manager.
     */
    private static BaseDownloadManager getManager(int type) {
        if (type == TYPE_THEME) {
            return CustomizeCenterApplication.getDownloadStatusManager();
        }
        return type == TYPE_RINGTONE ? CustomizeCenterApplication.getDownloadHelper()
                : CustomizeCenterApplication.getDownloadManager();
    }
}
