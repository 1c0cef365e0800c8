package com.meizu.customizecenter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import com.meizu.customizecenter.util.DebugUtil;

import flyme.support.v7.app.AppCompatPreferenceActivity;

/**
 * 调试界面: the switches DebugUtil reads from the preferences file
 * "com.meizu.customizecenter.debug" (debug mode with its notification, logging, and the time
 * acceleration of the theme trial). Each change is applied at once through
 * {@link DebugUtil#loadPreferences}.
 */
public class DebugUtilActivity extends AppCompatPreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The file name is set before the preferences are added, so they read and write it.
        getPreferenceManager().setSharedPreferencesName("com.meizu.customizecenter.debug");
        getPreferenceManager().setSharedPreferencesMode(MODE_PRIVATE);
        addPreferencesFromResource(AppResources.xml.debug_util);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        DebugUtil.loadPreferences(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
