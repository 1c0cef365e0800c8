package com.synoria.intl.appcenter.ui;

import android.content.Context;
import android.view.View;

import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.data.bean.ServerUpdateAppInfo;
import com.synoria.intl.appcenter.domain.download.AppDownloadTask;
import com.synoria.intl.appcenter.domain.download.DownloadManager2;
import com.synoria.intl.appcenter.domain.download.DownloadRequest;
import com.synoria.intl.appcenter.domain.download.State;
import com.synoria.intl.appcenter.domain.download.ViewController;

/**
 * Takes a list's install and update clicks to the view controller and, once registered, hears on
 * the main thread how the download manager's tasks go. The manager tells a task's download state,
 * its progress and its install state; by default each of these is handed on to the narrower
 * callbacks the lists override: started (waiting or downloading), paused (or stopped by an error or a removal), completed
 * (the file is in, or the install has changed), removed, updated and progress.
 */
public class DownloadStatusListener {
    private final Context context;
    private final ViewController controller;

    public DownloadStatusListener(Context context) {
        this.context = context;
        controller = new ViewController(context);
    }

    /** For a screen whose loader shows the apps the listener's events are about. */
    public DownloadStatusListener(Context context, AppDetailLoader<?> loader) {
        this(context);
    }

    public void register() {
        DownloadManager2.getInstance(context).register(this);
    }

    public void unregister() {
        DownloadManager2.getInstance(context).unregister(this);
    }

    /** Tells this listener again where each task stands. */
    public void refresh() {
        DownloadManager2 manager = DownloadManager2.getInstance(context);
        for (AppDownloadTask task : manager.getTasks()) {
            if (task.getState() instanceof State.InstallState) {
                onInstallStateChanged(task);
            } else {
                onDownloadStateChanged(task);
            }
        }
    }

    public void release() {
        unregister();
    }

    public void onInstallClick(View view, AppBean app) {
        controller.performDownload(new DownloadRequest(app));
    }

    public void onAppClick(View view, AppBean app) {
        onInstallClick(view, app);
    }

    public void onDownloadClick(View view, AppBean app) {
        onInstallClick(view, app);
    }

    public void onUpdateClick(View view, ServerUpdateAppInfo update) {
        controller.performDownload(new DownloadRequest(new ServerUpdateAppInfo[]{update}));
    }

    public void onDownloadStateChanged(AppDownloadTask task) {
        State.StateEnum state = task.getState();
        if (state == State.TaskState.TASK_WAITING || state == State.TaskState.TASK_STARTED
                || state == State.TaskState.TASK_RESUME) {
            onDownloadStart(task);
            onDownloadStarted(task);
            onTaskStarted(task);
        } else if (state == State.TaskState.TASK_COMPLETED) {
            onInstallStateChanged(task);
        } else {
            onDownloadPause(task);
            onDownloadPaused(task);
            onTaskUpdated(task);
            if (state == State.TaskState.TASK_REMOVED) {
                onDownloadRemoved(task);
            }
        }
    }

    public void onDownloadProgressChanged(AppDownloadTask task) {
        onTaskUpdated(task);
        onDownloadProgress(task);
    }

    public void onInstallStateChanged(AppDownloadTask task) {
        onDownloadComplete(task);
        onDownloadCompleted(task);
        onTaskCompleted(task);
        onDownloadFinished(task);
    }

    public void onDownloadStart(AppDownloadTask task) {
    }

    public void onDownloadPause(AppDownloadTask task) {
    }

    public void onDownloadComplete(AppDownloadTask task) {
    }

    public void onDownloadStarted(AppDownloadTask task) {
    }

    public void onDownloadPaused(AppDownloadTask task) {
    }

    public void onDownloadCompleted(AppDownloadTask task) {
    }

    public void onTaskStarted(AppDownloadTask task) {
    }

    public void onTaskUpdated(AppDownloadTask task) {
    }

    public void onTaskCompleted(AppDownloadTask task) {
    }

    public void onDownloadProgress(AppDownloadTask task) {
    }

    public void onDownloadFinished(AppDownloadTask task) {
    }

    public void onDownloadRemoved(AppDownloadTask task) {
    }
}
