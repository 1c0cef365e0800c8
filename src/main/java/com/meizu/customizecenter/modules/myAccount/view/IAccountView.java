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
     * Shows the account's points, from the value of the secondary account request.
     */
    void showCloudInfo(String info);

    /**
     * A fetch gave back the token already held, which the server may have refused.
     */
    void onTokenInvalid();

    /**
     * Re-reads login state from the system account rather than from presenter data.
     */
    void refreshLoginState();
}
