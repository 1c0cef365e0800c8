/*
 * Shows a fixed layout and puts the package's version name into the current_version format string.
 */
package com.meizu.customizecenter;

import android.os.Bundle;
import android.widget.TextView;

import com.meizu.platform.util.Utility;

/**
 * "About" of the settings screen: the app's name and the version installed.
 */
public class AboutActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_about);
        // getSupportActionBar is null when the theme has no action bar. The title and up arrow are
        // then left out.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(AppResources.StringIds.about_app);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        TextView version = (TextView) findViewById(AppResources.IdRes.about_version);
        version.setText(getString(AppResources.StringIds.current_version, Utility.getAppVersionName(this)));
    }
}
