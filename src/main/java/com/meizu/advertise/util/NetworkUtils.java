/*
 * getNetworkClass reads the active network from ConnectivityManager and maps it to one of the five
 * class constants. For mobile networks, getMobileNetworkClass maps the telephony subtype. Nothing
 * is kept between calls.
 */
package com.meizu.advertise.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network classes for the plugin update policy: 0 none or unknown, 1 2G, 2 3G, 3 4G, 4 Wi-Fi or
 * Ethernet.
 */
public class NetworkUtils {

    public static final int NETWORK_CLASS_UNKNOWN = 0;
    public static final int NETWORK_CLASS_2G = 1;
    public static final int NETWORK_CLASS_3G = 2;
    public static final int NETWORK_CLASS_4G = 3;
    public static final int NETWORK_CLASS_WIFI = 4;

    /**
     * getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission and throws SecurityException
     * without it.
     */
    public static int getNetworkClass(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected yet gives 0, the same as having no network.
        if (info == null || !info.isConnected()) {
            return NETWORK_CLASS_UNKNOWN;
        }
        // Ethernet counts as class 4, like Wi-Fi. Any other type, such as TYPE_BLUETOOTH, gives 0.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_ETHERNET:
                return NETWORK_CLASS_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return getMobileNetworkClass(info.getSubtype());
            default:
                return NETWORK_CLASS_UNKNOWN;
        }
    }

    /**
     * Example: an HSPA+ link has subtype NETWORK_TYPE_HSPAP and gives 2, and LTE gives 3. Any
     * subtype not listed, including NETWORK_TYPE_UNKNOWN, gives 0.
     */
    private static int getMobileNetworkClass(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_CLASS_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_CLASS_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_CLASS_4G;
            default:
                return NETWORK_CLASS_UNKNOWN;
        }
    }
}
