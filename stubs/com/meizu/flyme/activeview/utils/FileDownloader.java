// Stand-in for the maker's ActiveView package downloader (com.meizu.flyme.activeview.utils), over HttpURLConnection.
package com.meizu.flyme.activeview.utils;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.meizu.flyme.activeview.listener.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file into the ActiveView cache dir. The listener is called on the main thread; a
 * cancelled download calls nothing.
 */
public class FileDownloader {

    private static final String TAG = "activeview.FileDownloader";

    public static AsyncTask downloadFileAsync(String url, Context context, OnDownloadListener listener) {
        DownloadTask task = new DownloadTask(url, FileUtil.getActiveViewCachesDir(context), listener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    /**
     * The file is named after the URL's last path segment, prefixed with the URL's hash so that
     * packages of the same name from different URLs do not meet.
     */
    static String fileNameFor(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || name.isEmpty()) {
            name = "download";
        }
        return Integer.toHexString(url.hashCode()) + "_" + name;
    }

    private static class DownloadTask extends AsyncTask<Void, Void, String> {
        private final String url;
        private final File file;
        private final OnDownloadListener listener;
        private int httpError = 0;
        private String error;

        DownloadTask(String url, String dir, OnDownloadListener listener) {
            this.url = url;
            this.file = new File(dir, fileNameFor(url));
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            if (listener != null) {
                listener.onDownloadStart(file.getAbsolutePath());
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection connection = null;
            File temp = new File(file.getPath() + ".tmp");
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    httpError = code;
                    return null;
                }
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(temp);
                try {
                    FileUtil.copyStream(connection.getInputStream(), out);
                } finally {
                    out.close();
                }
                if (isCancelled()) {
                    temp.delete();
                    return null;
                }
                if (file.exists()) {
                    file.delete();
                }
                if (!temp.renameTo(file)) {
                    throw new IOException("Can't rename " + temp + " to " + file);
                }
                return file.getAbsolutePath();
            } catch (IOException e) {
                LogUtil.e(TAG, "download " + url + " failed: " + e);
                error = e.toString();
                temp.delete();
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String path) {
            if (listener == null) {
                return;
            }
            if (path != null) {
                listener.onDownloadFinished(1, path);
            } else if (httpError != 0) {
                listener.onDownloadError(httpError);
            } else {
                listener.onDownloadFinished(0, error);
            }
        }
    }
}
