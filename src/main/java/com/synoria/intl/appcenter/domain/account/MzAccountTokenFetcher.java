/*
 * Wraps the account authenticator and the app's API client for token work. getAuthToken returns
 * the static cachedToken when it is set and otherwise asks the authenticator synchronously, while
 * requestAuthToken is the listener-based variant. fetchUserInfo checks a token against the server
 * and reports the result to the listener. Success uses code 200; failures carry the server's own
 * code, 401 for auth errors or -1000 for an empty or failed response. Requests are tagged with TAG
 * so that cancelRequests can drop them together with any authenticator call.
 */
package com.synoria.intl.appcenter.domain.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meizu.account.oauth.MzAuthenticator;
import com.meizu.account.oauth.OnMzAuthListener;
import com.meizu.account.oauth.OnUserInfoListener;
import com.synoria.intl.appcenter.application.AppCenterApplication;
import com.synoria.intl.appcenter.data.net.ApiClient;

import org.json.JSONObject;

public class MzAccountTokenFetcher {
    private static final String TAG = "MzAccountManager";
    private MzAuthenticator authenticator;
    /**
     * Public and static, so a value set anywhere is shared by every fetcher and takes precedence
     * over the authenticator in getAuthToken.
     */
    public static String cachedToken=null;
    private ApiClient apiClient;
    private Context context;

    public MzAccountTokenFetcher(Context context) {
        this.context=context;
        authenticator = new MzAuthenticator(context, null);
        apiClient = AppCenterApplication.getApiClient();
    }

    /**
     * With no cached token it takes the first element of the authenticator's result, and any
     * exception, including an empty result array, yields the empty string. When cachedToken is
     * set, invalidateToken and activity are ignored.
     */
    public String getAuthToken(boolean invalidateToken, Activity activity){
        String token="";
        if(authenticator==null)
            return token;
        if(TextUtils.isEmpty(cachedToken)) {
            try {
                token = authenticator.getAuthToken(invalidateToken,false, activity)[0];
            } catch (Exception e) {
                e.printStackTrace();
            }
            return token;
        }else {
            return cachedToken;
        }
    }
    /**
     * Asynchronous variant; if the authenticator throws, the listener receives error -1000 with
     * empty strings instead.
     */
    public void requestAuthToken(boolean autoCreating, Activity activity, OnMzAuthListener listener){
        if(authenticator==null)
            return;
        try {
             authenticator.getAuthToken(autoCreating,false, activity,listener);
        } catch (Exception e) {
            e.printStackTrace();
            if(listener!=null)
                listener.onError(-1000,"","");
        }
    }
    public void fetchUserInfo(final String token, final OnUserInfoListener listener){
        apiClient.request(context, String.format("https://api.appcenter.example/system/tokenCheck.do?access_token=%s", token), null,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "mzAuthenticator getMzAccountUserInfo : "+response);
                        if(listener != null) {
                            if (!TextUtils.isEmpty(response)) {
                                // code starts at 0, so a response that is not valid JSON reports
                                // code 0 with the parse error's message. A body such as
                                // {"code":401,"message":"expired"} reports onFailed(401,
                                // "expired"), which AccountInfoManager retries.
                                int code = 0;
                                String msg = "";
                                try {
                                    JSONObject object = new JSONObject(response);
                                    code = object.optInt("code");
                                    msg = object.optString("message");
                                    // Only code 200 counts as success; the value object is passed
                                    // on as it is, and the return skips the failure call below.
                                    if (code == 200) {
                                        JSONObject value = object.optJSONObject("value");
                                        listener.onSuccess(value);
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    msg = e.getMessage();
                                }
                                listener.onFailed(code, msg);
                            } else {
                                listener.onFailed(-1000, "unknow");
                            }
                        }
                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "mzAuthenticator getMzAccountUserInfo  fail : "+error.getMessage());
                        if(listener != null) {
                            if(error instanceof AuthFailureError){
                                // Auth failures are mapped to 401, the code AccountInfoManager
                                // retries on with a fresh token.
                                listener.onFailed(401, "");
                            }else {
                                listener.onFailed(-1000, "unknow");
                            }
                        }
                    }
                }, TAG);
    }
    /**
     * Cancels both the authenticator's pending work and every API request tagged with TAG.
     */
    public void cancelRequests() {
        if (authenticator != null) {
            authenticator.cancel();
        }
        if (apiClient != null) {
            apiClient.cancelRequests(TAG);
        }
    }
}
