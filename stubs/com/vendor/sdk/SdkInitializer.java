// Stand-in for the vendor SDK's initializer (com.vendor.sdk): no vendor SDK here, so there is nothing to set up.
package com.vendor.sdk;

import android.content.Context;

/**
 * The app calls this while it starts. The image loader is not set up here: the app's own
 * ImageLoader sets up Universal Image Loader with its package-picture downloader, and a second
 * set-up racing it would leave that downloader out.
 */
public class SdkInitializer {

    public static void init(Context context) {
    }
}
