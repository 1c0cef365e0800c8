/*
 * Asks the update server whether a newer build of this app exists and passes the answer to a
 * CheckListener. checkUpdate does the blocking work in order: an optional sleep, the interval gate
 * kept in CheckTimer, a network check, then the GET and its parse. It returns null on any failure.
 * handleResult and handleFailure report the outcome to the listener. Only a successful answer
 * stores the check time, so failed attempts do not start a new interval.
 */
package com.meizu.update.check;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.meizu.update.UpdateInfo;
import com.meizu.update.UpdateManager;
import com.meizu.update.component.CheckListener;
import com.meizu.update.util.HttpLoader;
import com.meizu.update.util.Logger;
import com.meizu.update.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * Asks the update server about the app:
 * GET &lt;server&gt;/check?package_name=&amp;version_code=, answered with
 * {"code":200,"value":{"exists_update","version_name","description","url","size"}}.
 */
public class UpdateCheckTask {
    /** Check type under which app checks keep their interval in CheckTimer. */
    public static final int CHECK_TYPE_APP = -1;

    private final Context context;
    private final CheckListener listener;
    private final long delay;

    /**
     * @param delay milliseconds to wait before asking; 0 or less asks at once
     */
    public UpdateCheckTask(Context context, CheckListener listener, long delay) {
        // Keeping the application context means the task holds no reference to the caller's
        // activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.delay = delay;
    }

    /**
     * Null when the server cannot be asked. Without force, a check inside the interval answers
     * that there is no update without asking.
     */
    public UpdateInfo checkUpdate(boolean force) {
        // The sleep blocks the calling thread; an interrupt during it ends the check with null, as
        // a failure.
        if (delay > 0) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                return null;
            }
        }
        // A skipped check returns an empty UpdateInfo instead of null, so it does not read as a
        // failure.
        if (!force && !CheckTimer.isIntervalPassed(context, CHECK_TYPE_APP)) {
            return new UpdateInfo();
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Logger.warn("request check no network!");
            return null;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The package name is URL-encoded; versionCode is an int and goes in as plain digits.
            String body = HttpLoader.get(UpdateManager.SERVER_URL + "/check?package_name="
                    + URLEncoder.encode(context.getPackageName(), "UTF-8") + "&version_code=" + packageInfo.versionCode);
            JSONObject answer = new JSONObject(body);
            // optInt gives 0 when "code" is missing, so an answer without it also counts as
            // failed.
            if (answer.optInt("code") != 200) {
                return null;
            }
            JSONObject value = answer.optJSONObject("value");
            UpdateInfo info = new UpdateInfo();
            // Without "value" the info keeps its defaults, yet the check still counts as done.
            // Missing keys inside it read as "" for strings, false for the flag and 0 for the
            // size.
            if (value != null) {
                info.mExistsUpdate = value.optBoolean("exists_update");
                info.mVersionName = value.optString("version_name");
                info.mVersionDesc = value.optString("description");
                info.mUpdateUrl = value.optString("url");
                info.mSize = value.optLong("size");
            }
            // The time is saved only here, after a 200 answer, so a later check inside the
            // interval is skipped.
            CheckTimer.saveCheckTime(context, CHECK_TYPE_APP);
            return info;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn("own package not found");
        } catch (IOException e) {
            Logger.warn("update check failed: " + e.getMessage());
        } catch (JSONException e) {
            Logger.warn("update check answer unreadable: " + e.getMessage());
        }
        return null;
    }

    /**
     * Code 0 with the server's answer.
     */
    public void handleResult(UpdateInfo info) {
        Logger.result(context, "check update result: " + info);
        if (listener != null) {
            listener.onCheckResult(0, info);
        }
    }

    /**
     * Code 1 and no info.
     */
    public void handleFailure() {
        if (listener != null) {
            listener.onCheckResult(1, null);
        }
    }
}
