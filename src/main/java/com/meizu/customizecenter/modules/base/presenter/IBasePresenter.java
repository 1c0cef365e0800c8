/*
 * Declares what a model calls on its presenter, which is getting an Activity and token results,
 * and what views forward to it.
 */
package com.meizu.customizecenter.modules.base.presenter;

import android.app.Activity;
import android.content.Intent;

public interface IBasePresenter {

    Activity getActivity();

    void onTokenFailed(int eror);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onTokenReceived(String accessToke);

    void setLoading(boolean loading);

}
