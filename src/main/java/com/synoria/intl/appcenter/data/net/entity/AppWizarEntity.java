package com.synoria.intl.appcenter.data.net.entity;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.domain.download.AppInstallChecker;

import java.util.ArrayList;
import java.util.List;

public class AppWizarEntity {
    @JSONField(name = "appInfoModelList")
    public List<AppEntity> appInfoModelList;
    @JSONField(name = "appSupplementList")
    public List<AppEntity> appSupplementList;
    @JSONField(name = "selectNum")
    public int defaultSelectNum;
    /**
     * Upper bound on how many wizard apps are collected across both source lists.
     */
    public static final int APP_WIZARD_NUM=16;
    /**
     * Kept across calls, so calling the converter again appends to the same list and returns that
     * same instance.
     */
    private List<AppBean> appWizardBeanList= new ArrayList<>();
    private Context mContex;
    public AppWizarEntity(){

    }
    /**
     * Without a context, no app counts as installed and nothing is filtered out.
     */
    public AppWizarEntity(Context context){
        this.mContex = context;
    }
    /**
     * Reads the lists of the entity passed in, not of this object. Main apps are taken first, then
     * the supplement list fills any room left up to APP_WIZARD_NUM.
     */
    public List<AppBean> appWizarEntityToAppBeanList(AppWizarEntity wizardEntity) {
        if (wizardEntity == null) return null;
        filterAppWizardItem(wizardEntity.appInfoModelList);
        filterAppWizardItem(wizardEntity.appSupplementList);
        return appWizardBeanList;
    }

    private synchronized void filterAppWizardItem(List<AppEntity> appInfoModelList) {
        if (appInfoModelList == null || appInfoModelList.size() <= 0) return;
        for (int index = 0; index < appInfoModelList.size(); index++) {
            // Checked before each conversion, so once 16 apps are held the rest of the list is not
            // converted.
            if (appWizardBeanList.size() >= APP_WIZARD_NUM) return;
            AppBean appBean =AppEntity. appEntityToBean(appInfoModelList.get(index),"-1");
            // Apps already installed on the device are left out of the wizard.
            if (!isWizardAppInstalled(appBean)) {
                appWizardBeanList.add(appBean);
            }
        }
    }

    private boolean isWizardAppInstalled(AppBean appBean) {
        String pkgName = appBean == null ? null : appBean.packageName;
        if (pkgName == null || mContex == null) return false;
        return AppInstallChecker.isAppInstalled(mContex, pkgName);
    }
}
