/*
 * Builds request URLs by prefixing the http or https base, chosen by the test environment, to a
 * path unless it already starts with that base. The list and string forms then append a query
 * string.
 */
package com.meizu.customizecenter.service;

import android.util.Log;

import com.meizu.customizecenter.util.EnvUtil;
import com.meizu.customizecenter.util.SystemUtils;

import java.util.LinkedList;

import org.apache.http.message.BasicNameValuePair;

public class UrlBuilder {
    public static String httpBaseUrl = EnvUtil.isTestEnvironment()
            ? "http://test-api.example" : "http://api.example"; //测试地址  正式地址
    private static String httpsBaseUrl = EnvUtil.isTestEnvironment()
            ? "https://test-api.example" : "https://api.example"; //测试地址  正式地址

    /**
     * Params are joined in list order, as given, and the whole result goes through encodeUrl. For
     * example, isHttp false, "/x" and [(a,1),(b,2)] give httpsBaseUrl + "/x?a=1&b=2". A null list
     * adds no query.
     */
    public static String buildUrl(boolean isHttp, String path, LinkedList<BasicNameValuePair> params) {
        if (isHttp) {
            if (!path.startsWith(httpBaseUrl)) {
                path = httpBaseUrl + path;
            }
        } else if (!path.startsWith(httpsBaseUrl)) {
            path = httpsBaseUrl + path;
        }

        if (params != null) {
            for (int i = 0; i < params.size(); ++i) {
                if (i == 0) {
                    path = path + "?" + params.get(i).getName() + "=" + params.get(i).getValue();
                } else {
                    path = path + "&" + params.get(i).getName() + "=" + params.get(i).getValue();
                }
            }
        }

        path = SystemUtils.encodeUrl(path);
        Log.e("HttpUtils", path);
        return path;
    }

    /**
     * Same as the list form for a query already joined as "a=1&b=2": "/x" with it gives
     * "<base>/x?a=1&b=2". A null or empty query adds nothing.
     */
    public static String buildUrl(boolean isHttp, String path, String query) {
        path = buildUrl(isHttp, path);
        if (query != null && query.length() > 0) {
            path = path + "?" + query;
        }
        // The query is appended after the base is added, so encodeUrl runs over the whole URL
        // once.
        return SystemUtils.encodeUrl(path);
    }

    /**
     * Only adds the base; unlike the other forms, it does not call encodeUrl.
     */
    public static String buildUrl(boolean isHttp, String path) {
        if (isHttp) {
            if (!path.startsWith(httpBaseUrl)) {
                path = httpBaseUrl + path;
            }
        } else if (!path.startsWith(httpsBaseUrl)) {
            path = httpsBaseUrl + path;
        }

        Log.e("HttpUtils", path);
        return path;
    }
}
