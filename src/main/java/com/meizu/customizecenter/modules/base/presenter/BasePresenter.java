/*
 * Connects a view and a model for the token flow. It lends the view's Activity to the model and
 * forwards Activity results and setLoading to the model. Token results go back to the view only
 * when the view implements IGetTokenView, and other views ignore them.
 */
package com.meizu.customizecenter.modules.base.presenter;

import android.app.Activity;
import android.content.Intent;

import com.meizu.customizecenter.modules.base.model.IBaseModel;
import com.meizu.customizecenter.modules.base.view.IBaseView;
import com.meizu.customizecenter.modules.base.view.IGetTokenView;

/**
 * Presenter基类，统一处理AccessToken的回调
 */
public class BasePresenter implements IBasePresenter {
    public IBaseView view;
    /**
     * Not set by the constructor, so it must be assigned before setLoading, which calls it with no
     * null check. onActivityResult skips a null model.
     */
    public IBaseModel model;

    public BasePresenter(IBaseView view) {
        this.view = view;
    }

    @Override
    public Activity getActivity() {
        return view.getActivity2();
    }

    /**
     * 该函数需要在Activity的onActivityResult函数里调用
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 账户认证结果回调结果，处理获取AccessToken时返回的结果
        if (model != null) {
            model.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * @param isLoading
     */
    @Override
    public void setLoading(boolean isLoading) {
        model.setLoading(isLoading);
    }

    @Override
    public void onTokenReceived(String accessToken) {
        if (view instanceof IGetTokenView) {
            IGetTokenView tokenView = (IGetTokenView) view;
            tokenView.onTokenReceived(accessToken);
        }
    }

    @Override
    public void onTokenFailed(int errorCode) {
        if (view instanceof IGetTokenView) {
            IGetTokenView tokenView = (IGetTokenView) view;
            tokenView.onTokenFailed(errorCode);
        }
    }
}
