/*
 * Starts plain file downloads for web pages through the system's download manager and reports
 * their progress back to the page as JavaScript calls. One shared instance keeps a map from each
 * file address to its download id. downloadFile fills the map and cancelFileDownload empties it,
 * and queryStatus reads it to build the status array. Two sources call updateFileDownloadStatus: a
 * content observer on the downloads table, and a receiver for finished downloads. Each must be
 * registered while the page shows and unregistered when it goes. Without a callback set, status
 * updates are dropped.
 */
package com.meizu.customizecenter.common.html5;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meizu.customizecenter.common.download.request.DownloadsContract;
import com.meizu.customizecenter.interfaces.IWebViewLoadUrlCallback;
import com.meizu.customizecenter.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain files web pages download through the system's download manager, into the public
 * Download folder. While a page shows, it hears the state of its files through
 * notifyFileDownloadStatus, as a JSON array of {"url", "id", "status", "downloaded", "total"};
 * status is the download manager's.
 */
public class Html5Manager {
    private static final String TAG = "Html5Manager";
    /**
     * Created lazily by the synchronized getInstance and shared by every page.
     */
    private static Html5Manager instance;

    /**
     * The application context when one exists, so the shared instance does not hold on to an
     * activity.
     */
    private final Context context;
    private final DownloadManager downloadManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Download ids by file address, for the files started here. */
    private final Map<String, Long> downloads = new HashMap<String, Long>();
    private IWebViewLoadUrlCallback webViewLoadUrlCallback;
    private ContentObserver progressObserver;
    private BroadcastReceiver completeReceiver;

    private Html5Manager(Context context) {
        this.context = context;
        this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Synchronized so two first calls on different threads cannot create two instances. Any later
     * context argument is ignored.
     */
    public static synchronized Html5Manager getInstance(Context context) {
        if (instance == null) {
            instance = new Html5Manager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void setWebViewLoadUrlCallback(IWebViewLoadUrlCallback callback) {
        webViewLoadUrlCallback = callback;
    }

    /**
     * Starts downloading the file described by the JSON: "url", and optionally "file_name" and
     * "title". A file already downloading is not started twice.
     *
     * @return the download's id, or -1 when the JSON names no file
     */
    public long downloadFile(String fileJson) {
        String url;
        String fileName;
        String title;
        try {
            JSONObject json = new JSONObject(fileJson);
            url = json.optString("url");
            fileName = json.optString("file_name");
            title = json.optString("title");
        } catch (JSONException | NullPointerException e) {
            // A failed parse and a missing "url" both end here. optString gives "" for an absent
            // key, so the empty check below also catches that.
            return -1;
        }
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        Long running;
        synchronized (downloads) {
            running = downloads.get(url);
        }
        // The stored id only blocks a new download while the manager still lists it as pending,
        // running or paused. A finished, failed or removed download of the same address is started
        // again, and its new id replaces the old one in the map.
        if (running != null && isActive(running)) {
            return running;
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = Uri.parse(url).getLastPathSegment();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(TextUtils.isEmpty(title) ? fileName : title);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        if (!TextUtils.isEmpty(fileName)) {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        }
        long id = downloadManager.enqueue(request);
        synchronized (downloads) {
            downloads.put(url, id);
        }
        return id;
    }

    private boolean isActive(long id) {
        // The status filter is a bitmask of the three unfinished states, so the cursor has a row
        // only if this id is in one of them.
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id).setFilterByStatus(
                DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PAUSED));
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public void cancelFileDownload(String url) {
        Long id;
        synchronized (downloads) {
            // The entry is dropped before the report below, so the page's next status array no
            // longer lists the cancelled file.
            id = downloads.remove(url);
        }
        if (id != null) {
            downloadManager.remove(id);
            updateFileDownloadStatus();
        }
    }

    /**
     * Sends the page the state of every file it downloads.
     */
    public void updateFileDownloadStatus() {
        // Read once into a local, so a callback cleared on another thread cannot be null when the
        // posted task runs.
        final IWebViewLoadUrlCallback callback = webViewLoadUrlCallback;
        if (callback == null) {
            return;
        }
        final String status = queryStatus().toString();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The status array goes to the page as a quoted JavaScript string literal, so the
                // page must parse it itself. The call is posted to the main thread because web
                // views must be driven from it.
                callback.onLoadUrl("javascript:notifyFileDownloadStatus(" + JSONObject.quote(status) + ")");
            }
        });
    }

    JSONArray queryStatus() {
        JSONArray array = new JSONArray();
        // The map is inverted under the lock into a snapshot, so the id in each cursor row leads
        // back to its address, and the query below runs without holding the lock.
        Map<Long, String> urls = new HashMap<Long, String>();
        synchronized (downloads) {
            for (Map.Entry<String, Long> entry : downloads.entrySet()) {
                urls.put(entry.getValue(), entry.getKey());
            }
        }
        if (urls.isEmpty()) {
            return array;
        }
        long[] ids = new long[urls.size()];
        int i = 0;
        for (Long id : urls.keySet()) {
            ids[i++] = id;
        }
        // Only ids the manager still knows produce rows. A download removed outside this class
        // simply does not appear in the array.
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(ids));
        if (cursor == null) {
            return array;
        }
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                JSONObject file = new JSONObject();
                file.put("url", urls.get(id));
                file.put("id", id);
                file.put("status", cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)));
                file.put("downloaded", cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)));
                file.put("total", cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)));
                array.put(file);
            }
        } catch (JSONException e) {
            // A JSON error ends the loop, and the array built up to that row is still returned.
            Logger.error(TAG, e.getMessage());
        } finally {
            cursor.close();
        }
        return array;
    }

    /**
     * Follows the progress of the downloads while the page shows.
     */
    public void registerDownloadListener() {
        // The null check means repeated calls register only one observer.
        if (progressObserver == null) {
            progressObserver = new ContentObserver(mainHandler) {
                @Override
                public void onChange(boolean selfChange) {
                    updateFileDownloadStatus();
                }
            };
            // Descendants are included, so a change to any single download's row triggers a full
            // re-query of every tracked file.
            context.getContentResolver().registerContentObserver(DownloadsContract.Downloads.CONTENT_URI, true, progressObserver);
        }
    }

    public void unregisterDownloadListener() {
        if (progressObserver != null) {
            context.getContentResolver().unregisterContentObserver(progressObserver);
            progressObserver = null;
        }
    }

    /**
     * Hears the downloads that end while the page shows.
     */
    public void registerDownloadReceiver() {
        // As with the observer, only the first call registers; unregisterDownloadReceiver clears
        // the field so a later call can register again.
        if (completeReceiver == null) {
            completeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    updateFileDownloadStatus();
                }
            };
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // The download manager sends this from another app.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(completeReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(completeReceiver, filter);
            }
        }
    }

    public void unregisterDownloadReceiver() {
        if (completeReceiver != null) {
            context.unregisterReceiver(completeReceiver);
            completeReceiver = null;
        }
    }
}
