/*
 * Lazily creates one ad helper that initializes the ad SDK once and then builds ad views away from
 * the calling thread. loadAd hands the work to the application's shared executor. That task first
 * runs initAd, then constructs an AdView and passes it to the listener.
 */
package com.meizu.customizecenter.common.ads;

import android.content.Context;

import com.meizu.advertise.api.AdManager;
import com.meizu.advertise.api.AdView;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.interfaces.MyAdViewListener;
import com.meizu.customizecenter.util.Logger;

public class AdHelper {
    private static AdHelper sInstance = null;
    private Context context = CustomizeCenterApplication.getInstance();

    public static AdHelper getInstance() {
        if(sInstance == null) {
            sInstance = new AdHelper();
        }
        return sInstance;
    }

    private AdHelper() {

    }

    /**
     * Runs on an executor thread, so onAdViewReady is called there and not on the caller's thread.
     * initAd always finishes before the view is built.
     */
    public void loadAd(final Context context, final String placeID, final MyAdViewListener listener) {
        CustomizeCenterApplication.executorService.execute(new Runnable() {
            @Override
            public void run() {
                initAd();
                AdView adview = new AdView(context , placeID , listener );
                listener.onAdViewReady(adview);
            }
        });
    }

    public static boolean adInitialized = false;

    /**
     * Synchronized so two concurrent loadAd tasks cannot both see the flag as false. The first
     * call pays the init cost, logged in milliseconds, and later calls return at once.
     */
    public synchronized void initAd() {
        if(!adInitialized) {
            long start = System.currentTimeMillis();
            AdManager.init(context, "YOUR_AD_APP_ID");
            long end = System.currentTimeMillis();
            Logger.e("MWL", "initAd" + (end-start));
            adInitialized = true;
        }
    }
}
