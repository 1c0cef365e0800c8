/*
 * Base pay request holding order data, an access token and coupon settings, and serialising them
 * to JSON for the pay page. Subclasses supply the page path and optional extra key/value pairs.
 */
package com.meizu.open.pay.sdk;

import android.content.Context;
import android.util.Pair;

import com.meizu.open.pay.platform.OpenPayListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PayRequest implements OpenPayListener {
    protected String data;
    protected String accessToken;
    protected String selectedCoupon;
    protected boolean shouldShowCoupon;

    public PayRequest(String data, String accessToken, String selectedCoupon, boolean shouldShowCoupon) {
        this.data = data;
        this.accessToken = accessToken;
        this.selectedCoupon = selectedCoupon;
        this.shouldShowCoupon = shouldShowCoupon;
    }

    public String toJsonString(Context context) {
        JSONObject payData = new JSONObject();
        try {
            // JSONObject.put removes a key whose value is null, so a null data, token or
            // selectedCoupon is simply absent from the output.
            payData.put("data", data);
            payData.put("access_token", accessToken);
            // Extras are written after data and access_token, so an extra with either key
            // overwrites it. The two coupon keys are written last and override any extra with the
            // same name.
            List<Pair<String, String>> list = getExtraParams(context);
            if (list != null && list.size() > 0) {
                for (Pair<String, String> pair : list) {
                    payData.put(pair.first, pair.second);
                }
            }
            payData.put("selected_coupon", selectedCoupon);
            payData.put("should_show_coupon", shouldShowCoupon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payData.toString();
    }

    public abstract String getPagePath();

    public abstract List<Pair<String, String>> getExtraParams(Context context);

}
