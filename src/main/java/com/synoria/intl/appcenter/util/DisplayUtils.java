package com.synoria.intl.appcenter.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * The device fields every request carries, and the sizes of the system's bars.
 */
public class DisplayUtils {

    /**
     * The phone's IMEI, or "" when the device has none or does not give it to this app.
     */
    public static String getImei(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String imei = manager == null ? null : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The hardware serial number, or "" when it is not given to this app.
     */
    public static String getSerialNumber() {
        try {
            return Build.getSerial();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The system build's display name, which carries the maker's system version.
     */
    public static String getFlymeVersion() {
        return Build.DISPLAY;
    }

    public static String getMobileModel() {
        return Build.MODEL;
    }

    /** The device's id for statistics: its IMEI, else the Android id. */
    public static String getDeviceId(Context context) {
        String imei = getImei(context);
        return !imei.isEmpty() ? imei : String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /** The status bar's height in pixels, 0 when the system does not say. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The action bar's height in pixels, from the theme. */
    public static int getActionBarHeight(Context context) {
        TypedArray values = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int height = values.getDimensionPixelSize(0, 0);
        values.recycle();
        return height;
    }

    /** Dark status bar icons (for a light screen behind them) or light ones. */
    public static void setStatusBarDarkIcon(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Sets the view's top margin, in dp. */
    public static void setTopMargin(Activity activity, View view, int dp) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin =
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
            view.setLayoutParams(params);
        }
    }
}
