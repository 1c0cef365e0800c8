package com.synoria.intl.appcenter.domain.cp;

import android.content.Context;

import com.synoria.intl.appcenter.data.bean.AppBean;

/**
 * CP广告行为接口，用于处理广告点击、激活行为
 */
public interface CpAdAction {

    /**
     * 广告点击事件
     * @param context context
     * @param bean 应用对象
     */
    void clickAd(Context context, AppBean bean);


    /**
     * 广告激活事件
     * @param context context
     * @param bean 应用对象
     */
    void activateAd(Context context, AppBean bean);
}
