package com.meizu.customizecenter.common.html5;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.helper.AccountAuthHelper;
import com.meizu.customizecenter.common.theme.common.ThemeRequestBuilder;
import com.meizu.customizecenter.interfaces.IAuthListener;
import com.meizu.customizecenter.interfaces.IWebViewLoadUrlCallback;
import com.meizu.customizecenter.request.CustomizeRequest;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.PrefUtil;
import com.meizu.customizecenter.util.SystemUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * One request a web page makes through the app, with the app's common parameters, the account's
 * token when it needs one, and a sign over the parameters the page wants signed. The answer's
 * body goes to the page's callback function as a string. A refused token is renewed once and the
 * request sent again.
 */
public class Html5Request {
    /** Request code of the sign-in screen opened when the token has to be renewed. */
    public static final int REQUEST_CODE_TOKEN = 401;
    private static final int CODE_TOKEN_INVALID = 401;
    private static final int CODE_TOKEN_EXPIRED = 198301;

    private final Activity activity;
    private IWebViewLoadUrlCallback webViewLoadUrlCallback;
    private AccountAuthHelper authHelper;
    private CustomizeRequest<String> request;

    private String callback;
    private String url;
    private String extraParamsJson;
    private String signParamsJson;
    private boolean needToken;
    private boolean useGet;
    private int keySignType = -1;
    private String token;
    private boolean tokenRenewed;
    private boolean canceled;

    public Html5Request(Activity activity) {
        this.activity = activity;
    }

    public void setWebViewLoadUrlCallback(IWebViewLoadUrlCallback callback) {
        webViewLoadUrlCallback = callback;
    }

    /**
     * @param callback     the page's function that gets the answer
     * @param url          a path of the app's server, or a full address
     * @param extraParams  JSON object of plain parameters
     * @param signParams   JSON object of parameters that are also signed
     * @param needToken    whether the account's token is sent
     * @param useGet       GET with the parameters in the address, else POST with a form
     * @param keySignType  below 0 sends no sign
     */
    public void setRequest(String callback, String url, String extraParams, String signParams, boolean needToken,
            boolean useGet, int keySignType) {
        this.callback = callback;
        this.url = url;
        this.extraParamsJson = extraParams;
        this.signParamsJson = signParams;
        this.needToken = needToken;
        this.useGet = useGet;
        this.keySignType = keySignType;
    }

    /**
     * Completes one task of a campaign; the answer goes to notifyActivityTaskResult.
     */
    public void setActivityTask(int activityId, int taskId) {
        setRequest("notifyActivityTaskResult", PrefUtil.getString(activity, "CAMPAIGN_TASK_URL_KEY"),
                "{\"activity_id\":" + activityId + ",\"task_id\":" + taskId + "}", null, true, false, -1);
    }

    /**
     * Draws a campaign's lottery; the answer goes to notifyDrawLotteryResult.
     */
    public void setDrawLottery(int activityId) {
        setRequest("notifyDrawLotteryResult", PrefUtil.getString(activity, "CAMPAIGN_LOTTERY_URL_KEY"),
                "{\"activity_id\":" + activityId + "}", null, true, false, -1);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void execute() {
        if (canceled || TextUtils.isEmpty(url)) {
            return;
        }
        LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.addAll(SystemUtils.getCommonParams(activity));
        addParams(params, extraParamsJson, null);
        Map<String, Object> signed = new HashMap<String, Object>();
        addParams(params, signParamsJson, signed);
        if (keySignType >= 0 && !signed.isEmpty()) {
            params.add(new BasicNameValuePair("sign", ThemeRequestBuilder.buildParamsSign(signed)));
        }
        if (needToken) {
            params.add(new BasicNameValuePair("access_token", token == null ? "" : token));
        }
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                int status = error.networkResponse == null ? -1 : error.networkResponse.statusCode;
                deliver("{\"code\":" + status + ",\"message\":" + JSONObject.quote(String.valueOf(error.getMessage())) + "}");
            }
        };
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                int code = JsonParser.getCode(body);
                if (needToken && !tokenRenewed && (code == CODE_TOKEN_INVALID || code == CODE_TOKEN_EXPIRED)) {
                    renewToken();
                } else {
                    deliver(body);
                }
            }
        };
        if (useGet) {
            request = new CustomizeRequest<String>(UrlBuilder.buildUrl(true, url, params), errorListener, listener, null);
        } else {
            request = new CustomizeRequest<String>(UrlBuilder.buildUrl(true, url), params, errorListener, listener, null);
        }
        CustomizeCenterApplication.getInstance().addRequest(request);
    }

    private static void addParams(LinkedList<BasicNameValuePair> params, String json, Map<String, Object> signed) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = object.optString(key);
                params.add(new BasicNameValuePair(key, value));
                if (signed != null) {
                    signed.put(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void renewToken() {
        tokenRenewed = true;
        authHelper = new AccountAuthHelper(activity, REQUEST_CODE_TOKEN, new IAuthListener() {
            @Override
            public void onAuthSuccess(String newToken) {
                token = newToken;
                execute();
            }

            @Override
            public void onAuthError(int errorCode) {
                deliver("{\"code\":" + CODE_TOKEN_INVALID + ",\"message\":\"\"}");
            }
        });
        authHelper.requestToken(true);
    }

    private void deliver(String body) {
        if (!canceled && webViewLoadUrlCallback != null && !TextUtils.isEmpty(callback)) {
            webViewLoadUrlCallback.onLoadUrl("javascript:" + callback + "(" + JSONObject.quote(body == null ? "" : body) + ")");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (authHelper != null) {
            authHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void cancel() {
        canceled = true;
        if (request != null) {
            request.cancel();
        }
        if (authHelper != null) {
            authHelper.release();
            authHelper = null;
        }
    }
}
