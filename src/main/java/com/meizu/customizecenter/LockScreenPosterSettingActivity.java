/*
 * Shows the lock screen poster settings, which hold a single festival wallpaper switch. onCreate
 * reads the lock screen extra and sets up the action bar. onPostCreate then inflates the
 * preference XML and binds the switch from the "com.meizu.customizecenter.service" preference
 * file, but only when AppConfig enables festival wallpapers. Tapping the switch stores its state
 * through PrefUtil and logs an event, and onPause also pushes the state to the wallpaper helper. A
 * launch from the lock screen shows the window over the keyguard and registers a weak reference in
 * ActivityStack, which onDestroy removes.
 */
package com.meizu.customizecenter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.view.WindowManager;

import com.meizu.common.preference.SwitchPreference;
import com.meizu.customizecenter.common.AppConfig;
import com.meizu.customizecenter.common.AppConstants;
import com.meizu.customizecenter.util.ActivityStack;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.PrefUtil;

import flyme.support.v7.app.AppCompatPreferenceActivity;

import java.lang.ref.WeakReference;

public class LockScreenPosterSettingActivity extends AppCompatPreferenceActivity {

    /**
     * Page name used for page start and stop tracking, click events and error logs.
     */
    String tag = LockScreenPosterSettingActivity.class.getSimpleName();
    private SharedPreferences preferences;
    /**
     * Stays null when festival wallpapers are disabled in AppConfig, because bindFestivalSwitch
     * returns before looking it up.
     */
    private SwitchPreference festivalSwitch;
    /**
     * Set only for lock screen launches, so ActivityStack can track this screen without keeping it
     * alive.
     */
    private WeakReference<Activity> activityRef;
    private boolean fromLockScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        CustomizeCenterApplication.getCacheHelper().onPageStart(tag);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Added on each resume, and only for lock screen launches, so the settings stay visible
        // above the keyguard.
        if (fromLockScreen){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Needed because the switch is never bound when the feature is off.
        if (festivalSwitch != null) {
            CustomizeCenterApplication.getWallpaperHelper().setFestivalWallpaperEnabled(festivalSwitch.isChecked());
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        CustomizeCenterApplication.getCacheHelper().onPageStop(tag);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only lock screen launches registered a reference in readLockScreenExtra, so only they
        // have one to remove.
        if (activityRef != null) {
            ActivityStack.removeTracked(activityRef);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow enabled in enableHomeUp acts like the back key, and the item is still
            // passed on to the superclass.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // An IllegalStateException from the superclass back handling is logged instead of ending
        // the activity.
        try {
            super.onBackPressed();
        } catch (IllegalStateException ex) {
            Logger.error(tag,
                    "SettingActivity onOptionsItemSelected. happen IllegalStateException:", ex);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The preferences are inflated only after onCreate has finished, so festivalSwitch is null
        // until this point.
        loadPreferences();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        String key = preference.getKey();
        if (key.equalsIgnoreCase("festival_wallpaper")) {
            // The stored value and the tracked "status" ("1" for on, "0" for off) both come from
            // the switch's current checked state.
            PrefUtil.putBoolean(this, "festival_wallpaper", festivalSwitch.isChecked());
            CustomizeCenterApplication.getCacheHelper()
                    .trackEvent("event_click_festival_wallpaper_switch", tag,
                            "status", festivalSwitch.isChecked() ? "1" : "0");
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    private void init(){
        readLockScreenExtra();
        initActionBar();
    }

    private void readLockScreenExtra() {
        // Defaults to false when the intent lacks the extra.
        fromLockScreen = getIntent().getBooleanExtra(AppConstants.EXTRA_FROM_LOCK_SCREEN, false);
        if (fromLockScreen) {
            activityRef = new WeakReference<Activity>(LockScreenPosterSettingActivity.this);
            ActivityStack.addTracked(activityRef);
        }
    }

    private void initActionBar() {
        enableHomeUp();
    }

    private void enableHomeUp() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void loadPreferences() {
        addPreferencesFromResource(AppResources.xml.setting_for_lock_screen_poster);
        // The name and mode are set before getSharedPreferences, so preferences refers to the
        // private "com.meizu.customizecenter.service" file.
        getPreferenceManager().setSharedPreferencesName("com.meizu.customizecenter.service");
        getPreferenceManager().setSharedPreferencesMode(MODE_PRIVATE);
        preferences = getPreferenceManager().getSharedPreferences();
        bindFestivalSwitch();
    }

    private void bindFestivalSwitch() {
        if (!AppConfig.getInstance().festivalWallpaperEnabled) {
            return;
        }
        festivalSwitch = (SwitchPreference) findPreference("festival_wallpaper");
        // Defaults to checked when no value has been stored yet.
        festivalSwitch.setChecked(preferences.getBoolean("festival_wallpaper", true));
    }
}
