/*
 * Click-only CpAdAction: each click starts a new CpClickTask, and activation events are ignored.
 */
package com.synoria.intl.appcenter.domain.cp;

import android.content.Context;

import com.synoria.intl.appcenter.data.bean.AppBean;

/**
 * 只处理点击, 不处理激活
 */
public class CpAdActionClickOnly implements CpAdAction {

    public CpAdActionClickOnly() {

    }

    @Override
    public void clickAd(Context context, AppBean bean) {
        new CpClickTask(context, bean).execute();
    }

    @Override
    public void activateAd(Context context, AppBean bean) {

    }
}
