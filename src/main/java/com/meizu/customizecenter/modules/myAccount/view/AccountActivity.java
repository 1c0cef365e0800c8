/*
 * Hosts the account page. On creation it sets the action bar title and the layout, then places one
 * account fragment in the layout's container, reusing any fragment already registered under that
 * fragment's class name.
 */
package com.meizu.customizecenter.modules.myAccount.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.BaseFragmentActivity;

import flyme.support.v7.app.ActionBar;

public class AccountActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        // The content view has to be set before the fragment is added, because the container id
        // that replace targets lives in this layout.
        setContentView(AppResources.LayoutRes.activity_account);
        showAccountFragment();
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(AppResources.StringIds.my);
        }
    }

    private void showAccountFragment() {
        // A lookup by the class simple name finds a fragment the manager restored after
        // recreation, so it is reused instead of a second one being added. The same string is used
        // as the tag on replace, so the next lookup finds it.
        Fragment f = getSupportFragmentManager().findFragmentByTag(AccountFragment.class.getSimpleName());
        if (f == null || !(f instanceof AccountFragment)) {
            f = new AccountFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(AppResources.IdRes.fragment_container, f, AccountFragment.class.getSimpleName()).commit();
        f.setUserVisibleHint(true);
    }
}
