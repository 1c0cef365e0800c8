/*
 * Lets a view receive the access token, or its error code, from BasePresenter.
 */
package com.meizu.customizecenter.modules.base.view;

/**
 * 获得AccessToken后的回调
 */
public interface IGetTokenView extends IBaseView {
    
    void onTokenReceived(String accessToken);

    void onTokenFailed(int errorCode);
}
