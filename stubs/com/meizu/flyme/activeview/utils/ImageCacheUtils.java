// Stand-in for the maker's ActiveView image cache holder (com.meizu.flyme.activeview.utils).
package com.meizu.flyme.activeview.utils;

import android.graphics.Bitmap;

/**
 * Holds the app's {@link ImageCache}. Without one nothing is cached.
 */
public class ImageCacheUtils {

    private static final ImageCacheUtils sInstance = new ImageCacheUtils();

    private volatile ImageCache imageCache;

    private ImageCacheUtils() {
    }

    public static ImageCacheUtils getInstance() {
        return sInstance;
    }

    public void setImageCache(ImageCache imageCache) {
        this.imageCache = imageCache;
    }

    public Bitmap getBitmapFromImageCache(String url) {
        ImageCache cache = imageCache;
        return cache == null || url == null ? null : cache.getBitmap(url);
    }

    public void putBitmapToImageCache(String url, Bitmap bitmap) {
        ImageCache cache = imageCache;
        if (cache != null && url != null && bitmap != null) {
            cache.putBitmap(url, bitmap);
        }
    }

    public void clearCache() {
        ImageCache cache = imageCache;
        if (cache != null) {
            cache.clearCache();
        }
    }
}
