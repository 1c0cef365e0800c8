/*
 * Runs the app's own update as a state machine kept in one int field. checkAppUpdate chooses
 * check, download or install from that field. Each step first moves state to a busy value and then
 * calls UpdateApi with a listener. Each listener re-posts its result to mainHandler, so onChecked,
 * onDownloaded and the install result set state and update the view on the main looper. The
 * updateInfo found by a check is used again for download and install, and apkPath from the
 * download is used for install.
 */
package com.meizu.customizecenter.modules.settingactivity.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.modules.settingactivity.view.ICheckAppUpdateView;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.NetworkUtils;
import com.meizu.update.UpdateInfo;
import com.meizu.update.component.CheckListener;
import com.meizu.update.component.DownloadEndListener;
import com.meizu.update.component.InstallEndListener;
import com.meizu.update.component.UpdateApi;

/**
 * One click on the entry moves the app's own update one step on: the first checks (forced, as
 * the user asked), a found update is downloaded on the next click and a downloaded one installed
 * on the one after. Results of the update SDK arrive on its threads and are shown on the main
 * thread; a step still running ignores clicks.
 */
public class CheckAppUpdatePresenter implements ICheckAppUpdatePresenter {
    private static final String TAG = "CheckAppUpdatePresenter";

    /**
     * IDLE and NEWEST both fall to the default case in checkAppUpdate, so a click from either
     * checks again. FOUND and DOWNLOADED mean updateInfo (and, for DOWNLOADED, apkPath) are ready
     * for the next step.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_CHECKING = 1;
    private static final int STATE_NEWEST = 2;
    private static final int STATE_FOUND = 3;
    private static final int STATE_DOWNLOADING = 4;
    private static final int STATE_DOWNLOADED = 5;
    private static final int STATE_INSTALLING = 6;

    private final ICheckAppUpdateView view;
    private final Context context;
    /**
     * Callbacks from the SDK arrive on its own threads and are re-posted through this handler to
     * the main looper before any state or view change.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * This stays false until onStart, so results that arrive earlier only change state.
     */
    private boolean started;
    private int state = STATE_IDLE;
    /**
     * Set only when a check reports an update; download and install both read it.
     */
    private UpdateInfo updateInfo;
    private String apkPath;

    public CheckAppUpdatePresenter(ICheckAppUpdateView view) {
        this.view = view;
        // The application context outlives the settings screen, so SDK calls still running after
        // it closes do not hold on to the activity.
        this.context = CustomizeCenterApplication.getInstance();
    }

    @Override
    public void onStart() {
        started = true;
    }

    /**
     * Results arriving while stopped change the state but are not shown.
     */
    @Override
    public void onStop() {
        started = false;
    }

    @Override
    public void checkAppUpdate() {
        // Trace: a click in IDLE checks and moves to CHECKING. A result with an update gives
        // FOUND, and the next click downloads (DOWNLOADING). A download with code 0 gives
        // DOWNLOADED, and the next click installs.
        switch (state) {
            case STATE_CHECKING:
            case STATE_DOWNLOADING:
            case STATE_INSTALLING:
                break;
            case STATE_FOUND:
                download();
                break;
            case STATE_DOWNLOADED:
                install();
                break;
            default:
                check();
                break;
        }
    }

    private void check() {
        // With no network the state stays as it was, so a later click tries the check again.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            view.showUpdateDialog();
            return;
        }
        // State is set before the SDK call, so a second click while the check runs hits the busy
        // case and does nothing.
        state = STATE_CHECKING;
        view.showChecking();
        UpdateApi.checkUpdateForced(context, new CheckListener() {
            @Override
            public void onCheckResult(final int code, final UpdateInfo info) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onChecked(code, info);
                    }
                });
            }
        });
    }

    private void onChecked(int code, UpdateInfo info) {
        // Code 0 means the check worked. An update moves to FOUND, while code 0 with a null info
        // or no update moves to NEWEST. Any other code goes back to IDLE, so the next click checks
        // again.
        if (code == 0 && info != null && info.mExistsUpdate) {
            updateInfo = info;
            state = STATE_FOUND;
            if (started) {
                view.showUpdateInfo(info);
                view.showDownloadNewest();
            }
        } else if (code == 0) {
            state = STATE_NEWEST;
            if (started) {
                view.showNewestVersion();
            }
        } else {
            Logger.warn(TAG, "update check failed: " + code);
            state = STATE_IDLE;
            if (started) {
                view.showCurrentVersion();
            }
        }
    }

    private void download() {
        // The progress is reset to 0 before the download begins.
        state = STATE_DOWNLOADING;
        view.showDownloadProgress(0);
        UpdateApi.downloadUpdate(context, updateInfo, new DownloadEndListener() {
            @Override
            public void onDownloadEnd(final int code, final String filePath) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onDownloaded(code, filePath);
                    }
                });
            }
        }, false);
    }

    private void onDownloaded(int code, String filePath) {
        if (code == 0) {
            apkPath = filePath;
            state = STATE_DOWNLOADED;
            if (started) {
                view.showDownloadedInstall();
            }
        } else {
            // A failed download goes back to FOUND with updateInfo kept, so the next click
            // downloads again.
            state = STATE_FOUND;
            if (started) {
                view.showDownloadFail();
            }
        }
    }

    private void install() {
        state = STATE_INSTALLING;
        view.showInstalling();
        // Install needs both the updateInfo from the check and the apkPath from the download,
        // which only the FOUND and DOWNLOADED path sets.
        UpdateApi.installUpdate(context, updateInfo, apkPath, new InstallEndListener() {
            @Override
            public void onInstallEnd(final int code) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The installer takes over from here; a failure to open it can be retried.
                        state = STATE_DOWNLOADED;
                        if (started && code != 0) {
                            view.showInstallFail();
                        } else if (started) {
                            view.showDownloadedInstall();
                        }
                    }
                });
            }
        }, false);
    }
}
