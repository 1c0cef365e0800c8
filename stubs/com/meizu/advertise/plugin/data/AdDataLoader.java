// Stand-in for the ad plug-in's data loader (com.meizu.advertise.plugin.data); there is no ad service, so every request gets "no ad".
package com.meizu.advertise.plugin.data;

import android.os.Handler;
import android.os.Looper;

public class AdDataLoader {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns null: there is no ad.
     */
    AdData load(String adId, long timeout) {
        return null;
    }

    /**
     * Posts onNoAd(0) to the listener on the main thread, unless the request is cancelled first.
     */
    IAdDataRequest load(String adId, long timeout, final IAdDataListener listener) {
        final Runnable answer = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAd(0L);
                }
            }
        };
        mainHandler.post(answer);
        return new IAdDataRequest() {
            @Override
            public void cancel() {
                mainHandler.removeCallbacks(answer);
            }
        };
    }
}
