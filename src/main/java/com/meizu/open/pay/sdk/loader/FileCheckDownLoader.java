package com.meizu.open.pay.sdk.loader;

import android.text.TextUtils;

import com.meizu.open.pay.sdk.log.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file over HTTP on the calling thread, asking the server first whether the copy
 * named by a tag (the ETag of the last download) is still current.
 */
public class FileCheckDownLoader {

    private static final String TAG = "FileCheckDownLoader";
    private static final int TIMEOUT_MS = 15000;

    public interface DownLoaderResponseWatcher {
        /**
         * @param responseFile the downloaded file on 200, else null
         * @param tag          the ETag of the answer on 200, else the tag that was sent
         * @param responseCode the HTTP status, or -1 when no answer came
         */
        void onResponse(File responseFile, String tag, int responseCode);
    }

    /**
     * A non-empty tag is sent as If-None-Match, so an unchanged file answers 304 and path is left
     * as it is. On 200 the body replaces the file at path only once it is fully read.
     */
    public void download(String url, String tag, String path, DownLoaderResponseWatcher watcher) {
        File file = null;
        String responseTag = tag;
        int code = -1;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            if (!TextUtils.isEmpty(tag)) {
                connection.setRequestProperty("If-None-Match", tag);
            }
            code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                file = save(connection.getInputStream(), path);
                responseTag = connection.getHeaderField("ETag");
            }
        } catch (IOException e) {
            Logger2.logErrorWithType(TAG, "download of " + url + " failed: " + e);
            file = null;
            code = -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (watcher != null) {
            watcher.onResponse(file, responseTag, code);
        }
    }

    private static File save(InputStream in, String path) throws IOException {
        File target = new File(path);
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            in.close();
            throw new IOException("Unable to create folder " + parent);
        }
        File temp = new File(path + ".tmp");
        OutputStream out = new FileOutputStream(temp);
        try {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            out.close();
            in.close();
        }
        if (target.exists() && !target.delete() || !temp.renameTo(target)) {
            temp.delete();
            throw new IOException("Unable to write " + target);
        }
        return target;
    }
}
