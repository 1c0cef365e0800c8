// Stand-in for the maker's download service (com.meizu.cloud.download.service.DownloadService): HTTP downloads on its own threads, led by the app's relocate helpers.
package com.meizu.cloud.download.service;

import android.content.Context;
import android.content.ContextWrapper;

import com.meizu.cloud.download.relocate.IRelocateHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads each task's file over HTTP on a thread of its own. A helper from the relocate factory
 * leads each run: it names the address, checks the answer's length before the body is written and
 * the whole file at the end, says where to go after a wrong file or a failed request (the run
 * fails when there is nowhere left) and logs each error. The file grows in "path.part" (a stopped
 * task goes on from there when the server answers a range) and becomes "path" once checked; runs
 * of one file take turns.
 */
public class DownloadService extends ContextWrapper {
    private static final int TIMEOUT_MS = 15000;

    /** Told on the service's thread how a task goes. */
    public interface Callback {
        void onProgress(long done, long total);

        void onCompleted(File file);

        void onFailed(String message);

        /** The task was stopped before its file was in. */
        void onStopped();
    }

    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "download-service");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, Object> files = new ConcurrentHashMap<>();
    private g relocateFactory;

    public DownloadService(Context context) {
        super(context.getApplicationContext());
    }

    public void setRelocateFactory(g factory) {
        relocateFactory = factory;
    }

    /** Runs the task; a run of the same file waits for the one before it to end. */
    public void start(final DownloadTaskInfo info, final Callback callback) {
        info.stopped = false;
        final Object file = files.computeIfAbsent(info.path, path -> new Object());
        executor.execute(() -> {
            synchronized (file) {
                run(info, callback);
            }
        });
    }

    /** Stops the task's run; its callback hears onStopped. */
    public void stop(DownloadTaskInfo info) {
        info.stopped = true;
    }

    private void run(DownloadTaskInfo info, Callback callback) {
        IRelocateHelper helper = relocateFactory.e(info);
        helper.b();
        File part = new File(info.path + ".part");
        String url = helper.a();
        String error = "no address to download from";
        while (url != null) {
            int status = 0;
            boolean wrongFile = false;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                long start = part.length();
                if (start > 0) {
                    connection.setRequestProperty("Range", "bytes=" + start + "-");
                }
                try {
                    status = connection.getResponseCode();
                    if (status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_PARTIAL) {
                        start = status == HttpURLConnection.HTTP_OK ? 0 : start;
                        com.meizu.cloud.download.relocate.a check = helper.a(start, connection.getContentLengthLong());
                        if (check.isRight()) {
                            long total = start + connection.getContentLengthLong();
                            if (!write(connection.getInputStream(), part, start, total, info, callback)) {
                                callback.onStopped();
                                return;
                            }
                            check = helper.a(part.getPath());
                        }
                        if (info.stopped) {
                            callback.onStopped();
                            return;
                        } else if (check.isRight()) {
                            File file = new File(info.path);
                            file.delete();
                            if (part.renameTo(file)) {
                                helper.a(true);
                                callback.onCompleted(file);
                                return;
                            }
                            error = "could not keep " + file;
                        } else {
                            wrongFile = true;
                            error = check.getMessage();
                            part.delete();
                        }
                    } else {
                        error = "HTTP " + status;
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                error = e.toString();
            }
            if (info.stopped) {
                callback.onStopped();
                return;
            }
            IRelocateHelper.a next = wrongFile ? helper.a(this, url) : helper.b(this, url);
            String nextUrl = next == null ? null : next.a;
            if (wrongFile && status > 0) {
                helper.a(url, status, nextUrl, error);
            } else if (wrongFile) {
                helper.a(url, nextUrl, error);
            } else if (status > 0) {
                helper.b(url, status, nextUrl, error);
            } else {
                helper.b(url, nextUrl, error);
            }
            url = nextUrl;
        }
        helper.a(false);
        callback.onFailed(error);
    }

    /** Writes the body on from start; false when the task was stopped first. */
    private static boolean write(InputStream in, File part, long start, long total, DownloadTaskInfo info,
                                 Callback callback) throws IOException {
        File dir = part.getParentFile();
        if (dir != null && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("could not make " + dir);
        }
        try (InputStream body = in; RandomAccessFile out = new RandomAccessFile(part, "rw")) {
            out.setLength(start);
            out.seek(start);
            byte[] buffer = new byte[16 * 1024];
            long done = start;
            callback.onProgress(done, total);
            for (int n; (n = body.read(buffer)) > 0; ) {
                if (info.stopped) {
                    return false;
                }
                out.write(buffer, 0, n);
                done += n;
                callback.onProgress(done, total);
            }
        }
        return !info.stopped;
    }
}
