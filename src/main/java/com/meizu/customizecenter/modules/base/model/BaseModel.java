/*
 * Gets an account access token and either passes it to the presenter or uses it to send again a
 * request given to startRequest. The pending flag picks the route for each result. startRequest
 * sets the flag, so a new token is put into the saved request's url and the request is added
 * again. setLoading clears it, so the token is stored and sent to the presenter. retryCount counts
 * across all calls on this model. Once it passes two, or when the token fails, the request's
 * listener gets a status-500 response and the request is cancelled. The hosting Activity must
 * forward onActivityResult here.
 */
package com.meizu.customizecenter.modules.base.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.helper.AccountAuthHelper;
import com.meizu.customizecenter.interfaces.IAuthListener;
import com.meizu.customizecenter.modules.base.presenter.IBasePresenter;
import com.meizu.customizecenter.request.ParsedData;
import com.meizu.customizecenter.request.ParsedDataRequest;

/**
 * Model基类，统一自动填充AccessToken
 */
public class BaseModel implements IBaseModel {

    /**
     * 保存外部传入的Request信息，AccessToken获取成功后重试时使用
     */
    private ParsedDataRequest request;

    /**
     * 是否为重发请求而获取AccessToken
     */
    private boolean pending;
    /**
     * Provides the Activity for the auth helper and receives token results when no request is
     * pending.
     */
    protected IBasePresenter presenter;
    private AccountAuthHelper tokenHelper;

    /**
     * Goes up on every retry and on every token failure, and both count toward the limit in
     * retryWithToken.
     */
    protected int retryCount = 0;
    protected final Context context;
    /**
     * Starts at the helper's default value and is replaced each time a token arrives.
     */
    protected String accessToken = AccountAuthHelper.DEFAULT_ACCESS_TOKEN;

    public BaseModel(IBasePresenter presenter) {
        this.presenter = presenter;
        this.context = CustomizeCenterApplication.getInstance();
    }

    /**
     * 保存请求并获取AccessToken，获取成功后用新的AccessToken重发请求
     * 
     * @param request
     */
    public void startRequest(ParsedDataRequest request) {
        this.pending = true;
        this.request = request;
        getTokenHelper().requestToken(true);
    }

    private AccountAuthHelper getTokenHelper() {
        if (tokenHelper == null) {
            // Created lazily, so presenter.getActivity() is first called only when a token is
            // needed. After release, the next call builds a new helper.
            tokenHelper = new AccountAuthHelper(presenter.getActivity(), 300, createAuthListener());
        }
        return tokenHelper;
    }

    private IAuthListener createAuthListener() {
        return new IAuthListener() {

            @Override
            public void onAuthSuccess(String accessToken) {
                // While a request is pending, results for a cancelled or missing request are
                // dropped without any callback.
                if (pending) {
                    if (isRequestActive()) {
                        retryWithToken(accessToken);
                    }
                } else {
                    BaseModel.this.accessToken = accessToken;
                    presenter.onTokenReceived(accessToken);
                }
            }

            @Override
            public void onAuthError(int errorCode) {
                if (pending) {
                    if (isRequestActive()) {
                        onTokenFailed(errorCode);
                    }
                } else {
                    presenter.onTokenFailed(errorCode);
                }
            }
        };
    }

    /**
     * 判断请求还没取消
     */
    private boolean isRequestActive() {
        return request != null && !request.isCanceled();
    }

    /**
     * 更换AccessToken成功回调
     * 
     * @param accessToken 新的AccessToken
     */
    private void retryWithToken(String accessToken) {
        retryCount++;
        // Example: the third token received for pending requests makes the count 3, so the request
        // gets the 500 response and is cancelled instead of being sent again.
        if (retryCount > 2) {
            // 重试次数过多，避免死循环
            notifyTokenExpired();
            CustomizeCenterApplication.getInstance().cancelRequest(request);
            return;
        }
        this.accessToken = accessToken;

        // The new request keeps the original's listeners, so the caller's callbacks receive the
        // retry's result. The request field still refers to the original.
        ParsedDataRequest retryRequest = new ParsedDataRequest(
                replaceToken(accessToken), request.getErrorListener(),
                request.getListener(), request.getParseListener());// 构建新的request重新加载
        CustomizeCenterApplication.getInstance().addRequest(retryRequest);
    }

    /**
     * 更换AccessToken失败回调
     * 
     * @param errorCode 失败错误码
     */
    private void onTokenFailed(int errorCode) {
        notifyTokenExpired();
        retryCount++;
        CustomizeCenterApplication.getInstance().cancelRequest(request);
    }

    /**
     * 使用accessToken替换Url里旧的accessToken参数
     * 
     * @param newAccessToken 新的AccessToken值
     * @return 返回替换后的新Url
     */
    private String replaceToken(String newAccessToken) {
        String url = request.getUrl();
        // Example: "...?access_token=old&x=1" becomes "...?access_token=new&x=1". The url must
        // contain access_token.
        return url.replace(extractAccessToken(url), buildTokenParam(newAccessToken));
    }

    /**
     * 从指定字符串中提取出access_token=xxxxx格式的参数
     * 
     * @param str
     * @return
     */
    private String extractAccessToken(String str) {
        String value = null;
        if (!TextUtils.isEmpty(str)) {
            String key = "access_token";
            // If the key is absent, indexOf returns -1 and substring throws
            // StringIndexOutOfBoundsException.
            int index = str.indexOf(key);
            value = str.substring(index);
            // Cuts at the first "&" after the key, so only "access_token=value" remains. If the
            // parameter is the last one, the value runs to the end of the string.
            int indexAnd = value.indexOf("&");
            if (-1 != indexAnd) {
                value = value.substring(0, indexAnd);
            }
        }
        return value;
    }

    public String buildTokenParam(String token) {
        return "access_token=" + token;
    }

    /**
     * 该函数需要在Activity的onActivityResult函数里调用
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getTokenHelper().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 只有销毁时才调用，回收一些资源
     */
    public void release() {
        if (tokenHelper != null) {
            tokenHelper.release();
            tokenHelper = null;
        }
    }

    /**
     * 通知请求的Listener，Token已经过期，登陆可能过期
     */
    private void notifyTokenExpired() {
        ParsedData response = new ParsedData();
        response.statusCode = 500;
        // Calls the saved request's listener directly, without going to the network, so the caller
        // sees an error response.
        request.getListener().onResponse(response);// 这里直接发出错误响应
    }

    /**
     * @param isLoading
     */
    @Override
    public void setLoading(boolean isLoading) {
        // Clears pending so that the coming token result goes to the presenter instead of retrying
        // a saved request.
        pending = false;
        getTokenHelper().requestToken(isLoading);
    }
}
