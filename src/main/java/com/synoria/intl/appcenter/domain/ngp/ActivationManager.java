/*
 * Reports an app click to its ad network by requesting the given click URL through the shared
 * ApiClient. The answer is only logged: a debug line on a response, or a warning with the Volley
 * error on failure. Nothing is returned or retried.
 */
package com.synoria.intl.appcenter.domain.ngp;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.synoria.intl.appcenter.data.net.ApiClient;

/**
 * Tells a CP ad network (WebEye) that the user clicked its app: its click URL is called.
 */
public class ActivationManager {
    private static final String TAG = "HotApps.Activation";
    private static final ActivationManager INSTANCE = new ActivationManager();

    public static ActivationManager getInstance() {
        return INSTANCE;
    }

    public void onClick(final String packageName, String clickUrl, Context context) {
        // The final TAG argument labels the request, the same kind of tag that
        // ApiClient.cancelRequests takes.
        ApiClient.getInstance(context).request(context, clickUrl, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "click of " + packageName + " sent");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.w(TAG, "click of " + packageName + " failed: " + error);
            }
        }, TAG);
    }
}
