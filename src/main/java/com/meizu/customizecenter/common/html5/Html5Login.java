package com.meizu.customizecenter.common.html5;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.meizu.customizecenter.common.helper.AccountAuthHelper;
import com.meizu.customizecenter.interfaces.IAuthListener;
import com.meizu.customizecenter.interfaces.IWebViewLoadUrlCallback;
import com.meizu.customizecenter.util.JsonParser;

/**
 * Signs the web page's user in with the account, for the requests and payments that need a
 * token. After a sign-in asked for by the page, the page's callback gets the user id.
 */
public class Html5Login {
    /** Request code of the account's sign-in screen. */
    public static final int REQUEST_CODE_LOGIN = 400;

    private AccountAuthHelper authHelper;
    private IWebViewLoadUrlCallback webViewLoadUrlCallback;
    private LoginListener loginListener;
    private String loginCallback;
    private String token;

    public interface LoginListener {
        void onLoginSuccess();

        void onLoginFailed();
    }

    public Html5Login(Activity activity) {
        authHelper = new AccountAuthHelper(activity, REQUEST_CODE_LOGIN, new IAuthListener() {
            @Override
            public void onAuthSuccess(String newToken) {
                token = newToken;
                if (!TextUtils.isEmpty(loginCallback) && webViewLoadUrlCallback != null) {
                    webViewLoadUrlCallback.onLoadUrl("javascript:" + loginCallback + "("
                            + JsonParser.quoteString(getUserId()) + ")");
                }
                if (loginListener != null) {
                    loginListener.onLoginSuccess();
                }
            }

            @Override
            public void onAuthError(int errorCode) {
                if (loginListener != null) {
                    loginListener.onLoginFailed();
                }
            }
        });
        token = AccountAuthHelper.token;
    }

    public void setWebViewLoadUrlCallback(IWebViewLoadUrlCallback callback) {
        webViewLoadUrlCallback = callback;
    }

    public void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    /**
     * Name of the page's function to call with the user id after the next sign-in.
     */
    public void setLoginCallback(String callback) {
        loginCallback = callback;
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(token);
    }

    public String getToken() {
        return token;
    }

    /**
     * The user id, or "" while nobody is signed in.
     */
    public String getUserId() {
        return isLogin() && AccountAuthHelper.userId != null ? AccountAuthHelper.userId : "";
    }

    public void login() {
        if (authHelper != null) {
            authHelper.requestToken(false);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (authHelper != null) {
            authHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void release() {
        if (authHelper != null) {
            authHelper.release();
            authHelper = null;
        }
        loginListener = null;
        webViewLoadUrlCallback = null;
    }
}
