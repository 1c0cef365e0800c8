/*
 * download hands the work to the application's executor. fetch streams the body into
 * "<id>.jpg.tmp" and posts progress to the main thread along the way, then renames the file to its
 * final name. On HTTP_OK, record saves a local wallpaper row and adds a history key, all before
 * the final outcome is posted. The listener therefore sees onProgress calls, then exactly one
 * onSuccess or onFailure, all on the main thread.
 */
package com.meizu.customizecenter.common.wallpaper.download;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.wallpaper.common.WallpaperConstants;
import com.meizu.customizecenter.model.wallpaper.WallpaperInfo;
import com.meizu.customizecenter.model.wallpaper.WallpaperKey;
import com.meizu.customizecenter.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads online wallpapers, full size, to {@link WallpaperConstants#localWallpaperDir} as
 * "&lt;id&gt;.jpg". The file is written under a temporary name and renamed once complete. The
 * listener hears the outcome on the main thread.
 */
public class WallpaperDownloadManager {
    private static final String TAG = "WallpaperDownloadManager";
    /**
     * Thirty seconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 30 * 1000;
    /** Failure code when no HTTP answer came (network or file error). */
    public static final int ERROR_IO = -1;

    /**
     * Created lazily; the context argument of getInstance is not used.
     */
    private static WallpaperDownloadManager instance;

    /**
     * Bound to the main looper, so every listener callback runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Outcome of one download; progress is the share done, from 0 to 1.
     */
    public static abstract class DownloadWallpaperListener {
        public abstract void onSuccess();

        /**
         * responseCode is the HTTP status of a refused download, or {@link #ERROR_IO}.
         */
        public abstract void onFailure(int responseCode);

        public abstract void onProgress(float progress);
    }

    private WallpaperDownloadManager() {
    }

    public static synchronized WallpaperDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new WallpaperDownloadManager();
        }
        return instance;
    }

    public boolean exists(String dir, String fileName) {
        return new File(dir, fileName).isFile();
    }

    /**
     * The name depends only on the id, so id 7 always maps to "7.jpg" and a second download of it
     * replaces the first.
     */
    private static File getTargetFile(WallpaperInfo wallpaperInfo) {
        return new File(WallpaperConstants.localWallpaperDir, wallpaperInfo.getId() + ".jpg");
    }

    public void download(final WallpaperInfo wallpaperInfo, final DownloadWallpaperListener listener) {
        CustomizeCenterApplication.executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on an executor thread; both calls to getTargetFile produce the same path.
                final int code = fetch(wallpaperInfo.getBigImageUrl(), getTargetFile(wallpaperInfo), listener);
                if (code == HttpURLConnection.HTTP_OK) {
                    // Recording happens before the success callback is posted, so a listener that
                    // queries the database already finds the new row.
                    record(wallpaperInfo, getTargetFile(wallpaperInfo));
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With no listener, the download and recording still happen and only the
                        // callback is skipped.
                        if (listener == null) {
                            return;
                        }
                        if (code == HttpURLConnection.HTTP_OK) {
                            listener.onSuccess();
                        } else {
                            listener.onFailure(code);
                        }
                    }
                });
            }
        });
    }

    /**
     * A downloaded wallpaper joins the saved ones ("My wallpapers") and the account's history.
     */
    private static void record(WallpaperInfo online, File file) {
        WallpaperInfo saved = new WallpaperInfo(WallpaperInfo.WallpaperType.LOCAL);
        saved.setId(online.getId());
        saved.setName(online.getName());
        saved.setBigImageUrl(Uri.fromFile(file).toString());
        saved.setLocalAbsolutePath(file.getAbsolutePath());
        CustomizeCenterApplication.getDatabaseHelper().saveWallpaper(saved);
        WallpaperKey key = new WallpaperKey();
        key.setId(online.getId());
        CustomizeCenterApplication.getWallpaperCommonManager().addRecord(key);
    }

    /**
     * @return HTTP_OK once the file is complete, else the refusing HTTP status or ERROR_IO
     */
    private int fetch(String url, File target, final DownloadWallpaperListener listener) {
        // A null or empty URL fails with ERROR_IO and no connection is opened.
        if (TextUtils.isEmpty(url)) {
            return ERROR_IO;
        }
        // The partial file sits beside the target, such as "7.jpg.tmp", so the final name appears
        // only on a complete file.
        File temp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // This call sends the request. Any status other than 200 is returned as the result.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Logger.error(TAG, "download of " + url + " refused: " + code);
                return code;
            }
            // -1 when the server sends no length, in which case no progress is reported.
            long total = connection.getContentLength();
            // The result of mkdirs is ignored; a folder that cannot be created surfaces as an
            // IOException when the output stream opens.
            target.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0 && listener != null) {
                        // One post per buffer read, so 4096 of 16384 bytes gives 0.25. The final
                        // value reaches 1 only when the length header was exact.
                        final float progress = (float) done / total;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(progress);
                            }
                        });
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            // && binds before ||, so this reads (exists and not deleted) or (not renamed). If an
            // old "7.jpg" cannot be deleted, ERROR_IO is returned without trying the rename.
            if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                return ERROR_IO;
            }
            return HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            Logger.error(TAG, "download of " + url + " failed: " + e.getMessage());
            // Removes the partial temp file after a network or file error.
            temp.delete();
            return ERROR_IO;
        } finally {
            if (connection != null) {
                // Runs on every path, including a refused status and an early return.
                connection.disconnect();
            }
        }
    }
}
