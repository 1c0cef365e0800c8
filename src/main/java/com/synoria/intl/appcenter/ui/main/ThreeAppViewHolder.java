/*
 * Routes a refreshed app record to whichever of three item slots currently shows that package,
 * matching the package name against each slot's root view tag, and lets that slot redraw its
 * install button through the holder's ViewController.
 */
package com.synoria.intl.appcenter.ui.main;

import android.text.TextUtils;
import android.view.View;

import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.widget.CirProButton;

import flyme.support.v7.widget.RecyclerView;

/*
 *显示三个应用
 */
class ThreeAppViewHolder extends RecyclerView.ViewHolder {
    /**
     * A slot has no controller of its own and reaches the ViewController through its owner
     * reference.
     */
    private class AppItemSlot {
        View rootView;
        ThreeAppViewHolder owner;
        private CirProButton installButton;

        public void bindApp(AppBean appBean, boolean exposed) {
            owner.viewController.updateButton(appBean, exposed, installButton);
        }
    }

    private AppItemSlot firstHolder, secondHolder, thirdHolder;
    private ViewController viewController;

    /**
     * Returns at once on a null or empty package name. Only the first slot whose tag equals the
     * name is updated, and nothing happens if no slot matches.
     */
    void bindApp(AppBean appBean, boolean exposed) {
        if(TextUtils.isEmpty(appBean.packageName)) return;
        if (appBean.packageName.equals(firstHolder.rootView.getTag())) {
            firstHolder.bindApp(appBean, exposed);
        } else if (appBean.packageName.equals(secondHolder.rootView.getTag())) {
            secondHolder.bindApp(appBean, exposed);
        } else if (appBean.packageName.equals(thirdHolder.rootView.getTag())) {
            thirdHolder.bindApp(appBean, exposed);
        }
    }

    protected ThreeAppViewHolder() {
        super(null);
    }
}
