// Stand-in for the vendor SDK's initializer (com.vendor.sdk), over Universal Image Loader 1.9.5.
package com.vendor.sdk;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the image loader the app's screens use, once per process.
 */
public class SdkInitializer {

    public static synchronized void init(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(
                    ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }
}
