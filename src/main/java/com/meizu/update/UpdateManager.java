package com.meizu.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.meizu.update.check.CheckTimer;
import com.meizu.update.check.PluginChecker;
import com.meizu.update.check.UpdateChecker;
import com.meizu.update.component.CheckListener;
import com.meizu.update.component.DownloadEndListener;
import com.meizu.update.component.InstallEndListener;
import com.meizu.update.component.PluginCheckListener;
import com.meizu.update.component.StateListener;
import com.meizu.update.component.UpdateEndListener;
import com.meizu.update.plugin.PluginCache;
import com.meizu.update.util.HttpLoader;
import com.meizu.update.util.Logger;
import com.meizu.update.util.NetworkUtils;
import com.meizu.update.util.PluginUpdateInfo;
import com.meizu.update.util.UpdateCheckParams;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's own update: checks the update server, downloads the new package into the cache
 * folder and hands it to the package installer. Plugins are checked and downloaded the same way.
 * Result codes are 0 for success and 1 for failure.
 */
public class UpdateManager {
    /** The update server. Its host is resolved through GSLB. */
    public static final String SERVER_URL = "http://update.example/update";

    /** StateListener states. */
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_DOWNLOADED = 2;
    public static final int STATE_DOWNLOAD_FAILED = 3;
    public static final int STATE_INSTALLING = 4;

    private static final List<StateListener> stateListeners = new CopyOnWriteArrayList<StateListener>();

    /**
     * Checks on a new thread; the listener hears the result there.
     *
     * @param delay milliseconds to wait first, 0 or less for none
     * @param force ask even when the last check is recent
     */
    public static void check(Context context, CheckListener listener, long delay, boolean force) {
        new UpdateChecker(context, listener, delay).checkAsync(force);
    }

    /**
     * Downloads and installs the update; the listener hears the outcome. Does nothing without an
     * update to download.
     */
    public static void startUpdate(final Activity activity, String message, final UpdateInfo info, final boolean isSilence,
                                   final UpdateEndListener listener, String apkPath) {
        if (canStartUpdate(activity, message, info, isSilence, false) == null) {
            if (listener != null) {
                listener.onUpdateEnd(1, info);
            }
            return;
        }
        download(activity, info, new DownloadEndListener() {
            @Override
            public void onDownloadEnd(int code, String filePath) {
                if (code != 0) {
                    if (listener != null) {
                        listener.onUpdateEnd(code, info);
                    }
                    return;
                }
                install(activity, info, filePath, new InstallEndListener() {
                    @Override
                    public void onInstallEnd(int code) {
                        if (listener != null) {
                            listener.onUpdateEnd(code, info);
                        }
                    }
                }, isSilence);
            }
        }, isSilence);
    }

    /**
     * The info when an update can start now (there is one, with an address, the activity is up
     * and, when checkNetwork, the network too); null otherwise.
     */
    public static Object canStartUpdate(Activity activity, String message, UpdateInfo info, boolean isSilence, boolean checkNetwork) {
        if (activity == null || activity.isFinishing() || info == null || !info.mExistsUpdate
                || TextUtils.isEmpty(info.mUpdateUrl)) {
            return null;
        }
        if (checkNetwork && !NetworkUtils.isNetworkAvailable(activity)) {
            return null;
        }
        return info;
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Once the app has been replaced, its downloaded update package is no longer needed.
     *
     * @return true when the intent was one of the update's
     */
    public static boolean handleIntent(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            File file = getUpdateFile(context);
            if (file.exists()) {
                file.delete();
            }
            return true;
        }
        return false;
    }

    /**
     * Downloads the update package on a new thread into the cache folder; the listener hears 0
     * and the file's path, or 1.
     */
    public static void download(final Context context, final UpdateInfo info, final DownloadEndListener listener, boolean isSilence) {
        if (info == null || TextUtils.isEmpty(info.mUpdateUrl)) {
            if (listener != null) {
                listener.onDownloadEnd(1, null);
            }
            return;
        }
        fetch(info.mUpdateUrl, getUpdateFile(context), listener);
    }

    /**
     * Opens the package installer on the downloaded file; 1 when it cannot be opened.
     */
    public static void install(Context context, UpdateInfo info, String apkPath, InstallEndListener listener, boolean isSilence) {
        int code = 1;
        if (!TextUtils.isEmpty(apkPath) && new File(apkPath).isFile()) {
            notifyState(STATE_INSTALLING);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The installer reads the package in the app's cache through the update provider.
                intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".update", new File(apkPath)),
                        "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
                code = 0;
            } catch (RuntimeException e) {
                Logger.warn("cannot open the installer: " + e.getMessage());
            }
        }
        if (listener != null) {
            listener.onInstallEnd(code);
        }
    }

    public static void registerStateListener(Context context, StateListener listener) {
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public static void unregisterStateListener(Context context, StateListener listener) {
        stateListeners.remove(listener);
    }

    public static void checkPlugin(Context context, PluginCheckListener listener, UpdateCheckParams config) {
        CheckTimer.setInterval(context, config.getCheckType(), config.getCheckInterval());
        new PluginChecker(context, listener, config).startCheckAsync();
    }

    /**
     * Downloads the plugin on a new thread into the plugin cache; the listener hears 0 and the
     * file's path, or 1.
     */
    public static void downloadPlugin(Context context, PluginUpdateInfo info, DownloadEndListener listener) {
        if (info == null || !info.mExistsUpdate || TextUtils.isEmpty(info.mUpdateUrl)) {
            if (listener != null) {
                listener.onDownloadEnd(1, null);
            }
            return;
        }
        fetch(info.mUpdateUrl, PluginCache.getFile(context, info.mPluginName), listener);
    }

    /**
     * Asks whether to update now; yes starts the update.
     */
    public static void showDialog(final Activity activity, final String message, final UpdateInfo info) {
        if (canStartUpdate(activity, message, info, false, false) == null || !LifecycleTracker.isActive(activity)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(info.mVersionName)
                        .setMessage(TextUtils.isEmpty(message) ? info.mVersionDesc : message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startUpdate(activity, message, info, false, null, null);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        });
    }

    private static File getUpdateFile(Context context) {
        return new File(new File(context.getCacheDir(), "update"), context.getPackageName() + ".apk");
    }

    private static void fetch(final String url, final File dest, final DownloadEndListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                notifyState(STATE_DOWNLOADING);
                int code = 0;
                try {
                    HttpLoader.download(url, dest);
                } catch (IOException e) {
                    Logger.warn("download failed: " + e.getMessage());
                    code = 1;
                }
                notifyState(code == 0 ? STATE_DOWNLOADED : STATE_DOWNLOAD_FAILED);
                if (listener != null) {
                    listener.onDownloadEnd(code, code == 0 ? dest.getAbsolutePath() : null);
                }
            }
        }).start();
    }

    private static void notifyState(int state) {
        for (StateListener listener : stateListeners) {
            listener.onStateChanged(state);
        }
    }
}
