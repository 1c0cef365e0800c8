package com.synoria.intl.appcenter.domain.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meizu.cloud.download.service.DownloadService;
import com.meizu.cloud.download.service.DownloadTaskInfo;
import com.synoria.intl.appcenter.application.AppCenterApplication;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.domain.cp.AdManager2;
import com.synoria.intl.appcenter.domain.events.AppStateChangeEvent;
import com.synoria.intl.appcenter.domain.events.DownloadEvent;
import com.synoria.intl.appcenter.domain.events.EventBusHolder;
import com.synoria.intl.appcenter.domain.settings.SettingsManager;
import com.synoria.intl.appcenter.ui.DownloadStatusListener;
import com.synoria.intl.appcenter.util.PackageInstaller;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The store's downloads: one task per app. A task waits its turn (at most
 * {@link DownloadConfig#getMaxDownloadCount()} download at once), is downloaded by the download
 * service with the app's relocate helper, then installed through {@link PackageInstaller}. Tasks
 * are kept in the task database; a task that was running when the program ended comes back
 * paused. Every change happens on the main thread and is told there to the registered
 * {@link DownloadStatusListener}s.
 */
public class DownloadManager2 {
    private static DownloadManager2 instance;

    private final Context context;
    private final DownloadService service;
    private final DownloadTaskDbHelper dbHelper;
    private final DownloadTaskStore store;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final Map<String, AppDownloadTask> tasks = new LinkedHashMap<>();
    private final Map<AppDownloadTask, DownloadTaskInfo> running = new HashMap<>();
    private final List<DownloadStatusListener> listeners = new CopyOnWriteArrayList<>();
    private long lastId;

    private DownloadManager2(Context context) {
        this.context = context;
        service = new DownloadService(context);
        service.setRelocateFactory(new AppRelocateFactory(service));
        dbHelper = new DownloadTaskDbHelper(context);
        store = new DownloadTaskStore(dbHelper, new DownloadConfig());
        for (String json : dbHelper.loadAll()) {
            AppDownloadTask task = AppDownloadTask.deserialize(json);
            State.StateEnum state = task.getState();
            if (state == State.TaskState.TASK_WAITING || state == State.TaskState.TASK_STARTED
                    || state == State.TaskState.TASK_RESUME) {
                task.setState(State.TaskState.TASK_PAUSED);
            } else if (state == State.InstallState.INSTALL_START) {
                task.setState(State.InstallState.INSTALL_FAILURE);
            }
            tasks.put(task.getPackageName(), task);
            lastId = Math.max(lastId, task.getId());
        }
    }

    /** The manager of the application that the context belongs to. */
    public static synchronized DownloadManager2 getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new DownloadManager2(app);
        }
        return instance;
    }

    public synchronized List<AppDownloadTask> getTasks() {
        return new ArrayList<>(tasks.values());
    }

    public synchronized AppDownloadTask getTask(String packageName) {
        return tasks.get(packageName);
    }

    /** How many tasks are downloading now. */
    public synchronized int getActiveTaskCount() {
        return running.size();
    }

    public List<AppDownloadTask> getWaitingTasks(int[] types) {
        return getTasks(types, State.TaskState.TASK_WAITING);
    }

    public List<AppDownloadTask> getDownloadingTasks(int[] types) {
        return getTasks(types, State.TaskState.TASK_STARTED, State.TaskState.TASK_RESUME);
    }

    public List<AppDownloadTask> getFailedTasks(int... types) {
        return getTasks(types, State.TaskState.TASK_ERROR, State.InstallState.INSTALL_FAILURE);
    }

    public List<AppDownloadTask> getPausedTasks(int... types) {
        return getTasks(types, State.TaskState.TASK_PAUSED);
    }

    /** The tasks whose file is in: installing or installed, of every type. */
    public List<AppDownloadTask> getFinishedTasks() {
        return getTasks(null, State.TaskState.TASK_COMPLETED, State.InstallState.INSTALL_START,
                State.InstallState.INSTALL_SUCCESS);
    }

    /** The tasks of the types (any type for null) in one of the states, oldest first. */
    private synchronized List<AppDownloadTask> getTasks(int[] types, State.StateEnum... states) {
        List<AppDownloadTask> found = new ArrayList<>();
        for (AppDownloadTask task : tasks.values()) {
            boolean typed = types == null;
            for (int i = 0; !typed && i < types.length; i++) {
                typed = types[i] == task.getType();
            }
            if (typed && Arrays.asList(states).contains(task.getState())) {
                found.add(task);
            }
        }
        return found;
    }

    /**
     * A new task for the app's version, in place of any task the package had; it starts when a
     * download is free.
     */
    public synchronized AppDownloadTask download(AppBean app, int type) {
        AppDownloadTask old = tasks.get(app.packageName);
        if (old != null) {
            stop(old);
            store.removeTask(old);
        }
        AppDownloadTask task = new AppDownloadTask(++lastId, type, app);
        tasks.put(app.packageName, task);
        change(task, State.TaskState.TASK_WAITING);
        schedule();
        return task;
    }

    /** Stops a running or waiting task; what has come of its file stays. */
    public synchronized void pause(AppDownloadTask task) {
        State.StateEnum state = task.getState();
        if (state == State.TaskState.TASK_WAITING || stop(task)) {
            change(task, State.TaskState.TASK_PAUSED);
            schedule();
        }
    }

    /** Puts a paused or failed task back in line. */
    public synchronized void resume(AppDownloadTask task) {
        State.StateEnum state = task.getState();
        if (state == State.TaskState.TASK_PAUSED || state == State.TaskState.TASK_ERROR
                || state == State.InstallState.INSTALL_FAILURE) {
            change(task, State.TaskState.TASK_WAITING);
            schedule();
        }
    }

    /** Stops the task and forgets it with its files. */
    public synchronized void remove(AppDownloadTask task) {
        if (tasks.get(task.getPackageName()) != task) {
            return;
        }
        stop(task);
        tasks.remove(task.getPackageName());
        store.removeTask(task);
        task.setState(State.TaskState.TASK_REMOVED);
        notifyState(task);
        EventBusHolder.getEventBus().post(new DownloadEvent(task));
        schedule();
    }

    public void register(DownloadStatusListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(DownloadStatusListener listener) {
        listeners.remove(listener);
    }

    /** Starts the oldest waiting tasks while downloads are free. */
    private void schedule() {
        for (AppDownloadTask task : new ArrayList<>(tasks.values())) {
            if (running.size() >= DownloadConfig.getMaxDownloadCount()) {
                return;
            }
            if (task.getState() == State.TaskState.TASK_WAITING) {
                start(task);
            }
        }
    }

    private void start(final AppDownloadTask task) {
        AppBean app = task.getAppBean();
        DownloadUrlInfo file = new DownloadUrlInfo();
        file.packageName = app.packageName;
        file.versionCode = app.versionCode;
        file.fileUrl = app.apkUrl;
        file.md5 = app.apkMd5;
        file.fileSize = app.sizeInByte;
        file.savePath = DownloadConfig.getApkFilePath(app.packageName, app.versionCode);
        DownloadUrlInfo.UrlEntry entry = new DownloadUrlInfo.UrlEntry();
        entry.tag = "store";
        entry.url = app.apkUrl;
        file.urlList = new ArrayList<>(Arrays.asList(entry));
        final DownloadTaskInfo info = new DownloadTaskInfo(file.fileUrl, file.getUrls(), file.md5, file.fileSize,
                file.packageName, file.versionCode, file.savePath);
        running.put(task, info);
        change(task, task.isDownloadStarted() ? State.TaskState.TASK_RESUME : State.TaskState.TASK_STARTED);
        service.start(info, new DownloadService.Callback() {
            @Override
            public void onProgress(final long done, final long total) {
                onMain(task, info, new Runnable() {
                    @Override
                    public void run() {
                        task.doneBytes = done;
                        task.totalBytes = total;
                        for (DownloadStatusListener listener : listeners) {
                            listener.onDownloadProgressChanged(task);
                        }
                    }
                });
            }

            @Override
            public void onCompleted(final File file) {
                onMain(task, info, new Runnable() {
                    @Override
                    public void run() {
                        running.remove(task);
                        change(task, State.TaskState.TASK_COMPLETED);
                        install(task, file);
                        schedule();
                    }
                });
            }

            @Override
            public void onFailed(String message) {
                onMain(task, info, new Runnable() {
                    @Override
                    public void run() {
                        running.remove(task);
                        change(task, State.TaskState.TASK_ERROR);
                        schedule();
                    }
                });
            }

            @Override
            public void onStopped() {
            }
        });
    }

    /** Runs the service's news of a task on the main thread, while that run is still the task's. */
    private void onMain(final AppDownloadTask task, final DownloadTaskInfo info, final Runnable news) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                synchronized (DownloadManager2.this) {
                    if (running.get(task) == info) {
                        news.run();
                    }
                }
            }
        });
    }

    /** Stops the task's download if it runs; whether it ran. */
    private boolean stop(AppDownloadTask task) {
        DownloadTaskInfo info = running.remove(task);
        if (info != null) {
            service.stop(info);
        }
        return info != null;
    }

    /**
     * Installs the downloaded file off the main thread; the APK goes once installed when auto delete
     * is on, and an installed ad app is told to its ad network as activated.
     */
    private void install(final AppDownloadTask task, final File file) {
        change(task, State.InstallState.INSTALL_START);
        AppCenterApplication.backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final boolean installed = new PackageInstaller().installPackage(context, file.getPath());
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (DownloadManager2.this) {
                            if (tasks.get(task.getPackageName()) != task) {
                                return;
                            }
                            if (installed && SettingsManager.getInstance(context).isAutoDeleteEnabled()) {
                                file.delete();
                            }
                            if (installed) {
                                AdManager2.getInstance().activateAd(task.getAppBean());
                            }
                            change(task, installed ? State.InstallState.INSTALL_SUCCESS : State.InstallState.INSTALL_FAILURE);
                            EventBusHolder.getEventBus().post(new AppStateChangeEvent(task.getPackageName(), task.getState()));
                        }
                    }
                });
            }
        });
    }

    /** The task's new state: kept and told. */
    private void change(AppDownloadTask task, State.StateEnum state) {
        task.setState(state);
        store.saveTask(task);
        notifyState(task);
    }

    private void notifyState(AppDownloadTask task) {
        for (DownloadStatusListener listener : listeners) {
            if (task.getState() instanceof State.InstallState) {
                listener.onInstallStateChanged(task);
            } else {
                listener.onDownloadStateChanged(task);
            }
        }
    }
}
