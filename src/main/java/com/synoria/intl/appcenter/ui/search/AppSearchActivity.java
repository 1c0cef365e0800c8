package com.synoria.intl.appcenter.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.ui.base.BaseActivity;

/**
 * The search screen: HotAppsSearchFragment with its search box in the action bar. The hint the
 * search bar showed (ExtraTip) is searched when the box is left empty.
 */
public class AppSearchActivity extends BaseActivity {
    private HotAppsSearchFragment fragment;

    public static void start(Context context, String hint) {
        context.startActivity(new Intent(context, AppSearchActivity.class).putExtra("ExtraTip", hint));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        fragment = (HotAppsSearchFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment == null) {
            fragment = HotAppsSearchFragment.newInstance(new Bundle());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    /** Back first clears what is typed, then leaves. */
    @Override
    public void onBackPressed() {
        if (!fragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }
}
