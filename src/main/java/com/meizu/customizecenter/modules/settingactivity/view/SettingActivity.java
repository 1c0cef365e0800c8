/*
 * Settings screen that is built from an XML preference resource. Each feature switch is shown only
 * when AppConfig enables it, and it starts from the value stored in a private preferences file.
 * Clicks are routed by key in onPreferenceTreeClick to state setters, push updates, analytics
 * events or other activities. A CheckAppUpdatePresenter created in onCreate is started and stopped
 * with the activity when app updates are supported. It calls back through the ICheckAppUpdateView
 * methods, which write status text and a loading flag onto the update preference. The festival
 * wallpaper switch is also handed to the wallpaper helper on every pause.
 */
package com.meizu.customizecenter.modules.settingactivity.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.MenuItem;

import com.meizu.common.preference.SwitchPreference;
import com.meizu.customizecenter.AboutActivity;
import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.DownloadManagerActivity;
import com.meizu.customizecenter.common.AppConfig;
import com.meizu.customizecenter.modules.settingactivity.presenter.CheckAppUpdatePresenter;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.NetworkUtils;
import com.meizu.customizecenter.util.PrefUtil;
import com.meizu.customizecenter.modules.settingactivity.presenter.ICheckAppUpdatePresenter;
import com.meizu.customizecenter.widget.NetworkTipDialog;
import com.meizu.customizecenter.widget.UpdatePreference;
import com.meizu.platform.util.Utility;
import com.meizu.update.UpdateInfo;
import com.meizu.update.component.UpdateApi;

import flyme.support.v7.app.AppCompatPreferenceActivity;

/**
 * Description
 * 系统设置界面
 */
public class SettingActivity extends AppCompatPreferenceActivity
        implements ICheckAppUpdateView {

    /**
     * Switch for the "wifi_auto_update" key; it is removed from the screen when app updates are
     * not supported.
     */
    private SwitchPreference wifiAutoUpdatePreference;

    private SwitchPreference notifyUpdatesPreference;

    private SwitchPreference activityPushPreference;

    private SwitchPreference festivalWallpaperPreference;

    /**
     * Receives every status update from the presenter callbacks; setStatus and setProgressStatus
     * dereference it, so initCheckAppUpdate must have found it before those run.
     */
    private UpdatePreference checkAppUpdatePreference;
    /**
     * Created lazily and shared by showUpdateDialog and showSwitchPushFailDialog.
     */
    private NetworkTipDialog pushFailDialog;

    private SharedPreferences sharedPreferences;

    private ICheckAppUpdatePresenter presenter;
    private PreferenceScreen preferenceScreen;

    /**
     * Page name reported to the cache helper on start and stop, and passed as the "event_path"
     * extra to the activities this screen launches.
     */
    String pageName = "SettingActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("CLASS","class name == " + pageName);
        initComponents();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The presenter is created whatever the config says, but it is started only when updates
        // are supported; onStop checks the same flag, so start and stop stay paired.
        if (AppConfig.getInstance().supportAppUpdate) {
            presenter.onStart();
        }
        CustomizeCenterApplication.getCacheHelper().onPageStart(pageName);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Null until initPreferences has run; otherwise the current switch state is handed to the
        // wallpaper helper each time the screen is left.
        if(festivalWallpaperPreference != null){
            CustomizeCenterApplication.getWallpaperHelper().setFestivalWallpaperEnabled(festivalWallpaperPreference.isChecked());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (AppConfig.getInstance().supportAppUpdate) {
            presenter.onStop();
        }
        CustomizeCenterApplication.getCacheHelper().onPageStop(pageName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * initComponents
     */
    private void initComponents() {
        initPresenter();
        initActionBar();
    }

    /**
     * 初始化presenter
     */
    private void initPresenter() {
        presenter = new CheckAppUpdatePresenter(this);
    }

    /**
     * 初始化ActionBar
     */
    private void initActionBar() {
        enableHomeAsUp();
    }

    /**
     * enable ActionBar home up
     */
    private void enableHomeAsUp() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up button behaves like back, and the superclass result is still returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Preferences are loaded here rather than in onCreate; Android calls onPostCreate after
        // onStart.
        initPreferences();
    }

    /**
     * 初始化设置内容
     */
    private void initPreferences() {
        // The XML must be loaded first, because every init step below looks up its preference by
        // key and may remove it from the preferenceScreen captured here.
        addPreferencesFromResource2();
        initSharedPreferences();

        initWifiAutoUpdate();
        initNotifyUpdates();
        initActivityPush();
        initCheckAppUpdate();
        initFestivalWallpaper();
    }

    /**
     * 从XML获取preferences
     */
    private void addPreferencesFromResource2() {
        addPreferencesFromResource(AppResources.XmlIds.setting);
        preferenceScreen = getPreferenceScreen();
    }

    /**
     * 初始化shared preference
     */
    private void initSharedPreferences() {
        // Switch states are read from this named private preferences file, not from the default
        // one.
        getPreferenceManager().setSharedPreferencesName("com.meizu.customizecenter.service");
        getPreferenceManager().setSharedPreferencesMode(MODE_PRIVATE);
        sharedPreferences = getPreferenceManager().getSharedPreferences();
    }

    /**
     * 初始化wifi下载更新
     */
    private void initWifiAutoUpdate() {
        wifiAutoUpdatePreference = (SwitchPreference) findPreference("wifi_auto_update");

        if (AppConfig.getInstance().supportAppUpdate) {
            // Defaults to off when no value is stored, while the other switches default to on.
            wifiAutoUpdatePreference.setChecked(sharedPreferences.getBoolean("wifi_auto_update", false));
        } else {
            preferenceScreen.removePreference(wifiAutoUpdatePreference);
        }
    }

    /**
     * 初始化下载更新提示
     */
    private void initNotifyUpdates() {
        notifyUpdatesPreference = (SwitchPreference) findPreference("notify_updates");

        if (AppConfig.getInstance().supportAppUpdate) {
            notifyUpdatesPreference.setChecked(sharedPreferences.getBoolean("notify_updates", true));
        } else {
            preferenceScreen.removePreference(notifyUpdatesPreference);
        }
    }

    /**
     * 初始化活动推送
     */
    private void initActivityPush() {
        activityPushPreference = (SwitchPreference) findPreference("activity_push");

        // Gated by supportActivityPush rather than supportAppUpdate.
        if (AppConfig.getInstance().supportActivityPush) {
            activityPushPreference.setChecked(sharedPreferences.getBoolean("activity_push", true));
        } else {
            preferenceScreen.removePreference(activityPushPreference);
        }
    }

    /**
     * 初始化节日动效设置
     */
    private void initFestivalWallpaper() {
        festivalWallpaperPreference = (SwitchPreference) findPreference("festival_wallpaper");

        if (AppConfig.getInstance().supportFestivalWallpaper) {
            festivalWallpaperPreference.setChecked(sharedPreferences.getBoolean("festival_wallpaper", true));
        } else {
            preferenceScreen.removePreference(festivalWallpaperPreference);
        }
    }

    /**
     * 初始化检查更新
     */
    private void initCheckAppUpdate() {
        checkAppUpdatePreference = (UpdatePreference) findPreference("check_app_update");

        if (AppConfig.getInstance().supportAppUpdate) {
            // Shows the installed version name as the first summary, with the loading indicator
            // off.
            showCurrentVersion();
        } else {
            preferenceScreen.removePreference(checkAppUpdatePreference);
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

        // Keys are matched case-insensitively. A switch has already toggled when this runs, so
        // isChecked() returns the value the user just chose.
        if (preference.getKey().equalsIgnoreCase("wifi_auto_update")) {
            CustomizeCenterApplication.getAppStateManager().setWifiAutoUpdate(wifiAutoUpdatePreference.isChecked());
        } else if (preference.getKey().equalsIgnoreCase("notify_updates")) {
            CustomizeCenterApplication.getAppStateManager().setNotifyUpdates(notifyUpdatesPreference.isChecked());
        } else if (preference.getKey().equalsIgnoreCase("aboutApp")){
            Intent intent = new Intent(this,AboutActivity.class);
            intent.putExtra("event_path",pageName);
            startActivity(intent);
        } else if (preference.getKey().equalsIgnoreCase("activity_push")) {

            if(!NetworkUtils.isNetworkAvailable(this)){
                // Offline: the flip is undone and a failure dialog is shown, and true marks the
                // click as handled without calling the superclass.
                activityPushPreference.setChecked(!activityPushPreference.isChecked());
                showSwitchPushFailDialog();
                return true;
            }
            com.meizu.customizecenter.common.push.PushManager.updatePushSwitch();
        }else if (preference.getKey().equalsIgnoreCase("festival_wallpaper")) {
            PrefUtil.putBoolean(this,"festival_wallpaper",festivalWallpaperPreference.isChecked());
            // Logs the new state as "1" for on and "0" for off.
            CustomizeCenterApplication.getCacheHelper().onEvent("event_click_festival_wallpaper_switch",pageName,
                    "status",festivalWallpaperPreference.isChecked() ? "1" : "0");
        } else if (preference.getKey().equalsIgnoreCase("check_app_update")) {
            checkAppUpdate();
        } else if (preference.getKey().equalsIgnoreCase("download_manager")) {
            openDownloadManager();
        }

        // Every branch except the offline push case ends here.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }


    @Override
    public void onBackPressed() {
        try{
            // An IllegalStateException from the superclass is logged and not rethrown; this path
            // is also reached from the home button.
            super.onBackPressed();
        }catch (IllegalStateException e){
            Logger.error(pageName,"SettingActivity onOptionsItemSelected. happen IllegalStateException:",e);
        }
    }

    /**
     * 检查更新
     */
    private void checkAppUpdate() {
        presenter.checkAppUpdate();
    }

    @Override
    public void showCurrentVersion() {
        // Formats the current_version string with the app's version name.
        setStatus(getString(AppResources.StringIds.current_version, Utility.getAppVersionName(this)), false);
    }

    @Override
    public void showNewestVersion() {
        setProgressStatus(AppResources.StringIds.current_is_newest_version, false);
    }

    @Override
    public void showChecking() {
        setProgressStatus(AppResources.StringIds.checking_app_update, true);
    }

    @Override
    public void showUpdateInfo(UpdateInfo updateInfo) {
        // Hands over to UpdateApi only when an update exists; a null or no-update result leaves
        // the summary as it is.
        if (updateInfo != null && updateInfo.mExistsUpdate) {
            UpdateApi.canStartUpdate(this, updateInfo);
        }
    }

    @Override
    public void showDownloadProgress(int progress) {
        // The number is formatted into the string, e.g. 42 fills the downloading_progress format
        // with 42; the loading indicator is turned off.
        setStatus(getString(AppResources.StringIds.downloading_progress, progress), false);

    }

    @Override
    public void showInstalling() {
        setProgressStatus(AppResources.StringIds.installing_app, true);
    }

    @Override
    public void showDownloadFail() {
        setProgressStatus(AppResources.StringIds.download_fail, false);

    }

    @Override
    public void showInstallFail() {
        setProgressStatus(AppResources.StringIds.install_fail, false);

    }

    @Override
    public void showDownloadNewest() {
        setProgressStatus(AppResources.StringIds.download_newest_version, false);

    }

    @Override
    public void showDownloadedInstall() {
        setProgressStatus(AppResources.StringIds.newest_version_has_downloaded_click_to_install, false);
    }

    /**
     * Takes already formatted text, while setProgressStatus below takes a string resource id; both
     * also set the loading indicator.
     */
    private void setStatus(String status, boolean isLoading) {
        checkAppUpdatePreference.setSummary(status);
        checkAppUpdatePreference.setLoading(isLoading);

    }

    private void setProgressStatus(int id, boolean isLoading) {
        checkAppUpdatePreference.setSummary(id);
        checkAppUpdatePreference.setLoading(isLoading);
    }

    private void openDownloadManager() {
        Intent intent = new Intent(this, DownloadManagerActivity.class);
        intent.putExtra("event_path",pageName);
        startActivity(intent);
    }


    @Override
    public void showUpdateDialog() {
        if(pushFailDialog == null){
            pushFailDialog = new NetworkTipDialog(this);
        }
        // Uses the same dialog instance as the push failure message.
        pushFailDialog.showWifiDialog();
    }

    public void showSwitchPushFailDialog(){
        if(pushFailDialog == null){
            pushFailDialog = new NetworkTipDialog(this);
        }
        pushFailDialog.showMessageWithButton(getResources().getString(AppResources.StringIds.switch_push_fail_dialog),
                getResources().getString(AppResources.StringIds.copy_that));
    }

}
