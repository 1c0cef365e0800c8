/*
 * Process-wide holder of the signed-in account. refreshUserInfo gets a token from
 * MzAccountTokenFetcher and checks it through fetchUserInfo. On success it caches the nickname,
 * avatar, masked account name and numeric user id, then posts message 1 to the caller's handler.
 * On failure, or when there is no token, it clears the cached profile and posts message 2, except
 * that code 401 starts a retry while the retry budget lasts. The getters return whatever the last
 * refresh left, so callers should wait for the handler message before reading them.
 */
package com.synoria.intl.appcenter.domain.account;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.account.oauth.OnMzAuthListener;
import com.meizu.account.oauth.OnUserInfoListener;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.SystemUtils;
import com.synoria.intl.appcenter.application.AppCenterApplication;
import com.synoria.intl.appcenter.util.PackageUtils;
import com.synoria.intl.appcenter.util.UiHandler;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class AccountInfoManager {
    private static final String TAG = "MzAccountManager";
    private static volatile AccountInfoManager instance;

    private MzAccountTokenFetcher tokenManager;
    private String token;
    private String email;
    private String maskedAccount;
    private String userInfoJson;
    private boolean loggedIn;
    private long userId;
    private String nickname;
    private String avatarUrl;
    /**
     * Retry budget for 401 failures, shared by every refreshUserInfo call on the singleton; each
     * retry uses one, and nothing in this class restores it.
     */
    private int retryCount = 10;
    public AccountInfoManager() {
        tokenManager = new MzAccountTokenFetcher(AppCenterApplication.getContext());
    }

    /**
     * Double-checked lazy creation; the volatile field keeps other threads from seeing a partly
     * built manager.
     */
    public static AccountInfoManager getInstance() {
        if (instance == null) {
            synchronized (AccountInfoManager.class) {
                if (instance == null) {
                    instance = new AccountInfoManager();
                }
            }
        }
        return instance;
    }
    public void refreshUserInfo(final boolean invalidateToken, final UiHandler uiHandler, final Activity activity){
        if (tokenManager == null || uiHandler == null) return;

        // The token is stored even when it is empty, so a failed lookup replaces any earlier
        // token.
        token = tokenManager.getAuthToken(invalidateToken, activity);
        Log.d(TAG,"getAccountUserInfo,hasToken="+!TextUtils.isEmpty(token)+",invalidateToken = "+ invalidateToken);
        if(!TextUtils.isEmpty(token)) {
            tokenManager.fetchUserInfo(token, new OnUserInfoListener() {
                @Override
                public void onSuccess(JSONObject value) {
                    Log.d(TAG, "getMzAccountUserInfo success ,"+value.toString());
                    userInfoJson = value.toString();
                    loggedIn = true;
                    avatarUrl = JsonParser.getIcon(value);
                    nickname = JsonParser.getNickname(value);
                    // The masked name comes from the system account name, not from the JSON
                    // response.
                    maskedAccount = maskAccount(SystemUtils.getAccountName(AppCenterApplication.getContext()));
                    String u = JsonParser.getUserId(value);
                    // An empty user id becomes 0, the same value resetState uses for the
                    // signed-out state.
                    userId = TextUtils.isEmpty(u) ? 0 : Long.valueOf(u);

                    if (uiHandler != null) {
                        Message msg = uiHandler.obtainMessage();
                        msg.what = 1;
                        uiHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    Log.d(TAG, "getMzAccountUserInfo failed,code = " + errorCode + ", msg = " + errorMsg);
                    // The profile is cleared before the retry decision, so isLoggedIn reports
                    // false while a retry is running.
                    resetState();
                    // Only 401 is retried. With retryCount at 10, a first call and ten retries all
                    // failing with 401 use up the budget, and the eleventh 401 posts message 2.
                    if (errorCode == 401 && retryCount > 0) {
                        retryCount--;
                        //get new token, retry
                        AppCenterApplication.backgroundExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                refreshUserInfo(true, uiHandler, activity);
                            }
                        });
                    } else if (uiHandler != null) {
                        Message msg = uiHandler.obtainMessage();
                        msg.what = 2;
                        uiHandler.sendMessage(msg);
                    }
                }
            });
        }else{
            Log.d(TAG, "getAccountUserInfo, not login ");
            resetState();
            if(uiHandler != null) {
                Message msg = uiHandler.obtainMessage();
                msg.what = 2;
                uiHandler.sendMessage(msg);
            }
        }
    }

    public void requestAuthToken(boolean autoCreating, Activity activity, OnMzAuthListener listener){
        if (tokenManager != null) {
            tokenManager.requestAuthToken(autoCreating, activity, listener);
        }
    }

    /**
     * Synchronous lookup with no activity; it returns null when there is no fetcher, and otherwise
     * whatever getAuthToken yields, which may be the shared cached token.
     */
    public String getToken(boolean invalidateToken) {
        return tokenManager != null ? tokenManager.getAuthToken(invalidateToken, null) : null;
    }

    private String maskAccount(String userId) {
        return  (!TextUtils.isEmpty(userId) && !userId.endsWith("@account.example"))?maskPhoneNumber(userId):userId;
    }


    /**
     * Keeps the leading digits, replaces four digits with stars and keeps the tail. For example,
     * "13812345678" (11 digits) splits into 138 / 1234 / 5678 and becomes "138****5678", and
     * "12345678" uses the short pattern to become "12****78". A 5-digit string has too few digits
     * for the short pattern and is returned unchanged.
     */
    private static String maskPhoneNumber(String phoneNumber) {
        phoneNumber = TextUtils.isEmpty(phoneNumber) ? "" : phoneNumber;
        if (isDigitsOnly(phoneNumber) && phoneNumber.length() > 4) {
            String regex = "(\\d*)(\\d{4})(\\d{4})";
            StringBuilder sb = new StringBuilder();
            sb.append("$1");
            sb.append("****");
            if (phoneNumber.length() < 10) {
                regex = "(\\d*)(\\d{4})(\\d{2})";
                sb.append("$3");
            } else {
                sb.append("$3");
            }
            phoneNumber = phoneNumber.replaceAll(regex, sb.toString());
        }
        return phoneNumber;
    }

    /**
     * The pattern also matches the empty string; the length check in maskPhoneNumber keeps that
     * case from being masked.
     */
    private static boolean isDigitsOnly(String str) {
        return Pattern.compile("[0-9]*").matcher(str).matches();
    }

    /**
     * Clears the profile fields but leaves token and userInfoJson holding their last values.
     */
    private void resetState() {
        loggedIn = false;
        nickname = null;
        avatarUrl = null;
        email = null;
        maskedAccount = null;
        userId = 0;
    }

    public boolean isAccountAppInstalled(Context context) {
        return PackageUtils.isPackageInstalled(context, "com.meizu.account");
    }

    public long getUserId() {
        return userId;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public String getNickname() {
        return nickname;
    }
    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getEmail() {
        return email;
    }

    public String getMaskedAccount() {
        return maskedAccount;
    }

    public String getUserInfoJson() {
        return userInfoJson;
    }

    /**
     * Only cancels pending authenticator and network requests; the cached profile and loggedIn
     * flag stay as they are.
     */
    public void logout() {
        if (tokenManager != null) {
            tokenManager.cancelRequests();
        }
    }
}
