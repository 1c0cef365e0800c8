/*
 * Adapts ImageLoader's shared memory cache to the ImageCache interface, storing and reading
 * bitmaps under the path with "_" appended, so "a.png" is keyed as "a.png_". Clearing and removal
 * leave the shared cache untouched.
 */
package com.meizu.customizecenter.util;

import android.graphics.Bitmap;

import com.meizu.customizecenter.common.helper.image.ImageLoader;
import com.meizu.flyme.activeview.utils.ImageCache;

public class ThemeImageCache implements ImageCache {

    @Override
    public Bitmap getBitmap(String path) {
        path += "_";
        return ImageLoader.getInstance().getMemoryCache()
                .get(path);
    }

    @Override
    public void clearCache() {
    }

    @Override
    public void putBitmap(String path, Bitmap bitmap) {
        path += "_";
        ImageLoader.getInstance().getMemoryCache()
                .put(path, bitmap);
    }


    @Override
    public void removeBitmap(String s) {

    }
}
