// Stand-in for the maker's ActiveView image cache hook (com.meizu.flyme.activeview.utils).
package com.meizu.flyme.activeview.utils;

import android.graphics.Bitmap;

/**
 * A bitmap cache keyed by image URL, supplied by the app through
 * {@link ImageCacheUtils#setImageCache(ImageCache)}.
 */
public interface ImageCache {

    Bitmap getBitmap(String url);

    void putBitmap(String url, Bitmap bitmap);

    void removeBitmap(String url);

    void clearCache();
}
