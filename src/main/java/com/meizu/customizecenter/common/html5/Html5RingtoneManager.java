/*
 * Sets the device's default sounds from ringtones chosen on a web page, and opens ring-back tone
 * orders. setRingtone looks the id up among the downloaded ringtones and downloads the file when
 * it is missing. apply then has the media scanner give the file a content address before each
 * chosen sound type is set. Results reach the page through notifyResult, which posts the
 * javascript call to the main thread using whichever callback is set at that moment. One instance
 * serves the whole app.
 */
package com.meizu.customizecenter.common.html5;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.download.DownloadTask;
import com.meizu.customizecenter.common.download.DownloadTaskListener;
import com.meizu.customizecenter.common.ringtone.RingtoneFileNames;
import com.meizu.customizecenter.interfaces.IWebViewLoadUrlCallback;
import com.meizu.customizecenter.model.ringtone.RingtoneInfo;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.NetworkUtils;
import com.meizu.customizecenter.util.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets ringtones for web pages. A ringtone is given as JSON: id, name, file_url, set_type (the
 * sounds to set, RingtoneManager's TYPE_RINGTONE 1, TYPE_NOTIFICATION 2, TYPE_ALARM 4, combined).
 * A ringtone not downloaded yet is downloaded first. The page's notifyRingtoneResult gets
 * {"id", "result"}: 0 set, 1 failed.
 */
public class Html5RingtoneManager {
    private static final String TAG = "Html5RingtoneManager";
    /**
     * These are the download states the listener acts on; any other state is ignored and leaves
     * the listener registered.
     */
    private static final int DOWNLOAD_DONE = 5;
    private static final int DOWNLOAD_FAILED = 6;
    private static final int DOWNLOAD_NO_SPACE = 7;
    private static Html5RingtoneManager instance;

    private final Context context;
    /**
     * The media scanner calls back on a background thread, so notifyResult posts through this
     * handler to drive the web view from the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IWebViewLoadUrlCallback webViewLoadUrlCallback;

    private Html5RingtoneManager(Context context) {
        this.context = context;
    }

    public static synchronized Html5RingtoneManager getInstance() {
        if (instance == null) {
            // The application object serves as context, so the single instance keeps no activity
            // alive.
            instance = new Html5RingtoneManager(CustomizeCenterApplication.getInstance());
        }
        return instance;
    }

    public void setWebViewLoadUrlCallback(IWebViewLoadUrlCallback callback) {
        webViewLoadUrlCallback = callback;
    }

    public void setRingtone(Activity activity, String ringtoneJson, String activityId) {
        final JSONObject json;
        try {
            json = new JSONObject(ringtoneJson);
        } catch (JSONException | NullPointerException e) {
            return;
        }
        final long id = json.optLong("id");
        // A missing set_type defaults to 1, the ringtone alone; for example, set_type 5 sets the
        // ringtone and the alarm (1|4).
        final int setType = json.optInt("set_type", RingtoneManager.TYPE_RINGTONE);
        // A ringtone that is already downloaded skips the download. The match uses ids parsed from
        // file names, so files not named by buildFileName never match.
        String path = findDownloaded(id);
        if (path != null) {
            apply(id, path, setType);
            return;
        }
        // The file name doubles as the task key that the listener compares with each reported
        // packageName, so only this task's events are handled. For example, name "Rain" and id 42
        // give "Rain-42".
        final String fileName = RingtoneFileNames.buildFileName(json.optString("name"), id);
        DownloadTask task = new DownloadTask(id, fileName, fileName, json.optString("file_url"), 0,
                SystemUtils.getOsVersion(), 2, null, 0, 0, NetworkUtils.getNetworkType(context), 0, null,
                TextUtils.isEmpty(activityId) ? TAG : activityId);
        CustomizeCenterApplication.getDownloadHelper().download(task, null, new DownloadTaskListener() {
            @Override
            public void onStateChanged(int downloadType, String packageName, int state, double speed, int progress) {
                if (!TextUtils.equals(packageName, fileName)) {
                    return;
                }
                if (state == DOWNLOAD_DONE) {
                    // Removing the listener on a final state keeps it from hearing later events
                    // for the same name.
                    CustomizeCenterApplication.getDownloadHelper().removeTaskListener(fileName, this);
                    // After the download the file is looked up again by id; if the local list does
                    // not yield it, the page gets 1.
                    String downloaded = findDownloaded(id);
                    if (downloaded != null) {
                        apply(id, downloaded, setType);
                    } else {
                        notifyResult(id, 1);
                    }
                } else if (state == DOWNLOAD_FAILED || state == DOWNLOAD_NO_SPACE) {
                    CustomizeCenterApplication.getDownloadHelper().removeTaskListener(fileName, this);
                    notifyResult(id, 1);
                }
            }
        });
    }

    /**
     * Orders the ringtone as the ring-back tone callers hear, through the address its JSON gives
     * ("uri"), which the operator's page or service opens.
     */
    public void callBackRingtone(String ringtoneJson) {
        String uri;
        long id;
        try {
            JSONObject json = new JSONObject(ringtoneJson);
            uri = json.optString("uri");
            id = json.optLong("id");
        } catch (JSONException | NullPointerException e) {
            return;
        }
        // A missing address fails at once, without starting anything.
        if (TextUtils.isEmpty(uri)) {
            notifyResult(id, 1);
            return;
        }
        // NEW_TASK is needed because the context is the application, not an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            // Here 0 means only that some app opened the address.
            notifyResult(id, 0);
        } catch (ActivityNotFoundException e) {
            notifyResult(id, 1);
        }
    }

    private static String findDownloaded(long id) {
        // The directory is listed again on each call, newest first, so the first match is the
        // newest file with that id.
        for (RingtoneInfo ringtone : CustomizeCenterApplication.getRingtoneManager().getLocalRingtones()) {
            if (ringtone.getId() == id) {
                return ringtone.getFilePath();
            }
        }
        return null;
    }

    /**
     * The media library gives the file its address first; the sounds are then set to it.
     */
    private void apply(final long id, String path, final int setType) {
        // Setting a default sound takes the media store's content address rather than the file
        // path; a null uri from the scan reports 1.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String scannedPath, Uri uri) {
                int result = 1;
                if (uri != null) {
                    try {
                        for (int type : new int[]{RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION,
                                RingtoneManager.TYPE_ALARM}) {
                            // Each bit of setType is tested on its own; for example, 3 sets the
                            // ringtone and notification but leaves the alarm.
                            if ((setType & type) != 0) {
                                RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
                            }
                        }
                        result = 0;
                    } catch (SecurityException e) {
                        Logger.error(TAG, "not allowed to set ringtone: " + e.getMessage());
                    }
                }
                notifyResult(id, result);
            }
        });
    }

    private void notifyResult(final long id, final int result) {
        // The callback is read once, so the posted call goes to the one current now; without a
        // callback the result is dropped.
        final IWebViewLoadUrlCallback callback = webViewLoadUrlCallback;
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoadUrl("javascript:notifyRingtoneResult({\"id\":" + id + ",\"result\":" + result + "})");
            }
        });
    }
}
