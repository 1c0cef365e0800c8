package com.meizu.customizecenter.modules.base.model;

import android.content.Intent;

/**
 * Declares what a presenter asks of its model: forwarding Activity results to the token flow and
 * starting a token request.
 */
public interface IBaseModel {
    /**
     * 该函数需要在Activity的onActivityResult函数里调用
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setLoading(boolean loading);
}
