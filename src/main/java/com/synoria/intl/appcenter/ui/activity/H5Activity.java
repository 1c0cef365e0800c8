/*
 * Hosts one event page in an H5ActivityFragment placed in the content view. The event's id comes
 * from the opening uri's activityId parameter, or is null when the intent has no uri. A back press
 * goes to the fragment first, which keeps it when the page asked to hear it.
 */
package com.synoria.intl.appcenter.ui.activity;

import android.net.Uri;
import android.os.Bundle;

import com.synoria.intl.appcenter.ui.base.BaseActivity;

/**
 * An event page, opened by hotapps://…/h5_activity?activityId=: its web page in an
 * {@link H5ActivityFragment}.
 */
public class H5Activity extends BaseActivity {
    private H5ActivityFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        fragment = (H5ActivityFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = H5ActivityFragment.newInstance(data == null ? null : data.getQueryParameter("activityId"));
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (!fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
