/*
 * CpAdAction that runs each click as a new CpClickTask and each activation as a new
 * CpActivateTask, with no state shared between calls.
 */
package com.synoria.intl.appcenter.domain.cp;

import android.content.Context;

import com.synoria.intl.appcenter.data.bean.AppBean;

public class CpAdActionMain implements CpAdAction {


    public CpAdActionMain() {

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
