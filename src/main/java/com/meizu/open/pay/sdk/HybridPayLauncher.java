/*
 * Starts a coupon-aware hybrid payment: it stores an order-show request on the PayFlow from
 * PayFlowHolder, then opens the pay alert screen.
 */
package com.meizu.open.pay.sdk;

import android.app.Activity;

public class HybridPayLauncher {

    // 支持Coupon的接口
    public static void launch(Activity activity, String data, String selectedCoupon, boolean shouldShowCoupon, String accessToken, PayHybridResultListener resultListener) {
        PayFlow payFlow = PayFlowHolder.getInstance();
        payFlow.setPayRequest(OrderShowRequest.create(data, accessToken, selectedCoupon, shouldShowCoupon, resultListener));
        // pay2 needs the request set just above, otherwise it logs an error and returns.
        payFlow.pay2(activity);
    }
}
