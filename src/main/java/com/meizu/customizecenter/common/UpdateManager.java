/*
 * Checks installed themes and fonts against the server for newer versions, then notifies the user,
 * marks outdated items in the database and, when Wi-Fi auto-update is on and Wi-Fi is connected,
 * starts the downloads. A check begins from startPeriodicCheck (run by the constructor and init)
 * or from checkUpdates. It records its time and hands the theme and font checks to the
 * application's executor. There each side sends the local list to the server in batches of up to
 * 30 with a blocking request and turns the JSON reply into DownloadTask objects. Theme replies
 * with a patch URL yield a patch task plus a spare full-package task named with "_spare", which is
 * only stored. Finished downloads reach addThemeDownload or addFontDownload through
 * handleDownloaded, and the shared download lists and pending queues are each guarded by
 * synchronizing on the collection itself.
 */
package com.meizu.customizecenter.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.dao.DaoManager;
import com.meizu.customizecenter.common.dao.FontEntity;
import com.meizu.customizecenter.common.dao.ThemeRecord;
import com.meizu.customizecenter.common.download.Downloader;
import com.meizu.customizecenter.common.download.DownloadTask;
import com.meizu.customizecenter.common.download.ThemeDownloadManager;
import com.meizu.customizecenter.common.download.ThemeLicenseManager;
import com.meizu.customizecenter.common.font.FontRequestParams;
import com.meizu.customizecenter.common.helper.CacheHelper;
import com.meizu.customizecenter.common.notification.FontNotificationManager;
import com.meizu.customizecenter.common.notification.ThemeNotificationManager;
import com.meizu.customizecenter.common.download.DownloadManager2;
import com.meizu.customizecenter.common.theme.common.ThemePathConfig;
import com.meizu.customizecenter.common.theme.common.ThemeRequestBuilder;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.customizecenter.util.PrefUtil;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.NetworkUtils;
import com.meizu.customizecenter.request.CustomizeRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Obtained through getInstance; the constructor is private.
 */
public class UpdateManager {
	/**
	 * Minimum gap in milliseconds between automatic checks, compared with System.currentTimeMillis
	 * values, and also the delay of the alarm set by each startPeriodicCheck; being public, static
	 * and not final, any code can change it for later comparisons and alarms.
	 */
	public static int UPDATE_INTERVAL = Constants.INTERVAL_UNIT * 12;
	private static UpdateManager instance;
    private Context context;
    private ThemeNotificationManager themeNotifier;
    private ThemeDownloadManager themeDownloader;
    private FontNotificationManager fontNotifier;
    private DownloadManager2 fontDownloader;
    protected DaoManager database;
    protected SharedPreferences prefs;
    /**
     * In-memory copy of the last_checkupdate_time preference; zero means no check has been
     * recorded, and saveCheckTime keeps both equal.
     */
    private long lastCheckTime;
    /**
     * Most check entries sent in one request; longer lists are split into several requests whose
     * results are merged.
     */
    private final int BATCH_SIZE = 30;

    /**
     * Finished theme update downloads gathered since removeQueuedThemes last emptied it; guarded
     * by its own monitor.
     */
    private List<Downloader.DownloadInfo> themeDownloads = new LinkedList();
    /**
     * Theme tasks named in the pending-update notification, excluding those already flagged as
     * downloaded; rebuilt by updateThemeQueue under its own monitor.
     */
    private Set<DownloadTask> themeQueue = new HashSet();
    
    /**
     * Finished font downloads listed by refreshFontNotification until clearFontDownloads empties
     * it.
     */
    private List<Downloader.DownloadInfo> fontDownloads = new LinkedList();
    /**
     * Font tasks for the pending-update notification, rebuilt by updateFontQueue.
     */
    private Set<DownloadTask> fontQueue = new HashSet();

    /**
     * Joins task names in notification text; the queue updaters strip the last one by its index.
     */
    private String separator = ", ";
    
    /**
     * The stored check time is read before startPeriodicCheck runs because that method compares
     * against it, and every collaborator field is assigned before any check thread can start.
     */
    private UpdateManager(Context context) {
        this.context = context;
        database = CustomizeCenterApplication.getDatabaseHelper();
        prefs = this.context.getSharedPreferences("com.meizu.customizecenter.service",
                Context.MODE_PRIVATE);
        lastCheckTime = prefs.getLong("last_checkupdate_time", 0L);
        themeNotifier = CustomizeCenterApplication.getAppDataManager();
        themeDownloader = CustomizeCenterApplication.getDownloadStatusManager();
        fontNotifier = CustomizeCenterApplication.getConfigLoader();
        fontDownloader = CustomizeCenterApplication.getDownloadManager();
        // Ends by starting a check, so the first getInstance call can set an alarm and send
        // network requests.
        startPeriodicCheck();
    }
    
    /**
     * Creates the instance on first use and keeps the first Context given; the context passed on
     * later calls is ignored.
     */
    public static UpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateManager(context);
        }
        return instance;
    }
    
    public void startPeriodicCheck() {
        // When update checking is disabled in AppConfig nothing happens, not even the alarm;
        // otherwise the alarm is moved one interval ahead and a check runs only with a network and
        // either no stored time or at least one interval elapsed.
        if (AppConfig.getInstance().checkUpdateEnabled) {
            scheduleAlarm(System.currentTimeMillis() + UPDATE_INTERVAL);
            
            if (NetworkUtils.isNetworkAvailable(context) && (lastCheckTime <= 0
                    || Math.abs(System.currentTimeMillis() - lastCheckTime) >= UPDATE_INTERVAL)) {
                runUpdateCheck();
            }
        }
    }
    
    private void runUpdateCheck() {
        // The time is saved before the checks, which run on the executor, so it is recorded even
        // if the requests later fail or find nothing.
        saveCheckTime(System.currentTimeMillis());
        checkThemeUpdates();
        checkFontUpdates();
    }
    
    public void checkUpdates(boolean isWifi) {
        // Off Wi-Fi the check is skipped and both pending-update notifications are removed.
        if (isWifi) {
            runUpdateCheck();
        } else {
            cancelNotifications();
        }
    }
    
    /** Theme Updates  */
    
    public void checkUpdatesWhen(boolean isWifi) {
        // Same as checkUpdates except that, off Wi-Fi, any shown notifications stay in place.
        if (isWifi) {
            runUpdateCheck();
        }
    }

    public void checkThemeUpdates() {
        // Runs on the executor because collectThemeUpdates blocks on network futures.
        if (AppConfig.getInstance().checkUpdateEnabled) {
            CustomizeCenterApplication.executorService.execute(new Runnable() {
                public void run() {
                    // true selects all installed themes rather than only those marked enabled by
                    // an earlier check.
                    Set<DownloadTask> collectTasks = collectThemeUpdates(true);
                    // Spare tasks are left out of the notification and database marks, but the
                    // full set still goes to downloadThemes so spare entries get stored.
                    Set<DownloadTask> nonSpareTasks = filterSpareThemes(collectTasks);
                    if (isNotifyUpdates()) {
                        updateThemeQueue(nonSpareTasks);
                    }

                    if (nonSpareTasks != null) {
                        // Enabled marks are reset and then set only on themes with a newer
                        // version, so getEnabledThemes afterwards yields the themes with an
                        // outstanding update, which reportThemeUpdates rechecks.
                        database.disableAllThemes();
                        if (nonSpareTasks.size() > 0) {
                            for (DownloadTask task : nonSpareTasks) {
                                database.setThemeEnabled(task.getPackageName(), true);
                            }
                        
                            // Auto-download needs both the wifi_auto_update preference, off by
                            // default, and a live Wi-Fi connection; the statistics event uses the
                            // non-spare tasks.
                            if (isWifiAutoUpdate() && NetworkUtils.isWifiConnected(context)) {
                                downloadThemes(collectTasks);
                                CacheHelper.getInstance(context).recordEvent("update_all_theme", "update_all_theme", buildUpdateStats(nonSpareTasks));
                            }
                        }
                    }
                }
            });
        }
    }
    
    private Set<DownloadTask> filterSpareThemes(Set<DownloadTask> tasks) {
        // Returns a new set without tasks whose package name contains "_spare" anywhere; null or
        // empty input gives an empty set, never null.
        if (tasks == null || tasks.size() == 0) {
            return new HashSet();
        }
        
        Set<DownloadTask> results = new HashSet();
        for (DownloadTask task: tasks) {
            if (!task.getPackageName().contains("_spare")) {
                results.add(task);
            }
        }
    
        return results;
    }
    
    /**
     * One map per task holds type "1" for patch tasks (download type 4) or "0" otherwise, plus the
     * theme id; List.toString flattens them into a single string under the update_all_theme key.
     */
    private Map<String, String> buildUpdateStats(Set<DownloadTask> tasks) { 
        List<Map<String, String>> results = new ArrayList<Map<String, String>>();
        for (DownloadTask task: tasks) {
            Map<String, String> result = new HashMap<String, String>();
            result.put("type", task.getDownloadType() == 4 ? "1" : "0");
            result.put("theme_id", task.getId() + "");
            results.add(result);
        }
        
        Map<String, String> value = new HashMap<String, String>();
        value.put("update_all_theme", results.toString());
        return value;
     }

    /**
     * Sends every theme except the system theme as package_name and version_code pairs and merges
     * the tasks returned for each batch. An empty theme list returns an empty set without any
     * request, and a JSONException stops the loop but keeps the tasks already gathered.
     */
    public Set<DownloadTask> collectThemeUpdates(boolean isScanned) {
        Set<DownloadTask> taskInfos = new HashSet<DownloadTask>();
        List<ThemeRecord> themeRecords;
        if (isScanned) {
        	themeRecords = database.getInstalledThemes();
        } else {
        	themeRecords = database.getEnabledThemes();
        }

        if (themeRecords.size() == 0) {
            return taskInfos;
        }
        
        try {
            JSONArray checkInfos = new JSONArray();
            // i is the 1-based position of the next entry in the current batch; with 65 non-system
            // themes, requests go out after entries 30 and 60 and the last 5 after the loop, and
            // skipped system themes do not advance i.
            int i = 1;
            for (ThemeRecord theme : themeRecords) {
            	if (TextUtils.equals(ThemePathConfig.systemThemeName, theme.getPackageName())) continue;
                JSONObject checkInfo = new JSONObject();
                checkInfo.put("package_name", theme.getPackageName());
                checkInfo.put("version_code", theme.getVersionCode());
                checkInfos.put(checkInfo);
                
                // Send the check request in batches
                if (i == BATCH_SIZE) {
                    taskInfos.addAll(fetchThemeUpdates(checkInfos));

                    checkInfos = new JSONArray();
                    i = 1;
                } else {
                    i++;
                }
            }
            
            // Sends the final partial batch; an exact multiple of 30 leaves it empty, so no extra
            // request is made.
            if (checkInfos.length() > 0) {
                Set<DownloadTask> lastTaskInfos = fetchThemeUpdates(checkInfos);
                if (lastTaskInfos != null && lastTaskInfos.size() > 0) {
                    taskInfos.addAll(lastTaskInfos);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return taskInfos;
    }

    public void reportThemeUpdates() { 
        // Rechecks only themes marked enabled by the last full scan and downloads any updates
        // without consulting the notification or Wi-Fi preferences.
        if (AppConfig.getInstance().checkUpdateEnabled) {
            CustomizeCenterApplication.executorService.execute(new Runnable() {
                public void run() {
                    Set<DownloadTask> collectTasks = collectThemeUpdates(false);
                    if (collectTasks != null && collectTasks.size() > 0) {
                        downloadThemes(collectTasks);
                        
                        // The statistics leave spare tasks out, while the download step above
                        // still received them.
                        CustomizeCenterApplication.getCacheHelper().recordEvent("update_all_theme",
                                    "update_all_theme", buildUpdateStats(filterSpareThemes(collectTasks)));
                    }
                }
            });
        }
    }

    private void downloadThemes(Set<DownloadTask> taskInfos) {
        // The pending theme-update notification is removed first, even when there is nothing to
        // download.
        themeNotifier.cancelNotification(500);
        if (taskInfos == null || taskInfos.size() == 0) {
            return;
        }
        
        for (DownloadTask info : taskInfos) {
            // Spare full packages are only stored, not downloaded right away
            if (info.getOperate() == 4 &&
                    info.getPackageName().endsWith("_spare")) {
                DaoManager database = CustomizeCenterApplication.getDatabaseHelper();
                database.saveDownloadInfo(info);
                continue;
            }
            
            // A patch already downloaded for this package and version is applied from the file at
            // hand instead of being downloaded again. Full packages are always registered and then
            // downloaded.
            if (info.getDownloadType() == 4 &&
                    CustomizeCenterApplication.getUpdateIncrementalManager().checkInstalled(info.getPackageName(), info.getVersionCode())) {
                continue;
            }
            
            // The task is registered with the incremental manager before its download starts.
            CustomizeCenterApplication.getUpdateIncrementalManager().trackDownload(info, null);
            themeDownloader.download(info, null, null); 
        }
    }

    /**
     * Blocks the calling thread on future.get until Volley delivers a response or error, so it
     * must not run on the main thread; callers here use the executor. Code 200 carries the update
     * list, 300 a new check URL to retry, and anything else is logged. Interruption, request
     * errors and unparsable replies all end in an empty set rather than null.
     */
    public Set<DownloadTask> fetchThemeUpdates(JSONArray checkInfos) {
        RequestFuture<String> future = RequestFuture.newFuture();
        Set<DownloadTask> taskInfos = null;
        // The same RequestFuture is success and error listener, so future.get either returns the
        // body or throws ExecutionException.
        CustomizeRequest request = new CustomizeRequest(buildThemeCheckUrl(checkInfos), future, future, null) {
                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        try {
                            String encoding = "UTF-8";
                            // The body is decoded as UTF-8 whatever charset the headers declare.
                            String str = new String(response.data, encoding);
                            return Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
                        } catch (UnsupportedEncodingException e) {
                            return Response.error(new ParseError(e));
                        }
                    }
                };
        CustomizeCenterApplication.getInstance().addRequest(request);

        try {
            String rawString = future.get();
            Logger.debug("UpdateManager", rawString);
            
            int responseCode = JsonParser.getCode(rawString);
            switch (responseCode) {
            case 200:
                taskInfos = parseThemeUpdates(JsonParser.getValue(rawString));
                break;
            case 300:
                String url = JsonParser.getRedirect(rawString);
                taskInfos = refetchThemeUpdates(url, checkInfos);
                break;
            default:
                Logger.error("UpdateManager", "responseCode:" + responseCode + "  |ErrorMessage:" + JsonParser.getMessage(rawString));
                break;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            taskInfos = null;
        } catch (ExecutionException e) {
            e.printStackTrace();
            taskInfos = null;
        }
        
        return taskInfos == null ? new HashSet<DownloadTask>() : taskInfos;
    }

    private String buildThemeCheckUrl(JSONArray checkInfos) {
        // The check URL is read from the theme_check_update_url_key preference, so a redirect
        // saved by refetchThemeUpdates applies to every later request.
        LinkedList<BasicNameValuePair> params = ThemeRequestBuilder.buildDownloadParams(context, checkInfos.toString());
        return UrlBuilder.buildUrl(true, PrefUtil.getString(
                        context, "theme_check_update_url_key"), params);
    }

    private Set<DownloadTask> parseThemeUpdates(String rawString) {
        // Returns null for an empty value or malformed JSON, which fetchThemeUpdates turns into an
        // empty set. Entries are skipped when is_latest_version is non-zero, the theme is not in
        // the database, or it is already downloading; a missing is_latest_version or package_name
        // throws and discards the whole reply.
        if (TextUtils.isEmpty(rawString)) {
            return null;
        }
        
        Set<DownloadTask> taskInfos;
        try {
            JSONArray jsonArray = new JSONArray(rawString);
            taskInfos = new HashSet();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = (JSONObject) jsonArray.get(i);
                if (json == null || json.getInt("is_latest_version") != 0) continue;
                String packageName = json.getString("package_name");
                if (!database.themeExists(packageName)) continue;
                if (themeDownloader.isDownloading(packageName)) {
                    continue;
                }
                
                String patchUrl = JsonParser.optCleanString(json, "patch_url");
                // A non-empty patch_url turns one entry into two tasks: the patch itself and a
                // spare full package built from software_file.
                if (TextUtils.isEmpty(patchUrl)) {
                    taskInfos.add(buildThemeInfo(json, packageName));
                } else {
                    // A patch update also gets a spare full package
                    taskInfos.add(buildPatchInfo(json, packageName, patchUrl));
                    // The patch license is stored under the package and the version reported in
                    // this entry.
                    ThemeLicenseManager.getInstance(context)
                            .savePatchLicense(packageName, JsonParser.optInt(json, "version_code"),
                                    JsonParser.optCleanString(json, "patch_license"));
                    taskInfos.add(buildSpareInfo(json, packageName));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return taskInfos;
    }

    private DownloadTask buildThemeInfo(JSONObject json, String packageName) {
        // Full-package task: download type 0, URL from software_file, size from size, operate 2.
        DownloadTask taInfo = new DownloadTask();
    	taInfo.setId((long) JsonParser.optInt(json, "id"));
    	taInfo.setPackageName(packageName);
    	taInfo.setName(JsonParser.optCleanString(json, "name"));
    	taInfo.setVersionCode(JsonParser.optInt(json, "version_code"));
    	taInfo.setUrl(JsonParser.optCleanString(json, "software_file"));
    	taInfo.setDownloadType(0);
    	taInfo.setSize(JsonParser.optLong(json, "size"));
    	// Whether mobile data is connected is captured when the task is built, not when it
    	// downloads.
    	taInfo.setMobileNet(NetworkUtils.isMobileConnected(context));
    	taInfo.setOperate(2);
    	return taInfo;
    }

    private DownloadTask buildPatchInfo(JSONObject json, String packageName, String patchUrl) {
        // Same identity as the full package but with download type 4, the patch URL and
        // patch_size; downloadThemes and buildUpdateStats recognise patches by that type.
        DownloadTask taInfo = new DownloadTask();
        taInfo.setId((long) JsonParser.optInt(json, "id"));
        taInfo.setPackageName(packageName);
        taInfo.setName(JsonParser.optCleanString(json, "name"));
        taInfo.setVersionCode(JsonParser.optInt(json, "version_code"));
        taInfo.setUrl(patchUrl);
        taInfo.setDownloadType(4);
        taInfo.setSize(JsonParser.optLong(json, "patch_size"));
        taInfo.setMobileNet(NetworkUtils.isMobileConnected(context));
        taInfo.setOperate(2);
    	return taInfo;
    }

    private DownloadTask buildSpareInfo(JSONObject json, String packageName) {
      // The full package under the theme's name plus "_spare" with operate 4, which downloadThemes
      // stores in the database instead of downloading.
      DownloadTask taInfo = new DownloadTask();
      taInfo.setId((long) JsonParser.optInt(json, "id"));
      taInfo.setPackageName(packageName + "_spare");
      taInfo.setName(JsonParser.optCleanString(json, "name"));
      taInfo.setVersionCode(JsonParser.optInt(json, "version_code"));
      taInfo.setUrl(JsonParser.optCleanString(json, "software_file"));
      taInfo.setDownloadType(0);
      taInfo.setSize(JsonParser.optLong(json, "size"));
      taInfo.setMobileNet(NetworkUtils.isMobileConnected(context));
      taInfo.setOperate(4);
      return taInfo;
    }

    private Set<DownloadTask> refetchThemeUpdates(String url, JSONArray checkInfos) {
        // Saves the redirect URL as the new check URL and retries there. An empty URL, or one
        // equal to the stored URL, returns null without a request, so a server that redirects
        // again to the same address ends after one retry instead of recursing.
        Set<DownloadTask> taskInfos = null;
        if (!TextUtils.isEmpty(url)
                && !url.equals(PrefUtil.getString(context, "theme_check_update_url_key"))) {
            PrefUtil.putString(context, "theme_check_update_url_key", url);
            taskInfos = fetchThemeUpdates(checkInfos);
        }
        
        return taskInfos;
    }

    /**
     * Registers a finished theme update download and takes it off the pending-update notification.
     * themeDownloads and themeQueue are guarded by separate locks.
     */
    public void addThemeDownload(Downloader.DownloadInfo downloadInfo) {
        // Under this lock the download is recorded and handed to the incremental manager, its
        // enabled mark is cleared so the next recheck skips it, and the pending notification is
        // removed.
        synchronized (themeDownloads) {
            themeDownloads.add(downloadInfo);
            markThemeDownloading(downloadInfo);
            database.setThemeEnabled(downloadInfo.packageName, false);
            
            themeNotifier.cancelNotification(500);
        }
        
         DownloadTask task = downloadInfo.getTaskInfo();
         // The queue is rebuilt from a copy without the finished task because updateThemeQueue
         // clears themeQueue before refilling it; an empty remainder cancels the notification,
         // otherwise it is shown again for the rest. The nested synchronized in updateThemeQueue
         // reenters this same lock.
         synchronized (themeQueue) {
         if (themeQueue.contains(task)) {
             Set<DownloadTask> nonSpareTasks = new HashSet();
             nonSpareTasks.addAll(themeQueue);
             nonSpareTasks.remove(task);     
             updateThemeQueue(nonSpareTasks);
         }
         }
    }
    
    private void markThemeDownloading(Downloader.DownloadInfo download) {
        CustomizeCenterApplication.getUpdateIncrementalManager()
                .addDownload(download.getTaskInfo());
    }
    
    /**
     * Replaces the queue with the given tasks not yet flagged as downloaded and shows one
     * notification naming every given task; for example tasks A and B with B flagged leave A
     * queued and show both names with count 2. If all are flagged nothing is shown, and null or
     * empty input cancels the notification.
     */
    private void updateThemeQueue(Set<DownloadTask> tasks) {
        if (tasks != null && tasks.size() >= 1) {
            synchronized (themeQueue) {
                if (themeQueue.size() > 0) {
                    themeQueue.clear();
                }
    
                StringBuilder messages = new StringBuilder();    
                for (DownloadTask updateTask : tasks) {
                    if (!isThemeDownloaded(updateTask)) {
                        themeQueue.add(updateTask);
                    }
                    
                    messages.append(updateTask.getName() + separator);
                }
                
                if (themeQueue.size() > 0) {
                    // Cuts the trailing separator; the builder always ends with one when the queue
                    // is non-empty.
                    messages.delete(messages.lastIndexOf(separator), messages.length());
                    themeNotifier.showThemeUpdatesNotification(messages.toString(), tasks.size());
                }
            }
        } else {
            themeNotifier.cancelNotification(500);
        }
    }
    
    private boolean isThemeDownloaded(DownloadTask taskInfo) {
        // True once clearThemeDownloads has flagged this package at this version, which keeps it
        // out of later queues.
        return database.hasThemeWithFlag(taskInfo.getPackageName(), taskInfo.getVersionCode());
    }

    public void clearThemeDownloads() {
        // Flags every queued theme at its queued version so later updateThemeQueue calls skip it;
        // the queue keeps its entries.
        synchronized (themeQueue) {
            for (DownloadTask task : themeQueue) {
                database.setThemeFlag(task.getPackageName(), task.getVersionCode());
            }
        }
    }
    
    public void removeQueuedThemes() {
        // Empties the finished-download list; the queue and database flags are untouched.
        synchronized (themeDownloads) {
            themeDownloads.clear();
        }
    }

    /** Font Updates  */
    
    public void checkFontUpdates() {
        // Mirrors checkThemeUpdates for fonts, with no spare filtering and no statistics event.
        if (AppConfig.getInstance().checkUpdateEnabled) {
            CustomizeCenterApplication.executorService.execute(new Runnable() {
                public void run() {
                    Set<DownloadTask> updates = queryFontUpdates(true);
                    if (isNotifyUpdates()) {
                        updateFontQueue(updates);
                    }

                    // A null result, given when no font is stored, leaves active marks as they
                    // are, while an empty set still clears them all.
                    if (updates != null) {
                        database.disableAllFonts();
                        if (updates.size() > 0) {
                            for (DownloadTask task : updates) {
                                database.setFontActive(task.getPackageName(), true);
                            }
                            
                            if (isWifiAutoUpdate() && NetworkUtils.isWifiConnected(context)) {
                                downloadFonts(updates);
                            }
                        }
                    }
                }
            });
        }
    }
    
    public Set<DownloadTask> queryFontUpdates(boolean isManual) {
        // true checks all non-system fonts, false only fonts marked active by an earlier check;
        // unlike the theme side it returns null, not an empty set, when the stored list is empty,
        // and it batches in the same 30-entry scheme.
        List<FontEntity> fontEntities;
        if (isManual) {
        	fontEntities = database.getNonSystemFonts();
        } else {
        	fontEntities = database.getActiveFonts();
        }

        if (fontEntities.size() == 0) {
            return null;
        }
        
        Set<DownloadTask> updates = new HashSet();
        try {
            JSONArray checkInfos = new JSONArray();
            int i = 1;
            for (FontEntity font : fontEntities) {
            	// The system font is skipped and does not count towards the batch.
            	if (TextUtils.equals("com.meizu.font.system", font.getIdentifier())) continue;
                JSONObject checkInfo = new JSONObject();
                checkInfo.put("identifier", font.getIdentifier());
                checkInfo.put("version_code", font.getVersionCode());
                checkInfos.put(checkInfo);
                
                if (i == BATCH_SIZE) {
                    updates.addAll(fetchFontUpdates(checkInfos));
                    
                    checkInfos = new JSONArray();
                    i = 1;
                } else {
                    i++;
                }
            }
            
            if (checkInfos.length() > 0) {
                Set<DownloadTask> temps = fetchFontUpdates(checkInfos);
                if (temps != null && temps.size() > 0) {
                    updates.addAll(temps);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return updates;
    }

    public void checkFontUpdatesSilently() {
        // Counterpart of reportThemeUpdates: downloads updates for active fonts without
        // notifications or Wi-Fi checks.
        if (AppConfig.getInstance().checkUpdateEnabled) {
            CustomizeCenterApplication.executorService.execute(new Runnable() {
                public void run() {
                    Set<DownloadTask> infos = queryFontUpdates(false);
                    if (infos != null && infos.size() > 0) {
                        downloadFonts(infos);
                    }
                }
            });
        }
    }

    private void downloadFonts(Set<DownloadTask> infos) {
        // Cancels the pending font notification, then starts each download; infos must be
        // non-null, which both callers check.
        fontNotifier.cancelNotification(2600);
        for (DownloadTask info : infos) {
            fontDownloader.download(info, null, null); 
        }
    }
    
    private void refreshFontNotification() {
        // Names every font in fontDownloads with their count, trimming the last two characters to
        // drop the final ", "; addFontDownload calls it while already holding this reentrant lock.
        synchronized (fontDownloads) {
            StringBuilder builder = new StringBuilder();
            for (Downloader.DownloadInfo download : fontDownloads) {
                builder.append(download.name + ", ");
            }
            if (builder.length() >= 2) {
                builder.delete(builder.length() - 2, builder.length());
            }
            
            fontNotifier.showFontUpdateCompleteNotification(builder.toString(), fontDownloads.size());
        }
    }

    public void addFontDownload(Downloader.DownloadInfo downloadInfo) {
        // Records the finished font, refreshes the completion notification with all fonts finished
        // so far, clears its active mark and then cancels the pending-update notification.
        synchronized (fontDownloads) {
            fontDownloads.add(downloadInfo);
            refreshFontNotification();
            database.setFontActive(downloadInfo.packageName, false);
            fontNotifier.cancelNotification(2600);
        }
        
        DownloadTask task = downloadInfo.getTaskInfo();
        synchronized (fontQueue) {
        // Copies the queue without the finished task because updateFontQueue clears fontQueue
        // before refilling it.
        if (fontQueue.contains(task)) {
            Set<DownloadTask> nonSpareTasks = new HashSet();
            nonSpareTasks.addAll(fontQueue);
            nonSpareTasks.remove(task);     
            updateFontQueue(nonSpareTasks);
        }
        }
    }
    
    private void updateFontQueue(Set<DownloadTask> tasks) {
        // Same rules as updateThemeQueue, using the font flag and font notifications.
        if (tasks != null && tasks.size() >= 1) {
            synchronized (fontQueue) {
                if (fontQueue.size() > 0) {
                    fontQueue.clear();
                }
    
                StringBuilder messages = new StringBuilder();    
                for (DownloadTask updateTask : tasks) {
                    if (!isFontDownloaded(updateTask)) {
                        fontQueue.add(updateTask);
                    }
                    
                    messages.append(updateTask.getName() + separator);
                }
                
                if (fontQueue.size() > 0) {
                    messages.delete(messages.lastIndexOf(separator), messages.length());
                    fontNotifier.showFontUpdatesNotification(messages.toString(), tasks.size());
                }
            }
        } else {
            fontNotifier.cancelNotification(2600);
        }
    }
    
    private boolean isFontDownloaded(DownloadTask taskInfo) {
        // True once removeQueuedFonts has written the value for this font at this version.
        return database.hasFontWithFlag(taskInfo.getPackageName(), taskInfo.getVersionCode());
    }
    
    public void removeQueuedFonts() {
        // Writes a database value for each queued font at its queued version, which
        // isFontDownloaded then reports, so later updateFontQueue calls skip them; the queue keeps
        // its entries.
        synchronized (fontQueue) {
            for (DownloadTask task : fontQueue) {
                database.setFontValue(task.getPackageName(), task.getVersionCode());
            }
        }
    }

    public void clearFontDownloads() {
        // Empties the list that refreshFontNotification names.
        synchronized (fontDownloads) {
            fontDownloads.clear();
        }
    }

    public Set<DownloadTask> fetchFontUpdates(JSONArray checkInfos) {
        // Same blocking request and response handling as fetchThemeUpdates, against the font check
        // URL.
        RequestFuture<String> future = RequestFuture.newFuture();
        Set<DownloadTask> taskInfos = null;
        CustomizeRequest request = new CustomizeRequest(buildFontCheckUrl(checkInfos), future, future, null) {
                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        try {
                            String encoding = "UTF-8";
                            String str = new String(response.data, encoding);
                            return Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
                        } catch (UnsupportedEncodingException e) {
                            return Response.error(new ParseError(e));
                        }
                    }
                };
        CustomizeCenterApplication.getInstance().addRequest(request);

        try {
            String rawString = future.get();
            Logger.debug("UpdateManager", rawString);
            
            int responseCode = JsonParser.getCode(rawString);
            switch (responseCode) {
            case 200:
                taskInfos = parseFontUpdates(JsonParser.getValue(rawString));
                break;
            case 300:
                String url = JsonParser.getRedirect(rawString);
                taskInfos = refetchFontUpdates(url, checkInfos);
                break;
            default:
                Logger.error("UpdateManager", "responseCode:" + responseCode + "  |ErrorMessage:" + JsonParser.getMessage(rawString));
                break;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            taskInfos = null;
        } catch (ExecutionException e) {
            e.printStackTrace();
            taskInfos = null;
        }
        
        return taskInfos == null ? new HashSet<DownloadTask>() : taskInfos; 
    }
         
    public String buildFontCheckUrl(JSONArray checkInfos) {
        LinkedList<BasicNameValuePair> params = FontRequestParams
                .buildCheckParams(context, checkInfos.toString());
        // The URL comes from the FONT_CHECK_UPDATE_URL_KEY preference, which refetchFontUpdates
        // overwrites on a redirect.
        return UrlBuilder.buildUrl(true, PrefUtil.getString(
                        context, "FONT_CHECK_UPDATE_URL_KEY"), params);
    }
    
    private Set<DownloadTask> refetchFontUpdates(String url, JSONArray checkInfos) { 
        // Same single-retry redirect rule as refetchThemeUpdates.
        Set<DownloadTask> taskInfos = null;
        if (!TextUtils.isEmpty(url)) {
            if (!url.equals(PrefUtil.getString(context, "FONT_CHECK_UPDATE_URL_KEY"))) {
                PrefUtil.putString(context, "FONT_CHECK_UPDATE_URL_KEY", url);
                taskInfos = fetchFontUpdates(checkInfos);
            }
        }
        
        return taskInfos;
    }
    
    private Set<DownloadTask> parseFontUpdates(String rawString) {
        // Each font entry gives one full-package task keyed by identifier, with download type 3
        // and operate 2; is_latest_version is read with optInt here, while a missing identifier
        // throws and discards the whole reply.
        if(TextUtils.isEmpty(rawString)) {
            return null;
        }
       
        Set<DownloadTask> taskInfos;
        try {
            JSONArray jsonArray = new JSONArray(rawString);
            if(jsonArray == null) {
                return null;
            }

            taskInfos = new HashSet();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = (JSONObject) jsonArray.get(i);
                if (json == null || JsonParser.optInt(json, "is_latest_version") != 0) {
                    continue;
                }
                String identifier = json.getString("identifier");
                if (!database.hasFont(identifier)) continue;
                if (fontDownloader.isDownloading(identifier)) {
                    continue;
                }
                
                DownloadTask taskInfo = new DownloadTask();
                taskInfo.setPackageName(identifier);
                taskInfo.setName(JsonParser.optCleanString(json, "name"));
                taskInfo.setVersionCode(JsonParser.optInt(json, "version_code"));
                taskInfo.setUrl(JsonParser.optCleanString(json, "software_file"));
                taskInfo.setDownloadType(3);
                taskInfo.setSize(JsonParser.optLong(json, "size"));
                taskInfo.setMobileNet(NetworkUtils.isMobileConnected(context));
                taskInfo.setOperate(2);
                taskInfos.add(taskInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return taskInfos;
    }
    
    /** Saved Time */
    
    private void saveCheckTime(long lastCheckTime) {
    	// Keeps the field and the preference equal; apply writes asynchronously, and
    	// startPeriodicCheck on this instance reads the field.
    	this.lastCheckTime = lastCheckTime;
        prefs.edit().putLong("last_checkupdate_time", lastCheckTime).apply();
    }

    private void scheduleAlarm(long triggerAtTime) {
        // Request code 1 with FLAG_UPDATE_CURRENT gives the same PendingIntent on each call, so
        // cancel removes the earlier alarm and one CHECK_UPDATE broadcast stays pending. RTC does
        // not wake the device, and the alarm fires once, being set again only when
        // startPeriodicCheck next runs.
        PendingIntent intent = PendingIntent.getBroadcast(context, 1, new Intent("com.meizu.customizecenterservice.download.CHECK_UPDATE"),
                        PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(intent);
        alarmManager.set(AlarmManager.RTC, triggerAtTime, intent);
    }
    
    /** Notification */
        
    private void cancelNotifications() {
    	// Removes both pending-update notifications, theme and font.
    	themeNotifier.cancelNotification(500);
    	fontNotifier.cancelNotification(2600);
    }

    /**
     * Checks on start when the interval has passed, as the constructor does.
     */
    public void init() {
        // Also moves the alarm ahead even when no check is due.
        startPeriodicCheck();
    }

    /**
     * A finished update download (operate 2): a full theme or font package is registered as
     * downloaded. Patches are finished by UpdateIncrementalManager once applied.
     */
    public void handleDownloaded(Downloader.DownloadInfo downloadInfo) {
        // Type 0 goes to the theme path and 3 to the font path; any other type is ignored.
        if (downloadInfo.type == 0) {
            addThemeDownload(downloadInfo);
        } else if (downloadInfo.type == 3) {
            addFontDownload(downloadInfo);
        }
    }

    /** Preferences  */

    public void setWifiAutoUpdate(boolean enabled) {
        // Read by checkThemeUpdates and checkFontUpdates; off by default.
        prefs.edit().putBoolean("wifi_auto_update", enabled).apply();
    }

    public void setNotifyUpdates(boolean enabled) {
        // On by default; when off, checks still mark and may download updates but leave the queues
        // and notifications untouched.
        prefs.edit().putBoolean("notify_updates", enabled).apply();
    }
    
    private boolean isWifiAutoUpdate() {
        return prefs.getBoolean("wifi_auto_update", false);
    }

    private boolean isNotifyUpdates() {
        return prefs.getBoolean("notify_updates", true);
    }
}
