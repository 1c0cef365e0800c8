// Stand-in for the native-ad vendor's SDK entry (com.quarelix.nativesdk): there is no ad network, so every load answers "no ad" and every click fails.
package com.quarelix.nativesdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.Map;

public class NativeAdSdk {
    private static final String TAG = "NativeAdSdk";
    private static NativeAdSdk instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static void init(Context context, String appId, String placementId, Bundle options) {
        getInstance(context);
    }

    public static synchronized NativeAdSdk getInstance(Context context) {
        if (instance == null) {
            instance = new NativeAdSdk();
        }
        return instance;
    }

    /** Answers an empty page of campaigns on the main thread. */
    public void loadAds(String appId, String placementId, Map<String, String> filters, int count, int offset,
            final AdListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdsLoaded(Collections.<Campaign>emptyList());
            }
        });
    }

    /** Nothing is sent anywhere: the click fails on the main thread. */
    public void click(final Campaign campaign, boolean silent, final ClickListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onClickFailed(campaign, campaign == null ? null : campaign.getClickUrl());
            }
        });
    }

    public void activate(Campaign campaign) {
        Log.d(TAG, "activate " + (campaign == null ? null : campaign.getPackageName()) + ": no ad network");
    }
}
