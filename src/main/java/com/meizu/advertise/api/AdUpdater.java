/*
 * Checks for and downloads a newer build of a plugin, returning it as a FilePlugin or null. update
 * first decides from the network class and saved flags whether updating is allowed. It then sends
 * one check request through UpdateApi and blocks on a CheckFuture until the callback delivers
 * update info, then starts a download and blocks on a DownloadFuture for the file. The two futures
 * turn the callback-style UpdateApi into blocking calls: each callback stores a result or an
 * exception under the object's lock and calls notifyAll. All settings come from the MZ_AD_CONFIG
 * shared preferences.
 */
package com.meizu.advertise.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.meizu.advertise.log.AdLogger;
import com.meizu.advertise.util.NetworkUtils;
import com.meizu.dynamic.FilePlugin;
import com.meizu.dynamic.Plugin;
import com.meizu.dynamic.Updater;
import com.meizu.dynamic.util.DynamicLog;
import com.meizu.update.component.DownloadEndListener;
import com.meizu.update.component.PluginCheckListener;
import com.meizu.update.component.UpdateApi;
import com.meizu.update.util.PluginCheckRequest;
import com.meizu.update.util.PluginUpdateInfo;
import com.meizu.update.util.UpdateCheckParams;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AdUpdater implements Updater {
    /**
     * Application context, taken in the constructor so the updater does not keep the passed-in
     * context, such as an Activity, alive.
     */
    private Context mContext;

    /**
     * Future filled by the plugin-check callback. cancel always returns false and isCancelled is
     * always false, so get only ends with a result, an error or a timeout.
     */
    private static class CheckFuture implements PluginCheckListener, Future<PluginUpdateInfo> {
        private boolean mResultReceived = false;
        private PluginUpdateInfo mResult;
        private Exception mException;

        static CheckFuture newFuture() {
            return new CheckFuture();
        }

        @Override
        public synchronized boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public PluginUpdateInfo get() throws InterruptedException, ExecutionException {
            // The untimed get cannot declare TimeoutException, so any TimeoutException from
            // doGet(null), which waits without a time limit, is rewrapped as AssertionError.
            try {
                return doGet(null);
            } catch (TimeoutException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public PluginUpdateInfo get(long timeout, TimeUnit unit)
                throws InterruptedException, ExecutionException, TimeoutException {
            // The timeout is converted to milliseconds for Object.wait; for example, get(5,
            // TimeUnit.SECONDS) waits up to 5000 ms.
            return doGet(TimeUnit.MILLISECONDS.convert(timeout, unit));
        }

        /**
         * Returns at once if a callback already ran; otherwise it waits once on this object's
         * monitor and checks again. A null timeout waits with no limit and a positive one waits up
         * to that many ms. Zero or a negative value skips the wait, so an unfinished future then
         * throws TimeoutException at once. The exception is checked before the result, so a failed
         * check surfaces as ExecutionException.
         */
        private synchronized PluginUpdateInfo doGet(Long timeout)
                throws InterruptedException, ExecutionException, TimeoutException {
            if (mException != null) {
                throw new ExecutionException(mException);
            }
            if (mResultReceived) {
                return mResult;
            }
            if (timeout == null) {
                wait(0);
            } else if (timeout > 0) {
                wait(timeout);
            }
            if (mException != null) {
                throw new ExecutionException(mException);
            }
            if (mResultReceived) {
                return mResult;
            }
            throw new TimeoutException();
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public synchronized boolean isDone() {
            return mResultReceived || mException != null || isCancelled();
        }

        @Override
        public synchronized void onCheckEnd(int result,
                                            List<PluginUpdateInfo> pluginUpdateInfoList) {
            // A null or empty list counts as failure and the result code goes into the message;
            // otherwise only the first entry is kept.
            if (pluginUpdateInfoList == null || pluginUpdateInfoList.isEmpty()) {
                mException = new Exception("no plugin update info, code=" + result);
            } else {
                mResultReceived = true;
                mResult = pluginUpdateInfoList.get(0);
            }
            // Wakes any thread blocked in doGet. It runs under the same lock, so the waiter sees
            // the fields set above.
            this.notifyAll();
        }
    }

    /**
     * Same blocking pattern as CheckFuture, filled by the download callback with the downloaded
     * file.
     */
    private static class DownloadFuture implements DownloadEndListener, Future<File> {
        private boolean mResultReceived = false;
        private File mResult;
        private Exception mException;

        static DownloadFuture newFuture() {
            return new DownloadFuture();
        }

        @Override
        public synchronized boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public File get() throws InterruptedException, ExecutionException {
            try {
                return doGet(null);
            } catch (TimeoutException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public File get(long timeout, TimeUnit unit)
                throws InterruptedException, ExecutionException, TimeoutException {
            return doGet(TimeUnit.MILLISECONDS.convert(timeout, unit));
        }

        private synchronized File doGet(Long timeout)
                throws InterruptedException, ExecutionException, TimeoutException {
            if (mException != null) {
                throw new ExecutionException(mException);
            }
            if (mResultReceived) {
                return mResult;
            }
            if (timeout == null) {
                wait(0);
            } else if (timeout > 0) {
                wait(timeout);
            }
            if (mException != null) {
                throw new ExecutionException(mException);
            }
            if (mResultReceived) {
                return mResult;
            }
            throw new TimeoutException();
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public synchronized boolean isDone() {
            return mResultReceived || mException != null || isCancelled();
        }

        @Override
        public synchronized void onDownloadEnd(int result, String path) {
            // result code 0 means the download finished successfully
            if (result == 0) {
                mResultReceived = true;
                mResult = new File(path);
            } else {
                mException = new Exception("download exception, code=" + result + ", path=" + path);
            }
            this.notifyAll();
        }
    }

    public AdUpdater(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Blocks the calling thread through both UpdateApi round trips. Returns null when updating is
     * disabled for the current network or when any step fails. Failures, including a check with no
     * update info, are logged rather than thrown.
     */
    @Override
    public FilePlugin update(Plugin plugin) {
        boolean updateEnable = isUpdateEnable();
        AdLogger.debug("updateEnable: " + updateEnable);
        if (!updateEnable) {
            return null;
        }

        FilePlugin filePlugin = null;
        DynamicLog.debug("update start...");
        UpdateCheckParams params = new UpdateCheckParams();
        params.setCheckInterval(getCheckInterval());
        // The request names the plugin's package and version together with the host app's package;
        // the last argument is passed through as given.
        PluginCheckRequest request = new PluginCheckRequest(plugin.getPackageName(),
                plugin.getVersionName(), mContext.getPackageName(), 2);
        params.addPluginRequest(request);
        CheckFuture future = CheckFuture.newFuture();
        UpdateApi.checkPluginUpdate(mContext, future, params);
        try {
            // Throws ExecutionException if the check reported no update info, which skips the
            // download and lands in the catch below.
            PluginUpdateInfo updateInfo = future.get();
            DownloadFuture downloadFuture = DownloadFuture.newFuture();
            UpdateApi.downloadPlugin(mContext, updateInfo, downloadFuture);
            File file = downloadFuture.get();
            filePlugin = new FilePlugin(mContext, file);
            DynamicLog.debug("update success: " + file.getAbsolutePath());
        } catch (Exception e) {
            DynamicLog.warnWithCause("update fail", e);
        }
        return filePlugin;
    }

    /**
     * Network classes 1 to 3 use the weak-network flag and class 4 uses the strong-network flag;
     * any other value leaves updating off.
     */
    private boolean isUpdateEnable() {
        boolean updateEnable = false;
        int networkClass = NetworkUtils.getNetworkClass(mContext);
        AdLogger.debug("networkClass: " + networkClass);
        switch (networkClass) {
            case 1:
            case 2:
            case 3:
                updateEnable = getWeakNetworkUpdate();
                break;

            case 4:
                updateEnable = getStrongNetworkUpdate();
                break;
        }
        return updateEnable;
    }

    private boolean getWeakNetworkUpdate() {
        SharedPreferences sharedPreferences = mContext
                .getSharedPreferences("MZ_AD_CONFIG", Context.MODE_PRIVATE);
        // Defaults to false, so weak-network updates stay off until the flag is saved as true.
        return sharedPreferences.getBoolean("WEAK_NETWORK_UPDATE", false);
    }

    private boolean getStrongNetworkUpdate() {
        SharedPreferences sharedPreferences = mContext
                .getSharedPreferences("MZ_AD_CONFIG", Context.MODE_PRIVATE);
        // Defaults to true, so updates run on class-4 networks unless the flag is saved as false.
        return sharedPreferences.getBoolean("STRONG_NETWORK_UPDATE", true);
    }

    private long getCheckInterval() {
        // 24 hours: 1000 * 60 * 60 * 24 = 86,400,000 ms.
        long defaultInterval = 1000 * 60 * 60 * 24; // in mills
        SharedPreferences sharedPreferences = mContext
                .getSharedPreferences("MZ_AD_CONFIG", Context.MODE_PRIVATE);
        long interval = sharedPreferences.getLong("UPDATE_CHECK_INTERVAL", defaultInterval);
        // A saved zero or negative interval falls back to the default; for example, a stored -1
        // yields 86,400,000.
        if (interval <= 0) {
            interval = defaultInterval;
        }
        AdLogger.debug("update check interval: " + interval);
        return interval;
    }
}
