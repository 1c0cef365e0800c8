/*
 * Behaves like CpAdActionMain: each click starts a new CpClickTask and each activation a new
 * CpActivateTask, one task per event.
 */
package com.synoria.intl.appcenter.domain.cp;

import android.content.Context;

import com.synoria.intl.appcenter.data.bean.AppBean;

public class CpAdActionSecondary implements CpAdAction {


    public CpAdActionSecondary() {

    }

    @Override
    public void clickAd(Context context, AppBean bean) {
        new CpClickTask(context, bean).execute();
    }

    @Override
    public void activateAd(Context context, AppBean bean) {
        new CpActivateTask(context, bean).execute();
    }
}
