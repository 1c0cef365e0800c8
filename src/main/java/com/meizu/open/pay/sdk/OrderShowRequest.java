/*
 * Pay request for the order-show page. Its create factory returns an anonymous subclass that
 * forwards the pay result to a PayHybridResultListener.
 */
package com.meizu.open.pay.sdk;

import android.content.Context;
import android.util.Pair;

import com.meizu.open.pay.platform.OpenPayListener;

import java.util.List;

public abstract class OrderShowRequest extends PayRequest implements OpenPayListener {

    public OrderShowRequest(String data, String accessToken, String selectedCoupon, boolean shouldShowCoupon) {
        super(data, accessToken, selectedCoupon, shouldShowCoupon);
    }

    @Override
    public String getPagePath() {
        // Relative page path that PayFlow passes to PayAlertActivity.
        return "orderShow/index.html";
    }

    @Override
    public List<Pair<String, String>> getExtraParams(Context context) {
        // No extra pairs, so toJsonString writes only the base and coupon fields.
        return null;
    }

    public static PayRequest create(final String data, final String accessToken, final String selectedCoupon, final boolean shouldShowCoupon, final PayHybridResultListener listener ) {
        return new OrderShowRequest(data, accessToken, selectedCoupon, shouldShowCoupon) {
            @Override
            public void onPayResult(int resultCode, String message) {
                // The original data string goes in the listener's resultUUID slot.
                listener.onHybridResult(resultCode, data, message);
            }
        };
    }

}
