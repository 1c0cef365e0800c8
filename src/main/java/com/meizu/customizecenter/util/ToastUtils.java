/*
 * Shows a toast through the application context rather than the caller's context. The shorter
 * overloads resolve string resources and default to type 0 and a short duration.
 */
package com.meizu.customizecenter.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, int resId) {
        showToast(context.getApplicationContext(), context.getString(resId), 0, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId, int toastType) {
        showToast(context.getApplicationContext(), context.getString(resId), toastType, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg) {
        showToast(context.getApplicationContext(), msg, 0, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg, int toastType) {
        showToast(context.getApplicationContext(), msg, toastType, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg, int toastType, int duration) {
        // A null or empty message shows nothing. toastType 1 takes the first branch; any other
        // value, including the 0 passed by the shorter overloads, uses the platform Toast.
        if (!TextUtils.isEmpty(msg)) {
            switch (toastType) {
                case 1:
                    com.meizu.common.widget.c.a(context.getApplicationContext(), msg, duration).show();
                    break;
                default:
                    Toast.makeText(context.getApplicationContext(), msg, duration).show();
                    break;
            }
        }
    }
}
