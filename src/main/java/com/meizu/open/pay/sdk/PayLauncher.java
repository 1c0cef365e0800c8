/*
 * Pay entry point that logs the SDK version and then picks between the hybrid web payment and
 * AccountPayLauncher.
 */
package com.meizu.open.pay.sdk;

import android.app.Activity;
import android.util.Log;

import com.meizu.account.pay.AccountPayChecker;
import com.meizu.account.pay.AccountPayLauncher;
import com.meizu.account.pay.OrderInfo;
import com.meizu.account.pay.PayListener;
import com.meizu.open.pay.hybrid.HybridSupportChecker;

public class PayLauncher {

    @Deprecated
    public static void pay(Activity activity, OrderInfo payInfo, String accessToken, PayListener listener) {
        logVersion();

        // The hybrid path runs when hybrid is supported or account pay is unavailable.
        // AccountPayLauncher is used only when hybrid is unsupported but account pay is available.
        if (HybridSupportChecker.isSupported(activity) || !AccountPayChecker.isAvailable(activity)) {
            PayRequestGate.startPay(activity, payInfo, accessToken, listener);
        } else {
            AccountPayLauncher.pay(activity, payInfo, listener);
        }
    }

    private static void logVersion() {
        Log.i("MzOpenPayPlatform", "open pay version : 4.0.0");
    }
}
