/*
 * Checks a pay call and starts the hybrid pay flow. startPay first applies a one-second throttle,
 * then checks listener, activity, token and order in that order, reporting each failure through
 * the listener with code 3. Only then does it encode the order as a query string and launch
 * HybridPayLauncher. The hybrid result is mapped back to the caller's PayListener together with
 * the original OrderInfo.
 */
package com.meizu.open.pay.sdk;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.account.pay.OrderInfo;
import com.meizu.account.pay.PayListener;
import com.meizu.open.pay.R;
import com.meizu.open.pay.sdk.param.PayParamEncoder;

public class PayRequestGate {

    private static final String TAG = PayRequestGate.class.getSimpleName();

    /**
     * Elapsed-realtime milliseconds of the last accepted request; 0 before any request.
     */
    private static long lastRequestTime = 0;

    private static boolean validateParams(Activity activity, OrderInfo orderInfo, String accessToken, PayListener listener) {
        boolean success = false;
        // A null listener can only be logged, since there is nothing to report to.
        if (listener == null) {
            Log.e(TAG, "PayListener cant be null !!!");
        } else if (activity == null) {
            Log.e(TAG, "Activity cant be null !!!");
            listener.onPayResult(3, orderInfo, "请求参数错误");
        } else if (TextUtils.isEmpty(accessToken)) {
            Log.e(TAG, "Token cant be null !!!");
            listener.onPayResult(3, orderInfo, activity.getString(R.string.orderInfoIncomplete));
        } else if (orderInfo == null) {
            Log.e(TAG, "OrderInfo cant be null !!!");
            // The order is null in this branch, so null is reported with the message.
            listener.onPayResult(3, null, activity.getString(R.string.orderInfoIncomplete));
        } else {
            success = true;
        }
        return success;
    }

    public static void startPay(final Activity activity, final OrderInfo orderInfo, final String accessToken, final PayListener listener) {
        if (isRequestTooFast()) {
            listener.onPayResult(3, orderInfo, activity.getString(R.string.request_too_fast));
        } else if (validateParams(activity, orderInfo, accessToken, listener)) {
            // No preselected coupon is passed, and coupons are shown.
            HybridPayLauncher.launch(activity, PayParamEncoder.buildQueryString(orderInfo), null, true, accessToken, new PayHybridResultListener() {
                @Override
                public void onHybridResult(int resultCode, String resultUUID, String message) {
                    listener.onPayResult(resultCode, orderInfo, message);
                }
            });
        }
    }

    private static boolean isRequestTooFast() {
        long now = SystemClock.elapsedRealtime();

        boolean isTooFast = false;
        // Rejected calls do not move lastRequestTime. Example: with a request accepted at 5000 ms,
        // a call at 5800 is rejected and a call at 6000 is accepted, since 1000 is not under 1000.
        if (Math.abs(now - lastRequestTime) < 1000L) {
            isTooFast = true;
            Log.e(TAG, "request too fast !");
        } else {
            lastRequestTime = now;
        }
        return isTooFast;
    }

}
