package com.meizu.customizecenter.common.push;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.request.BaseErrorListener;
import com.meizu.customizecenter.request.CustomizeRequest;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.PrefUtil;
import com.meizu.customizecenter.util.SystemUtils;

import org.apache.http.message.BasicNameValuePair;

import java.util.LinkedList;

/**
 * The campaign push switch of the settings screen: the device's choice, stored by the switch in
 * the "activity_push" setting, is sent to the server, which pushes campaigns only to devices that
 * have it on.
 */
public class PushManager {
    private static final String TAG = "PushManager";
    /** The settings file the settings screen's switches are stored in. */
    private static final String SETTINGS_FILE = "com.meizu.customizecenter.service";

    private PushManager() {
    }

    /**
     * Sends the current state of the switch (on unless turned off); a failure is only logged.
     */
    public static void updatePushSwitch() {
        Context context = CustomizeCenterApplication.getInstance();
        boolean enabled = context.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE)
                .getBoolean("activity_push", true);
        LinkedList<BasicNameValuePair> params = SystemUtils.getCommonParams(context);
        params.add(new BasicNameValuePair("switch", enabled ? "1" : "0"));
        BaseErrorListener errorListener = new BaseErrorListener();
        errorListener.setCustomizeErrorListener(new BaseErrorListener.CustomizeErrorListener() {
            @Override
            public void onCustomError(VolleyError error) {
                Logger.warn(TAG, "push switch not sent: " + error);
            }
        });
        String url = UrlBuilder.buildUrl(false, PrefUtil.getString(context, "PUSH_SWITCH_URL_KEY"));
        CustomizeCenterApplication.getInstance().addRequest(new CustomizeRequest<Integer>(url, params, errorListener,
                new Response.Listener<Integer>() {
                    @Override
                    public void onResponse(Integer code) {
                        if (code != 200) {
                            Logger.warn(TAG, "push switch refused: " + code);
                        }
                    }
                }, new CustomizeRequest.OnParseListener<Integer>() {
                    @Override
                    public Integer parse(String body) {
                        return JsonParser.getCode(body);
                    }
                }));
    }
}
