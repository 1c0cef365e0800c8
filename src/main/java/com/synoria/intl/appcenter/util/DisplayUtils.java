package com.synoria.intl.appcenter.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The device fields every request carries.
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

    /** The height of the system's status bar in pixels, 0 when the system names none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }
}
