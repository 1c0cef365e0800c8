package com.synoria.intl.appcenter.domain.download;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.data.bean.ServerUpdateAppInfo;
import com.synoria.intl.appcenter.domain.cp.AdManager2;
import com.synoria.intl.appcenter.widget.CirProButton;

/**
 * Shows an app on its button (install, update, open, or its download's progress and state) and
 * acts on the button's click through the download manager.
 */
public class ViewController {

    /** An app whose button follows its install state. */
    public interface Changeable {
    }

    private final Context context;
    private AppDownloadRequest style;

    public ViewController(Context context) {
        this.context = context;
    }

    /** Binds the button to the app: its label, its update flag and the block's colours. */
    public void bindButton(AppBean app, boolean deleteApkFile, CirProButton button) {
        updateButton(app, true, button);
    }

    /**
     * Shows the app on the button: while its task downloads, the progress; else the label of its
     * task's state or, with no task at work, of its install state (install, update, open). Without
     * modifyText the label stays as it is.
     */
    public void updateButton(AppBean app, boolean modifyText, CirProButton button) {
        InstallState state = DownloadRepository.getInstance(context).getInstallState(app.packageName, app.versionCode);
        AppDownloadTask task = DownloadManager2.getInstance(context).getTask(app.packageName);
        State.StateEnum taskState = task == null ? null : task.getState();
        boolean downloading = taskState == State.TaskState.TASK_STARTED || taskState == State.TaskState.TASK_RESUME;
        button.setUpdateBtn(state == InstallState.UPGRADE);
        if (downloading) {
            button.getButton().setProgress(task.getProgress());
        }
        if (modifyText) {
            button.getTextView().setText(State.isIdleState(taskState) ? getButtonText(app, state)
                    : getTaskButtonText(app, taskState, state));
        }
        applyStyle(button);
        button.showText(!downloading, false);
    }

    /** The label of an app without a task at work: install, update or open. */
    public String getButtonText(AppBean app, InstallState state) {
        int label = state == InstallState.NOT_INSTALL ? R.string.btn_install
                : state == InstallState.UPGRADE ? R.string.btn_update : R.string.btn_open;
        return context.getString(label);
    }

    /** The label of an app by its task's state; an ended install goes by the install state. */
    public String getTaskButtonText(AppBean app, State.StateEnum taskState, InstallState state) {
        if (taskState == State.TaskState.TASK_WAITING) {
            return context.getString(R.string.waiting);
        } else if (taskState == State.TaskState.TASK_STARTED || taskState == State.TaskState.TASK_RESUME) {
            return context.getString(R.string.download_state_downloading);
        } else if (taskState == State.TaskState.TASK_PAUSED) {
            return context.getString(R.string.download_continue);
        } else if (taskState == State.TaskState.TASK_ERROR || taskState == State.InstallState.INSTALL_FAILURE) {
            return context.getString(R.string.download_task_retry);
        } else if (taskState == State.TaskState.TASK_COMPLETED || taskState == State.InstallState.INSTALL_START) {
            return context.getString(R.string.installing_app);
        }
        return getButtonText(app, state);
    }

    /** A rank: position 0 shows 1. */
    public void bindIndex(TextView index, int position) {
        index.setText(String.valueOf(position + 1));
    }

    /** The colours of the buttons bound from now on. */
    public void setButtonStyle(AppDownloadRequest request) {
        style = request;
    }

    /**
     * Acts on install and update clicks. A lone app whose task downloads or waits is paused; a
     * paused or failed task goes on; a task that installs is left alone. Otherwise an app not
     * installed, or installed older, is downloaded (an update for the older; an ad app's click is
     * told to its ad network first), and a current one opens. Updates are downloaded unless their task is at work already.
     */
    public void performDownload(DownloadRequest request) {
        DownloadManager2 manager = DownloadManager2.getInstance(context);
        boolean single = request.apps.length + request.updates.length == 1;
        for (AppBean app : request.apps) {
            if (handleTask(manager, manager.getTask(app.packageName), single)) {
                continue;
            }
            InstallState state = DownloadRepository.getInstance(context).getInstallState(app.packageName, app.versionCode);
            if (state == InstallState.NOT_INSTALL || state == InstallState.UPGRADE) {
                AdManager2.getInstance().clickAd(app);
                manager.download(app, state == InstallState.UPGRADE ? AppDownloadTask.TYPE_UPDATE : AppDownloadTask.TYPE_INSTALL);
            } else {
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(app.packageName);
                if (launch != null) {
                    context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        }
        for (ServerUpdateAppInfo update : request.updates) {
            if (!handleTask(manager, manager.getTask(update.packageName), single)) {
                manager.download(update.toAppBean(), AppDownloadTask.TYPE_UPDATE);
            }
        }
    }

    /** Whether the click went to the app's task (toggle: a running task pauses). */
    private static boolean handleTask(DownloadManager2 manager, AppDownloadTask task, boolean toggle) {
        State.StateEnum state = task == null ? null : task.getState();
        if (toggle && (state == State.TaskState.TASK_WAITING || state == State.TaskState.TASK_STARTED
                || state == State.TaskState.TASK_RESUME)) {
            manager.pause(task);
            return true;
        } else if (state == State.TaskState.TASK_PAUSED || state == State.TaskState.TASK_ERROR) {
            manager.resume(task);
            return true;
        }
        return !State.isIdleState(state);
    }

    private void applyStyle(CirProButton button) {
        if (style == null || !style.isUseCustomColors()) {
            return;
        }
        TextView label = button.getTextView();
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(label.getResources().getDimension(R.dimen.item_image_radius));
        if (style.startColor != null && style.endColor != null) {
            background.setColors(new int[]{style.startColor, style.endColor});
            background.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        } else {
            if (style.fillColor != null) {
                background.setColor(style.fillColor);
            }
            if (style.borderColor != null) {
                background.setStroke(Math.max(1, Math.round(label.getResources().getDisplayMetrics().density)), style.borderColor);
            }
        }
        label.setBackground(background);
        if (style.textColor != null) {
            label.setTextColor(style.textColor);
        }
        if (style.progressColor != null) {
            button.getButton().setProgressTintList(ColorStateList.valueOf(style.progressColor));
        }
        if (style.progressBackgroundColor != null) {
            button.getButton().setProgressBackgroundTintList(ColorStateList.valueOf(style.progressBackgroundColor));
        }
    }
}
