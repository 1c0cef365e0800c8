/*
 * Keeps an install button and its ViewController in package-visible fields, and passes the button
 * with an app bean to the controller to set its state. Both the row view and the button come from
 * the caller.
 */
package com.synoria.intl.appcenter.ui.main;

import android.view.View;

import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.widget.CirProButton;

import flyme.support.v7.widget.RecyclerView;

public class InstallButtonViewHolder extends RecyclerView.ViewHolder {
    ViewController controller;
    CirProButton button;
    protected InstallButtonViewHolder(View itemView, ViewController controller, CirProButton button) {
        super(itemView);
        this.controller = controller;
        this.button = button;
    }


    public void bindInstallButton(AppBean bean, boolean deleteApkFile) {
        controller.bindButton(bean, deleteApkFile, button);
    }
}
