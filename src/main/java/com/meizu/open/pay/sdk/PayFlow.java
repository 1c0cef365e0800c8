/*
 * Holds the current pay request and opens the pay alert activity with the request's page path and
 * JSON. It later hands the result back on the main thread. setPayRequest must come before pay2.
 * deliverResult posts to the main looper, calls the request's onPayResult, then calls
 * PayFlowHolder.release.
 */
package com.meizu.open.pay.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.meizu.open.pay.hybrid.ui.PayAlertActivity;
import com.meizu.open.pay.sdk.log.Logger2;

public class PayFlow {
    private static final String TAG = PayFlow.class.getSimpleName();

    protected PayRequest payRequest;
    protected ThirdPartyPayController controller;

    /**
     * Bound to the main looper so listeners run on the UI thread, whatever thread calls
     * deliverResult.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    protected PayFlow() {
    }


    public void setPayRequest(PayRequest payRequest) {
        this.payRequest = payRequest;
    }

    public void pay2(Activity activity) {
        if (payRequest == null) {
            Logger2.logError("Can not invoke pay() without calling init() ! ! !");
            return;
        } else {
            startPayAlert(activity);
        }
    }

    protected void startPayAlert(Activity activity) {
        Intent intent = PayAlertActivity.createIntent(activity, payRequest.getPagePath(), this.payRequest.toJsonString(activity));
        activity.startActivity(intent);
    }

    public void deliverResult(final int resultCode, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // When no request was ever set, the result is dropped and the holder is not
                // released.
                if (payRequest != null) {
                    payRequest.onPayResult(resultCode, message);
                    PayFlowHolder.release();
                }
            }
        });
    }

    public void cancel() {
        if (controller != null)
            controller.cancel();
    }
}
