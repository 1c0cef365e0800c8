package com.meizu.customizecenter.common.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meizu.account.oauth.MzAuthenticator;
import com.meizu.account.oauth.OnMzAuthListener;
import com.meizu.customizecenter.interfaces.IAuthListener;
import com.meizu.customizecenter.util.Logger;

/**
 * Gets the signed-in account's access token for requests that need one. While nobody is signed
 * in, the account's sign-in screen is opened for result with the request code given to the
 * constructor; the caller passes its onActivityResult on, and the token follows once the user
 * signed in.
 */
public class AccountAuthHelper {
    private static final String TAG = "AccountAuthHelper";

    /** Value of the access_token parameter before any token is known. */
    public static final String DEFAULT_ACCESS_TOKEN = "";

    /** The account service failed to give a token. */
    public static final int ERROR_ACCOUNT_SERVICE = 1;
    /** No sign-in screen could be opened. */
    public static final int ERROR_SIGN_IN_UNAVAILABLE = 2;
    /** The user left the sign-in screen without signing in. */
    public static final int ERROR_SIGN_IN_CANCELED = 4;

    /** The last token handed out, shared by every helper. */
    public static volatile String token;
    /** Returned by {@link #getToken} without asking the account service while non-empty. */
    public static volatile String cachedToken;
    /** The signed-in account's user id, known once a token was handed out. */
    public static volatile String userId;

    private Activity activity;
    private final int requestCode;
    private IAuthListener listener;
    private MzAuthenticator authenticator;
    private boolean waitingForSignIn;

    public AccountAuthHelper(Activity activity, int requestCode, IAuthListener listener) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.listener = listener;
        this.authenticator = new MzAuthenticator(activity, null);
    }

    /**
     * Blocking token lookup, for worker threads. Returns null while nobody is signed in.
     */
    public static String getToken(Context context, boolean invalidate) {
        if (!invalidate && !TextUtils.isEmpty(cachedToken)) {
            return cachedToken;
        }
        String result = null;
        try {
            String[] answer = new MzAuthenticator(context, null).getAuthToken(invalidate, false, null);
            result = answer[0];
            userId = answer.length > 1 ? answer[1] : null;
        } catch (Exception e) {
            Logger.error(TAG, "getToken: " + e.getMessage());
        }
        storeToken(result);
        return result;
    }

    private static void storeToken(String newToken) {
        token = newToken;
        cachedToken = newToken;
    }

    /**
     * Asks for the token; the listener hears the result on the main thread. With invalidate the
     * token held so far is dropped first, as after the server refused it.
     */
    public void requestToken(boolean invalidate) {
        if (authenticator == null) {
            return;
        }
        if (invalidate) {
            storeToken(null);
        }
        authenticator.getAuthToken(true, false, activity, new OnMzAuthListener() {
            @Override
            public void onHandleIntent(Intent intent) {
                openSignIn(intent);
            }

            @Override
            public void onError(int errorCode, String message, String detailMessage) {
                Logger.error(TAG, "account service error " + errorCode + ": " + message);
                notifyError(ERROR_ACCOUNT_SERVICE);
            }

            @Override
            public void onSuccess(String accountUserId, String newToken) {
                if (TextUtils.isEmpty(newToken)) {
                    notifyError(ERROR_ACCOUNT_SERVICE);
                    return;
                }
                storeToken(newToken);
                userId = accountUserId;
                if (listener != null) {
                    listener.onAuthSuccess(newToken);
                }
            }
        });
    }

    private void openSignIn(Intent intent) {
        if (activity == null) {
            notifyError(ERROR_SIGN_IN_UNAVAILABLE);
            return;
        }
        try {
            waitingForSignIn = true;
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            waitingForSignIn = false;
            Logger.error(TAG, "no sign-in screen: " + e.getMessage());
            notifyError(ERROR_SIGN_IN_UNAVAILABLE);
        }
    }

    /**
     * To be called from the activity's onActivityResult. After a successful sign-in the token is
     * asked for again; otherwise the listener hears {@link #ERROR_SIGN_IN_CANCELED}.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || !waitingForSignIn) {
            return;
        }
        waitingForSignIn = false;
        if (resultCode == Activity.RESULT_OK) {
            requestToken(false);
        } else {
            notifyError(ERROR_SIGN_IN_CANCELED);
        }
    }

    private void notifyError(int errorCode) {
        if (listener != null) {
            listener.onAuthError(errorCode);
        }
    }

    /**
     * Drops pending requests; the listener hears nothing more.
     */
    public void release() {
        if (authenticator != null) {
            authenticator.cancel();
            authenticator = null;
        }
        listener = null;
        activity = null;
    }
}
