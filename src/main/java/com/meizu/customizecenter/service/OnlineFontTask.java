/*
 * Fetches the online details of one font by its identity through a CustomizeRequest queued on the
 * application's Volley queue. onStart is called when the request is queued. onResult then receives
 * 200 with the payload, or 201 with an error message. The parse listener stores the code, message,
 * redirect and value in fields that handleResponse reads once Volley delivers the response. A 300
 * code saves the redirect path in preferences and repeats the request, so later requests also
 * start from that path.
 */
package com.meizu.customizecenter.service;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.font.FontRequestParams;
import com.meizu.customizecenter.request.BaseErrorListener;
import com.meizu.customizecenter.request.CustomizeRequest;
import com.meizu.customizecenter.request.ErrorMessages;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.PrefUtil;

public class OnlineFontTask {
    /**
     * Written by the parse listener and read by handleResponse; each response overwrites them.
     */
    private String errorMessage = null;
    private int resultCode = 0;
    private String identityUrl = null;
    private String fontResult = null;
    private OnlineFontCallbackListener callback;
    private Context context;
    private CustomizeRequest<Void> request = null;
    private String fontIdentity;

    public OnlineFontTask(Context context, String fontIdentity, OnlineFontCallbackListener callback) {
        this.context = context;
        this.fontIdentity = fontIdentity;
        this.callback = callback;
    }

    public void startRequest() {
        BaseErrorListener baseErrorListener = new BaseErrorListener();
        baseErrorListener.setCustomizeErrorListener(
                new BaseErrorListener.CustomizeErrorListener() {
                    @Override
                    public void onCustomError(VolleyError error) {
                        // Volley errors are reported with the same 201 code as server-side
                        // failures, together with a readable message.
                        callback.onResult(201,
                                ErrorMessages.getErrorMessage(error, context));
                    }
                });
        String detailUrl = PrefUtil.getString(context, "FONT_DETAIL_IDENTITY_URL_KEY");
        // A stored URL starting with the http base has that base cut off, so buildUrl(false, …)
        // prefixes the https base. For example, httpBaseUrl + "/x" becomes "/x" and then
        // httpsBaseUrl + "/x?…".
        if (detailUrl != null && detailUrl.startsWith(UrlBuilder.httpBaseUrl)) {
            detailUrl = detailUrl.substring(UrlBuilder.httpBaseUrl.length());
        }

        request = new CustomizeRequest<Void>(
                UrlBuilder.buildUrl(false, detailUrl, FontRequestParams.getIdentifierParams(context, fontIdentity)),
                baseErrorListener, new Response.Listener<Void>() {
            @Override
            public void onResponse(Void nonImportant) {
                handleResponse();
            }

        }, new CustomizeRequest.OnParseListener<Void>() {
            @Override
            public Void parse(String result) {
                resultCode = JsonParser.getCode(result);
                errorMessage = JsonParser.getMessage(result);
                identityUrl = JsonParser.getRedirect(result);
                fontResult = JsonParser.getValue(result);
                return null;
            }
        });
        // onStart runs before the request is queued, so it always comes before onResult.
        callback.onStart();
        CustomizeCenterApplication.getInstance().addRequest(request);
    }

    private void handleResponse() {
        // 300 is a redirect, 200 carries the value, and 123011 is turned into the "font not
        // online" string. Any other code passes the server's own message on with 201.
        if (resultCode == 300) {
            PrefUtil.putString(context, "FONT_DETAIL_IDENTITY_URL_KEY", identityUrl);
            startRequest(); //重定向后再次发起请求
        } else if (resultCode == 200) {
            callback.onResult(200, fontResult);
        } else if (resultCode == 123011) {
            callback.onResult(201,
                    context.getString(AppResources.StringIds.font_online_un_existed));
        } else {
            callback.onResult(201, errorMessage);
        }
    }

    /**
     * Only the latest request is held, because a redirect replaces it, so cancel stops just that
     * one.
     */
    public void cancel() {
        if (request != null) {
            request.cancel();
        }
    }

    public interface OnlineFontCallbackListener {
        public void onStart();

        public void onResult(int code, String message);
    }
}
