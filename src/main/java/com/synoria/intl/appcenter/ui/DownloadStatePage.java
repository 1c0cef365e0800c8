/*
 * Shows the download tasks in five groups and redraws them each time its loader finishes. The
 * loader is handed the five lists below, and the rows are drawn from those lists, not from the
 * result the loader returns. The DownloadStatusListener and the event bus both call reload, which
 * marks the loader's content as changed so that it loads again. Progress events skip the reload
 * and only move the bar stored for the task's package. The click handlers only ask
 * DownloadManager2 to pause, resume or remove a task, and they touch no views.
 */
package com.synoria.intl.appcenter.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.domain.download.AppDownloadTask;
import com.synoria.intl.appcenter.domain.download.DownloadManager2;
import com.synoria.intl.appcenter.domain.download.DownloadTaskLoader;
import com.synoria.intl.appcenter.domain.download.State;
import com.synoria.intl.appcenter.domain.events.AppStateChangeEvent;
import com.synoria.intl.appcenter.domain.events.DownloadEvent;
import com.synoria.intl.appcenter.domain.events.EventBusHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The download manager's page: the tasks as {@link DownloadTaskLoader} lists them (waiting,
 * downloading, failed, paused, then the finished ones newest first), each with its progress, a
 * button that pauses, goes on with or retries it, and one that deletes it. The list is loaded
 * again when a task changes state or is removed and when an install ends; progress shows as it
 * comes.
 */
public class DownloadStatePage extends Fragment implements LoaderManager.LoaderCallbacks<Object> {
    /**
     * Handed to the loader once, in onCreateLoader. onLoadFinished draws straight from these
     * lists, so they must hold the current tasks when it runs.
     */
    private final LinkedList<AppDownloadTask> waiting = new LinkedList<>();
    private final LinkedList<AppDownloadTask> downloading = new LinkedList<>();
    private final LinkedList<AppDownloadTask> failed = new LinkedList<>();
    private final LinkedList<AppDownloadTask> paused = new LinkedList<>();
    private final LinkedList<AppDownloadTask> finished = new LinkedList<>();
    /**
     * Holds the progress bar of each drawn row, keyed by package name. It is cleared on every
     * redraw so that bars of rows no longer shown are not moved. A second task with the same
     * package name replaces the first one's entry.
     */
    private final Map<String, ProgressBar> bars = new HashMap<>();
    private LinearLayout list;
    private DownloadStatusListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.download_state_page, container, false);
        list = (LinearLayout) view.findViewById(R.id.download_list);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A state or install change redraws the whole list, while a progress change only moves
        // that task's bar, without a reload.
        listener = new DownloadStatusListener(getContext()) {
            @Override
            public void onDownloadStateChanged(AppDownloadTask task) {
                reload();
            }

            @Override
            public void onDownloadProgressChanged(AppDownloadTask task) {
                ProgressBar bar = bars.get(task.getPackageName());
                if (bar != null) {
                    bar.setProgress(task.getProgress());
                }
            }

            @Override
            public void onInstallStateChanged(AppDownloadTask task) {
                reload();
            }
        };
        listener.register();
        EventBusHolder.getEventBus().register(this);
        // Id 0 is the one reload looks up. After re-creation, initLoader reuses an existing loader
        // with that id instead of making a new one.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onDestroy() {
        // listener is set only once onActivityCreated has run, which is also where the bus
        // registration happens, so this one null check guards both unregisters.
        if (listener != null) {
            listener.unregister();
            EventBusHolder.getEventBus().unregister(this);
        }
        super.onDestroy();
    }

    /** Lists the tasks again. */
    public void reload() {
        // getLoader returns null before initLoader has run. onContentChanged makes a started
        // loader load again, or remembers the change until the loader is started.
        Loader<Object> loader = getLoaderManager().getLoader(0);
        if (loader != null) {
            loader.onContentChanged();
        }
    }

    /**
     * Task removals and app state changes arrive on the bus on the main thread, and each one
     * redraws the list just as a listener state change does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadTaskRemoveEvent(DownloadEvent event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppStateChangeEvent(AppStateChangeEvent event) {
        reload();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        return new DownloadTaskLoader(getContext(), waiting, downloading, failed, paused, finished);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object tasks) {
        // Everything is rebuilt from scratch: old rows and their bars go first. Then the groups
        // are drawn in a fixed order, and empty groups add nothing.
        list.removeAllViews();
        bars.clear();
        showGroup(R.string.waiting, waiting);
        showGroup(R.string.download_state_downloading, downloading);
        showGroup(R.string.download_group_failed, failed);
        showGroup(R.string.download_state_pause, paused);
        showGroup(R.string.download_group_finished, finished);
        // Zero children means every group was empty, because each non-empty group adds at least
        // its header.
        if (list.getChildCount() == 0) {
            TextView empty = new TextView(getContext());
            empty.setText(R.string.no_download_task);
            list.addView(empty);
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }

    private void showGroup(int title, List<AppDownloadTask> tasks) {
        if (tasks.isEmpty()) {
            return;
        }
        TextView header = new TextView(getContext());
        header.setText(title);
        header.setPadding(0, getResources().getDimensionPixelSize(R.dimen.cls_image_margin_top), 0, 0);
        list.addView(header);
        for (final AppDownloadTask task : tasks) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.download_task_item, list, false);
            ((TextView) row.findViewById(R.id.download_task_name)).setText(task.getAppBean().appName);
            ProgressBar bar = (ProgressBar) row.findViewById(R.id.download_task_progress);
            bar.setProgress(task.getProgress());
            // Stored so that onDownloadProgressChanged can move this bar without a redraw.
            bars.put(task.getPackageName(), bar);
            Button action = (Button) row.findViewById(R.id.download_task_action);
            // The state is read once, at draw time. Since each state change redraws the list, a
            // click sees the state that its row shows.
            final State.StateEnum state = task.getState();
            int label = actionLabel(state);
            action.setVisibility(label == 0 ? View.GONE : View.VISIBLE);
            if (label != 0) {
                action.setText(label);
            }
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A pausable task is paused. A paused, failed or install-failed task is
                    // resumed, because both continue and retry lead to resume. Buttons with label
                    // 0 are hidden, so they never reach here.
                    if (actionLabel(state) == R.string.download_pause) {
                        DownloadManager2.getInstance(getContext()).pause(task);
                    } else {
                        DownloadManager2.getInstance(getContext()).resume(task);
                    }
                }
            });
            row.findViewById(R.id.download_task_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is not removed here; it goes at the next reload.
                    DownloadManager2.getInstance(getContext()).remove(task);
                }
            });
            list.addView(row);
        }
    }

    /** What a task's button does in its state: pause, go on or retry; 0 when it has none. */
    private static int actionLabel(State.StateEnum state) {
        // Example: TASK_RESUME gets download_pause and INSTALL_FAILURE gets download_task_retry.
        // TASK_COMPLETED falls through to 0, so finished tasks show no button.
        if (state == State.TaskState.TASK_WAITING || state == State.TaskState.TASK_STARTED
                || state == State.TaskState.TASK_RESUME) {
            return R.string.download_pause;
        } else if (state == State.TaskState.TASK_PAUSED) {
            return R.string.download_continue;
        } else if (state == State.TaskState.TASK_ERROR || state == State.InstallState.INSTALL_FAILURE) {
            return R.string.download_task_retry;
        }
        return 0;
    }
}
