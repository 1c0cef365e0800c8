/*
 * Fetches the signed-in account's coupon list from the server and turns it into a stored count, an
 * optional notification and listener callbacks. The first getInstance builds the singleton on the
 * application context and starts a load, and addCouponListener starts another. Each load gets the
 * token on CustomizeCenterApplication's executor. requestCoupons then cancels any pending request
 * and queues a new one, and only a 200 answer reaches onCouponsLoaded. That method compares the
 * coupons with the newest coupon time saved by earlier loads, writes its results to the
 * preferences and calls the listeners on the main thread.
 */
package com.meizu.customizecenter.common.coupon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.helper.AccountAuthHelper;
import com.meizu.customizecenter.model.product.ThemeInfo2;
import com.meizu.customizecenter.request.CustomizeRequest;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.PrefUtil;
import com.meizu.customizecenter.util.SystemUtils;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The signed-in account's coupons. Loading them stores how many can still be used under the
 * preference "available_coupon_number", tells the listeners, and announces coupons that arrived
 * since the last load in a notification.
 */
public class CouponManager {
    private static final String TAG = "CouponManager";
    public static final String AVAILABLE_COUPON_NUMBER_KEY = "available_coupon_number";
    private static final String LAST_COUPON_TIME_KEY = "last_coupon_time";
    private static final int COUPON_NOTIFICATION_ID = 3000;

    /**
     * Single shared instance, guarded by the class lock in getInstance.
     */
    private static CouponManager instance;

    private final Context context;
    /**
     * Listener calls are posted here so they run on the main thread, whatever thread delivered the
     * response.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by its own lock; callbacks go over a copy.
     */
    private final List<CouponListener> listeners = new ArrayList<CouponListener>();
    /**
     * The request in flight, or null, guarded by this object's lock so that cancelRequests and
     * requestCoupons don't race.
     */
    private CustomizeRequest<String> request;

    /**
     * Hears that the coupons were loaded again, on the main thread.
     */
    public interface CouponListener {
        void onCouponCountChanged();
    }

    private CouponManager(Context context) {
        this.context = context;
        // Each new instance starts a load at once, so the count is refreshed on first use.
        loadCoupons();
    }

    public static synchronized CouponManager getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps the singleton from keeping an activity alive;
            // the passed context is used only when that is null.
            instance = new CouponManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * Adds the listener and loads the coupons again for it.
     */
    public void addCouponListener(CouponListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        // Loads even when the listener was already present or null, so every call refreshes the
        // count.
        loadCoupons();
    }

    public void removeCouponListener(CouponListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public synchronized void cancelRequests() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    /**
     * Asks the server for the account's coupons; nothing happens while nobody is signed in.
     */
    public void loadCoupons() {
        CustomizeCenterApplication.executorService.execute(new Runnable() {
            @Override
            public void run() {
                // The token is fetched on the executor, not on the caller's thread; a null or
                // empty token means no account and ends the load without a request.
                String token = AccountAuthHelper.getToken(context, false);
                if (!TextUtils.isEmpty(token)) {
                    requestCoupons(token);
                }
            }
        });
    }

    private synchronized void requestCoupons(String token) {
        // A pending request is cancelled first, so with Volley only the newest request's answer is
        // delivered.
        cancelRequests();
        LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.addAll(SystemUtils.getCommonParams(context));
        params.add(new BasicNameValuePair("access_token", token));
        // The address comes from the preference COUPON_LIST_URL_KEY, with the common parameters
        // and the token added.
        String url = UrlBuilder.buildUrl(true, PrefUtil.getString(context, "COUPON_LIST_URL_KEY"), params);
        request = new CustomizeRequest<String>(url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "coupons not loaded: " + error);
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                // Any other code, or an error, leaves the stored count and last time as they were
                // and notifies no listener.
                if (JsonParser.getCode(body) == 200) {
                    onCouponsLoaded(JsonParser.parseCoupons(JsonParser.getValue(body)));
                }
            }
        }, null);
        CustomizeCenterApplication.getInstance().addRequest(request);
    }

    /**
     * Coupons still usable are the unused ones not expired yet (an expiration time of 0 never
     * expires). A coupon counts as new when it came later than the newest one seen before.
     */
    void onCouponsLoaded(List<ThemeInfo2> coupons) {
        long now = System.currentTimeMillis();
        long lastSeen = PrefUtil.getLong(context, LAST_COUPON_TIME_KEY);
        long newest = lastSeen;
        int available = 0;
        int fresh = 0;
        ThemeInfo2 newestCoupon = null;
        for (ThemeInfo2 coupon : coupons) {
            // Skipped are coupons whose isVisible() is true and those whose getSize() is positive
            // and before now; a getSize() of 0 or less never counts as past.
            if (coupon.isVisible() || (coupon.getSize() > 0 && coupon.getSize() < now)) {
                continue;
            }
            available++;
            // Example: lastSeen 100 and usable coupons stamped 150, 120 and 90 give available 3,
            // fresh 2, newest 150 and newestCoupon the one stamped 150. The 120 coupon is not
            // later than 150, and newestCoupon is already set, so it is not picked.
            if (coupon.getTimestamp() > lastSeen) {
                fresh++;
                if (coupon.getTimestamp() > newest || newestCoupon == null) {
                    newest = Math.max(newest, coupon.getTimestamp());
                    newestCoupon = coupon;
                }
            }
        }
        // Written on every successful load, including 0 for an empty list.
        PrefUtil.putInt(context, AVAILABLE_COUPON_NUMBER_KEY, available);
        if (newestCoupon != null) {
            // Moves forward only when a fresh coupon was found, so the next load counts from the
            // newest time seen so far.
            PrefUtil.putLong(context, LAST_COUPON_TIME_KEY, newest);
            // The first load only takes note of the coupons the account already had.
            if (lastSeen > 0) {
                // The notification carries the number of fresh coupons and the name of the newest
                // one.
                CustomizeCenterApplication.getConfigCache().showCouponNotification(String.valueOf(fresh),
                        newestCoupon.getName(), COUPON_NOTIFICATION_ID);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<CouponListener> copy;
                synchronized (listeners) {
                    // Going over a copy lets a listener add or remove listeners from inside its
                    // callback without a ConcurrentModificationException.
                    copy = new ArrayList<CouponListener>(listeners);
                }
                for (CouponListener listener : copy) {
                    listener.onCouponCountChanged();
                }
            }
        });
    }
}
