package com.synoria.intl.appcenter.ui.settings;

import android.os.Bundle;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.ui.base.BaseActivity;

/**
 * The settings screen (action com.meizu.flyme.appcenter.setting): a {@link SettingsFragment},
 * which shows the setting the extra select_key names.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.setting);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, SettingsFragment.newInstance(getIntent().getStringExtra("select_key")))
                    .commit();
        }
    }
}
