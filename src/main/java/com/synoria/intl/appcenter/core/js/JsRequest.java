package com.synoria.intl.appcenter.core.js;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * A request a page hands the JS bridge as JSON text. It is valid when the text is a JSON object;
 * the result code of a valid request is {@link #RESULT_OK}, and an invalid one gives
 * {@link #ERROR_EMPTY} (no text) or {@link #ERROR_NOT_JSON}.
 */
public class JsRequest {
    public static final int RESULT_OK = 0;
    public static final int ERROR_EMPTY = 1;
    public static final int ERROR_NOT_JSON = 2;

    private final JSONObject params;
    private final int errorCode;

    public JsRequest(Context context, String request) {
        JSONObject parsed = null;
        int error = ERROR_EMPTY;
        if (request != null && !request.trim().isEmpty()) {
            error = ERROR_NOT_JSON;
            try {
                Object value = JSON.parse(request);
                if (value instanceof JSONObject) {
                    parsed = (JSONObject) value;
                }
            } catch (RuntimeException e) {
                parsed = null;
            }
        }
        params = parsed;
        errorCode = parsed == null ? error : RESULT_OK;
    }

    public boolean isValid() {
        return params != null;
    }

    public int getResultCode() {
        return RESULT_OK;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
