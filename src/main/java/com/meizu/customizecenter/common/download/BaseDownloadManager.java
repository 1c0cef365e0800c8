package com.meizu.customizecenter.common.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.dao.DownloadEntity;
import com.meizu.customizecenter.common.theme.common.converter.DaoConverter;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.PrefUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import meizu.sdk.compaign.CampaignTask;

import org.apache.http.message.BasicNameValuePair;

/**
 * Hands the downloads of one kind to the Downloader and follows them: it keeps the unfinished
 * ones by package, tells the listeners of each package, and lets the subclass post its
 * notifications and finish its downloads.
 */
public abstract class BaseDownloadManager implements Downloader.DownloadListener {
    protected Context context;
    protected Downloader downloader;
    protected SharedPreferences preferences;
    /**
     * Downloads submitted and not yet finished, by package.
     */
    protected final Map<String, Downloader.DownloadInfo> downloadTasks = new ConcurrentHashMap<String, Downloader.DownloadInfo>();
    /**
     * Downloads finished since downloadTasks was last empty; the progress total counts them as
     * fully read.
     */
    protected final Map<String, Downloader.DownloadInfo> runningTasks = new ConcurrentHashMap<String, Downloader.DownloadInfo>();
    private final Map<String, List<DownloadTaskListener>> listeners = new ConcurrentHashMap<String, List<DownloadTaskListener>>();

    /**
     * Posts the progress notification of every download after info changed.
     */
    protected abstract void updateNotification(Downloader.DownloadInfo info);

    /**
     * Takes the progress notification away once nothing downloads.
     */
    protected abstract void notifyEmpty(Downloader.DownloadInfo info);

    /**
     * Finishes info once its download has ended.
     */
    protected abstract void onTaskReady(Downloader.DownloadInfo info);

    /**
     * The preference key of the path that gives a file's download address.
     */
    protected abstract String getUrlKey();

    protected abstract LinkedList<BasicNameValuePair> createRequestParams(long id);

    /**
     * Starts downloading task. The listener, when given, hears this package from now on.
     *
     * @return false when the task cannot be downloaded (no package or address)
     */
    public boolean download(DownloadTask task, CampaignTask campaignTask, DownloadTaskListener listener) {
        if (task == null) {
            return false;
        }
        if (listener != null) {
            addTaskListener(task.getPackageName(), listener);
        }
        Downloader.DownloadInfo info = new Downloader.DownloadInfo(task, this);
        info.setCampaignTask(campaignTask);
        return submit(info);
    }

    /**
     * Downloads a task saved before: a stored address may have expired, so a task with a server
     * id first asks for a fresh one and keeps the stored address when none comes.
     */
    public boolean resumeDownload(DownloadTask task, CampaignTask campaignTask, DownloadTaskListener listener) {
        if (task != null && task.getId() > 0) {
            String url = requestDownloadUrl(task.getId(), task.getMzos());
            if (!TextUtils.isEmpty(url)) {
                task.setUrl(url);
            }
        }
        return download(task, campaignTask, listener);
    }

    /**
     * Stops the package's download. Its partial file stays, so downloading it again goes on from
     * there.
     */
    public void pause(String packageName) {
        Downloader.DownloadInfo info = packageName == null ? null : downloadTasks.get(packageName);
        if (info != null) {
            info.operate = 1;
            downloader.submit(info);
        }
    }

    public boolean isDownloading(String packageName) {
        return packageName != null && downloadTasks.containsKey(packageName);
    }

    /**
     * The state of the package's unfinished download, as DownloadTaskListener numbers it, or -1
     * when it has none.
     */
    public int getStatus(String packageName) {
        Downloader.DownloadInfo info = packageName == null ? null : downloadTasks.get(packageName);
        return info == null ? -1 : info.state;
    }

    public void addTaskListener(String packageName, DownloadTaskListener listener) {
        if (packageName == null || listener == null) {
            return;
        }
        synchronized (listeners) {
            List<DownloadTaskListener> list = listeners.get(packageName);
            if (list == null) {
                list = new CopyOnWriteArrayList<DownloadTaskListener>();
                listeners.put(packageName, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void removeTaskListener(String packageName, DownloadTaskListener listener) {
        if (packageName == null) {
            return;
        }
        synchronized (listeners) {
            List<DownloadTaskListener> list = listeners.get(packageName);
            if (list != null) {
                list.remove(listener);
                if (list.isEmpty()) {
                    listeners.remove(packageName);
                }
            }
        }
    }

    /**
     * Saved downloads of the given type changed in the database: the ones not yet downloading
     * start.
     */
    public void notifyStatus(int type) {
        loadTasks(type);
    }

    /**
     * Starts the saved downloads of the given type. A stored spare package (its key still ends in
     * "_spare") stays stored; once the database renames it to its package it downloads as an
     * update of that package.
     */
    protected void loadTasks(int type) {
        List<DownloadEntity> entities = CustomizeCenterApplication.getDatabaseHelper().getDownloadTasksByType(type);
        if (entities == null) {
            return;
        }
        for (DownloadEntity entity : entities) {
            String key = entity.getKey();
            if (TextUtils.isEmpty(key) || key.endsWith("_spare") || downloadTasks.containsKey(key)) {
                continue;
            }
            Downloader.DownloadInfo info = new Downloader.DownloadInfo(entity, this);
            info.packageName = key;
            if (info.operate == 4) {
                info.operate = 2;
            }
            submit(info);
        }
    }

    /**
     * Asks the server for the download address of item id. Null when there is no such path, it is
     * not known yet, or the server gives no address. Blocks; call it off the main thread.
     */
    protected String requestDownloadUrl(long id, int mzos) {
        String key = getUrlKey();
        String path = key == null ? null : PrefUtil.getString(context, key);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String result = DaoConverter.requestString(context, UrlBuilder.buildUrl(true, path), null, createRequestParams(id), mzos);
        if (TextUtils.isEmpty(result) || JsonParser.getCode(result) != 200) {
            return null;
        }
        return JsonParser.getDownloadUrl(JsonParser.getValue(result));
    }

    private boolean submit(Downloader.DownloadInfo info) {
        if (TextUtils.isEmpty(info.packageName)) {
            return false;
        }
        downloadTasks.put(info.packageName, info);
        if (!downloader.submit(info)) {
            downloadTasks.remove(info.packageName);
            return false;
        }
        return true;
    }

    /**
     * Called by the Downloader, on its threads, whenever a download of this manager changes.
     */
    @Override
    public void onStateChanged(Downloader.DownloadInfo info) {
        switch (info.state) {
            case 5:
                downloadTasks.remove(info.packageName);
                runningTasks.put(info.packageName, info);
                break;
            case 3:
            case 6:
            case 7:
                downloadTasks.remove(info.packageName);
                break;
            default:
                break;
        }
        updateNotification(info);
        onTaskReady(info);
        List<DownloadTaskListener> list = listeners.get(info.packageName);
        if (list != null) {
            for (DownloadTaskListener listener : list) {
                listener.onStateChanged(info.type, info.packageName, info.state, info.speed, info.progress);
            }
        }
    }
}
