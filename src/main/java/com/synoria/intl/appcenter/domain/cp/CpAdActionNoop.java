/*
 * CpAdAction whose click and activation handlers both return without doing anything, so ads routed
 * here produce no SDK call and no report.
 */
package com.synoria.intl.appcenter.domain.cp;

import android.content.Context;

import com.synoria.intl.appcenter.data.bean.AppBean;

/**
 * 不做处理
 */
public class CpAdActionNoop implements CpAdAction {

    @Override
    public void clickAd(Context context, AppBean bean) {

    }

    @Override
    public void activateAd(Context context, AppBean bean) {

    }

}
