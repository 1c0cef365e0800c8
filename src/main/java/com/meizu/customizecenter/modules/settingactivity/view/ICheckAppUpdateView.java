package com.meizu.customizecenter.modules.settingactivity.view;

import com.meizu.update.UpdateInfo;

/**
 * The "check for updates" entry of the settings screen, as CheckAppUpdatePresenter drives it:
 * each call shows one step of checking, downloading and installing the app's own update.
 */
public interface ICheckAppUpdateView {

    void showCurrentVersion();

    void showNewestVersion();

    void showChecking();

    void showUpdateInfo(UpdateInfo updateInfo);

    void showDownloadProgress(int progress);

    void showInstalling();

    void showDownloadFail();

    void showInstallFail();

    void showDownloadNewest();

    void showDownloadedInstall();

    /**
     * No network to check with: the network tip is shown.
     */
    void showUpdateDialog();
}
