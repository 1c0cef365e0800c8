package com.synoria.intl.appcenter.domain.download;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.synoria.intl.appcenter.data.bean.AppBean;

/**
 * One app's download and install: the app (the version it installs), the task's type, where it
 * stands, how much of the file has come and when the task last changed. Its exposed fields are
 * kept as JSON between runs.
 */
public class AppDownloadTask implements DownloadTask {
    /** A download the user started to install an app. */
    public static final int TYPE_INSTALL = 1;
    /** A download of a newer version of an installed app. */
    public static final int TYPE_UPDATE = 3;

    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    @Expose
    private long id;
    @Expose
    private int type;
    @Expose
    private AppBean app;
    @Expose
    private State.TaskState taskState = State.TaskState.TASK_WAITING;
    @Expose
    private State.InstallState installState;
    @Expose
    long doneBytes;
    @Expose
    long totalBytes;
    @Expose
    private long time = System.currentTimeMillis();

    AppDownloadTask(long id, int type, AppBean app) {
        this.id = id;
        this.type = type;
        this.app = app;
    }

    public AppBean getAppBean() {
        return app;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getPackageName() {
        return app.packageName;
    }

    public int getType() {
        return type;
    }

    /** The install state once the install has begun, else the download's state. */
    @Override
    public State.StateEnum getState() {
        return installState != null ? installState : taskState;
    }

    /** A download state clears the install state; either one marks the task changed now. */
    void setState(State.StateEnum state) {
        if (state instanceof State.InstallState) {
            installState = (State.InstallState) state;
        } else {
            taskState = (State.TaskState) state;
            installState = null;
        }
        time = System.currentTimeMillis();
    }

    /** Percent of the file downloaded: 100 once the download has completed. */
    public int getProgress() {
        if (installState != null || taskState == State.TaskState.TASK_COMPLETED) {
            return 100;
        }
        return totalBytes <= 0 ? 0 : (int) Math.min(100, doneBytes * 100 / totalBytes);
    }

    public long getTime() {
        return time;
    }

    /** Whether any of the file has come yet. */
    public boolean isDownloadStarted() {
        return doneBytes > 0;
    }

    public static String serialize(AppDownloadTask task) {
        return GSON.toJson(task);
    }

    static AppDownloadTask deserialize(String json) {
        return GSON.fromJson(json, AppDownloadTask.class);
    }
}
