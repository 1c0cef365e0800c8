// Stand-in for the maker's account SDK user-info callback (com.meizu.account.oauth).
package com.meizu.account.oauth;

import org.json.JSONObject;

public interface OnUserInfoListener {
    void onSuccess(JSONObject value);

    void onFailed(int errorCode, String errorMsg);
}
