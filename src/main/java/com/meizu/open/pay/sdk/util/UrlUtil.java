/*
 * Tells whether a string starts with "http"; null or empty gives false.
 */
package com.meizu.open.pay.sdk.util;

import android.text.TextUtils;

public class UrlUtil {

    public static boolean isHttpUrl(String url) {
        boolean isHttp = false;
        if (!TextUtils.isEmpty(url)) {
            // "https" also starts with "http", so the first test already decides.
            isHttp = url.startsWith("http") || url.startsWith("https");
        }
        return isHttp;
    }

}
