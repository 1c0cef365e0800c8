// Stand-in for the maker's ActiveView image loader (com.meizu.flyme.activeview.utils), over HttpURLConnection and the app's ImageCache.
package com.meizu.flyme.activeview.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image URL into an ImageView: from the ImageCache when it holds the image, else over
 * HTTP on a worker thread, then into the cache. Images are cached under the URL qualified by the
 * requested size ("#W0#H0" + url), as one URL may be decoded at several sizes. The bitmap is set
 * and the listener called on the main thread.
 */
public class UpdaterUtils {

    private static final String TAG = "activeview.UpdaterUtils";
    private static UpdaterUtils sInstance;

    public interface OnLoadListener {
        /**
         * state 1: the bitmap is loaded.
         */
        void onLoadFinished(int state, Bitmap bitmap);

        /**
         * error: the HTTP status, or -1.
         */
        void onLoadError(int error, String msg);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    private UpdaterUtils(Context context) {
    }

    public static synchronized UpdaterUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UpdaterUtils(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * maxWidth and maxHeight above 0 let the image be decoded smaller, down to about that size.
     */
    public void loadImage(final ImageView imageView, final String url, final int maxWidth, final int maxHeight,
            final OnLoadListener listener) {
        final String cacheKey = "#W" + maxWidth + "#H" + maxHeight + url;
        Bitmap cached = ImageCacheUtils.getInstance().getBitmapFromImageCache(cacheKey);
        if (cached != null) {
            deliver(imageView, cached, listener);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        fail(code, "HTTP " + code + " for " + url, listener);
                        return;
                    }
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    FileUtil.copyStream(connection.getInputStream(), bytes);
                    Bitmap bitmap = decode(bytes.toByteArray(), maxWidth, maxHeight);
                    if (bitmap == null) {
                        fail(-1, "Not an image: " + url, listener);
                        return;
                    }
                    ImageCacheUtils.getInstance().putBitmapToImageCache(cacheKey, bitmap);
                    deliver(imageView, bitmap, listener);
                } catch (IOException e) {
                    LogUtil.e(TAG, "load " + url + " failed: " + e);
                    fail(-1, e.toString(), listener);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    private static Bitmap decode(byte[] data, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (maxWidth > 0 && maxHeight > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private void deliver(final ImageView imageView, final Bitmap bitmap, final OnLoadListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
                if (listener != null) {
                    listener.onLoadFinished(1, bitmap);
                }
            }
        });
    }

    private void fail(final int error, final String msg, final OnLoadListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoadError(error, msg);
                }
            }
        });
    }
}
