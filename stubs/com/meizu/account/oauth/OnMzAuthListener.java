// Stand-in for the maker's account SDK sign-in callback (com.meizu.account.oauth).
package com.meizu.account.oauth;

import android.content.Intent;

/**
 * Result of an asynchronous token request. Exactly one method is called per request.
 */
public interface OnMzAuthListener {
    /** The caller has to show this sign-in screen; the token follows once the user signed in. */
    void onHandleIntent(Intent intent);

    void onError(int errorCode, String message, String detailMessage);

    void onSuccess(String userId, String token);
}
