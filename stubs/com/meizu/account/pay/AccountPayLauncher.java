// Stand-in for the maker's account billing service (com.meizu.account.pay): answers every order unpaid unless a test sets it paid.
package com.meizu.account.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AccountPayLauncher {
    private static volatile boolean paid;

    /** Only a test calls this; nothing in the programs does. */
    public static void setPaid(boolean paidForTest) {
        paid = paidForTest;
    }

    public static void pay(Activity activity, final OrderInfo orderInfo, final PayListener listener) {
        if (listener == null) {
            return;
        }
        final boolean result = paid && orderInfo != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result) {
                    listener.onPayResult(PayListener.CODE_SUCCESS, orderInfo, "");
                } else {
                    listener.onPayResult(PayListener.CODE_FAILED, orderInfo, "unpaid");
                }
            }
        });
    }
}
