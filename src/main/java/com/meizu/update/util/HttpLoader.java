/*
 * Fetches text and files over HTTP for the update code. open rewrites the URL through GSLB, sets
 * 30-second connect and read timeouts and rejects any status but 200. get then reads the body into
 * memory, while download streams it into a temporary file beside dest and renames it over dest.
 * Both close the stream through copy and disconnect when done.
 */
package com.meizu.update.util;

import com.meizu.gslb.core.GslbManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP for the update checks and downloads: no proxy, no retry. Hosts are resolved through
 * GSLB like the app's other requests.
 */
public class HttpLoader {
    private static final int TIMEOUT = 30000;

    /**
     * The UTF-8 body of a GET answered with 200.
     *
     * @throws IOException on any other answer or a network failure
     */
    public static String get(String url) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Writes the file at url to dest, replacing it. A failed transfer leaves no file.
     */
    public static void download(String url, File dest) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot make " + parent);
        }
        HttpURLConnection connection = open(url);
        // The body goes first to dest plus ".tmp", so dest is only replaced once the whole body
        // has arrived.
        File temp = new File(dest.getPath() + ".tmp");
        try {
            OutputStream out = new FileOutputStream(temp);
            try {
                copy(connection.getInputStream(), out);
            } finally {
                out.close();
            }
            // This reads as (exists and delete fails) or rename fails, so an old dest that cannot
            // be deleted stops the write before the rename.
            if (dest.exists() && !dest.delete() || !temp.renameTo(dest)) {
                throw new IOException("cannot write " + dest);
            }
        } finally {
            connection.disconnect();
            // After a good rename the temp file is gone; this removes it only when the copy or the
            // rename failed.
            if (temp.exists()) {
                temp.delete();
            }
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        String address;
        try {
            // Any failure of the GSLB lookup becomes an IOException that carries only its message.
            address = GslbManager.getInstance().convert(url);
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        // getResponseCode sends the request and waits for the status, so a non-200 answer fails
        // before any body is read.
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        return connection;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
