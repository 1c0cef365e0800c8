/*
 * Lets a WebView page load an ad for a slot id and then report click, exposure and close for it by
 * token. onRequest builds a token from the id and the current time, reserves it in the map with
 * null, and starts a load. AdResponseForwarder receives the result, stores the ad under that token
 * on success, and hands the page a JSON object built from the token, a status and either the ad, a
 * retry interval or a failure reason. A later report finds its ad by token and is dropped when no
 * ad was stored.
 */
package com.meizu.advertise.bridge2;

import com.meizu.advertise.api.AdData;
import com.meizu.advertise.api.AdManager;
import com.meizu.advertise.api.AdResponse;
import com.meizu.advertise.bridge.JsAdBuilder;
import com.meizu.advertise.log.AdLogger;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 为客户端中webview提供的承接提供的桥梁类;
 * 其主要提供拉取广告以及点击、展现、关闭上报等接口;
 */
public class JsAdBridge {
    /**
     * Maps each request token to its ad; the value stays null until a load succeeds, and entries
     * are never removed here.
     */
    private HashMap<String, AdData> mAdDataMap = new HashMap<>();

    private void putData(String token, AdData data){
        mAdDataMap.put(token, data);
    }

    private AdData getData(String token){
        return mAdDataMap.get(token);
    }

    /**
     * 由WebView回调, mzid广告位id, 拉取广告;
     */
    public void onRequest(String mzid, Callback callback) {
        // Example: mzid "A1" requested at millisecond 5000 gives token "A15000"; two requests for
        // one id in the same millisecond get the same token.
        String token = mzid + System.currentTimeMillis();
        AdLogger.debug("request, mzid = " + mzid + "; token = " + token);
        // Reserves the token before loading, so it stays in the map even when the load ends with
        // no ad or a failure.
        putData(token, null);
        AdResponseForwarder adResponse = new AdResponseForwarder(this, token, callback);
        AdManager.getAdDataLoader().load(mzid, adResponse);
    }

    /**
     * WebView 调用,点击上报
     */
    public void onClick(String token) {
        AdLogger.debug("onClick, token = " + token);
        AdData data = getData(token);
        // A report for a token with no stored ad (pending, no ad, failed or unknown) does nothing.
        if (data != null) {
            data.onClick();
        }
    }

    /**
     * WebView调用,展现上报
     */
    public void onExposure(String token) {
        AdLogger.debug("onExposure, token = " + token);
        AdData data = getData(token);
        if (data != null) {
            data.onExposure();
        }
    }

    /**
     * WebView调用,关闭上报
     */
    public void onClose(String token) {
        AdLogger.debug("onClose, token = " + token);
        AdData data = getData(token);
        if (data != null) {
            data.onClose();
        }
    }

    /**
     * Each constant's name() is the status string put into the page's JSON.
     */
    enum ResultStatus {
        success,
        none,
        error
    }

    public interface Callback{
        void onResult(JSONObject jsonObject);
    }

    private static class AdResponseForwarder implements AdResponse{
        private JsAdBridge bridge;
        private String token;
        private Callback callback;
        AdResponseForwarder(JsAdBridge bridge, String token, Callback callback){
            this.bridge = bridge;
            this.token = token;
            this.callback = callback;
        }

        @Override
        public void onSuccess(AdData data) {
            // Stores the ad before the callback, so a report the page makes on receiving the
            // result already finds it.
            bridge.putData(token, data);
            JSONObject responseObject = JsAdBuilder.buildJsonObject(token, data, ResultStatus.success.name(), null);
            callback.onResult(responseObject);
        }

        @Override
        public void onNoAd(long interval) {
            // The interval goes, as a string, in the same argument a failure uses for its reason.
            JSONObject responseObject = JsAdBuilder.buildJsonObject(token, null, ResultStatus.none.name(), String.valueOf(interval));
            callback.onResult(responseObject);
        }

        @Override
        public void onFailure(String reason) {
            JSONObject responseObject = JsAdBuilder.buildJsonObject(token, null, ResultStatus.error.name(), reason);
            callback.onResult(responseObject);
        }
    }
}
