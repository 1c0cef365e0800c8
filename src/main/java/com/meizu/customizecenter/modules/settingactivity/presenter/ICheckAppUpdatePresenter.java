package com.meizu.customizecenter.modules.settingactivity.presenter;

/**
 * Checks for, downloads and installs the app's own update for the settings screen.
 */
public interface ICheckAppUpdatePresenter {

    void onStart();

    void onStop();

    /**
     * The entry was clicked: the next step for the state reached so far (check, download or
     * install).
     */
    void checkAppUpdate();
}
