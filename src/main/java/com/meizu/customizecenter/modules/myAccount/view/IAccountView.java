package com.meizu.customizecenter.modules.myAccount.view;

import android.content.Intent;
import android.util.SparseIntArray;
import android.view.View;

import com.meizu.customizecenter.modules.base.view.IBaseView;

public interface IAccountView extends IBaseView {

    /**
     * Keys are category ints; AccountFragment reads 1 to 4, and a missing key leaves that label
     * untouched.
     */
    void updateCounts(SparseIntArray counts);

    void launchIntent(Intent intent);

    boolean isLoggedIn();

    void showUserName(String userName);

    void showAccountMessage(String name, int balance, String icon);

    void showLoadError(String errorMessage);

    void showAccountDetail(String name, int balance, String icon);

    View getView();

    void showLoggedOut();

    /**
     * Re-reads login state from the system account rather than from presenter data.
     */
    void refreshLoginState();
}
