/*
 * Binds a row to a DownloadTask and picks that task's download manager by its type. The row stays
 * registered with that manager as the package's listener only while it is attached, through
 * setData and the attach and detach callbacks. Status callbacks arrive off the main thread and are
 * posted back before they touch the views. The action button pauses a running download or queues
 * it again. The cancel button pauses it, deletes its stored record in the background and reports
 * the cancel to the owner.
 */
package com.meizu.customizecenter.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.download.BaseDownloadManager;
import com.meizu.customizecenter.common.download.DownloadTask;
import com.meizu.customizecenter.common.download.DownloadTaskListener;

/**
 * One row of the download manager: the item's name, its progress and state, a button that pauses
 * or goes on with the download and one that cancels it. It follows its package through the
 * download manager of the task's type while attached. The owner hears the states that end the
 * row, 3 (cancelled) and 5 (done), through {@link IDownloadOptListener}, with the same numbers as
 * {@link DownloadTaskListener}.
 */
public class DownloadItemView extends FrameLayout implements DownloadTaskListener, View.OnClickListener {
    public static final int STATE_WAITING = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_CANCELLED = 3;
    public static final int STATE_DONE = 5;
    public static final int STATE_FAILED = 6;

    /**
     * Told when the user or the download ends this row's task.
     */
    public interface IDownloadOptListener {
        void onDownloadOpt(int opt, DownloadTask downloadTask);
    }

    private TextView nameView;
    private TextView stateView;
    private ProgressBar progressBar;
    private Button actionButton;
    private DownloadTask task;
    private int state = STATE_PAUSED;
    private IDownloadOptListener optListener;

    public DownloadItemView(Context context) {
        this(context, null);
    }

    public DownloadItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.download_item_view, this, true);
        nameView = (TextView) findViewById(AppResources.IdRes.download_name);
        stateView = (TextView) findViewById(AppResources.IdRes.download_state);
        progressBar = (ProgressBar) findViewById(AppResources.IdRes.download_progress);
        actionButton = (Button) findViewById(AppResources.IdRes.download_action);
        actionButton.setOnClickListener(this);
        findViewById(AppResources.IdRes.download_cancel).setOnClickListener(this);
    }

    public void setOnDownloadOptListener(IDownloadOptListener listener) {
        this.optListener = listener;
    }

    public DownloadTask getData() {
        return task;
    }

    /**
     * Binds the row to a task; a recycled row stops following its earlier package.
     */
    public void setData(DownloadTask task) {
        // Only an attached row is registered, so only then is there a listener on the earlier
        // package to remove.
        if (this.task != null && isAttachedToWindow()) {
            managerOf(this.task).removeTaskListener(this.task.getPackageName(), this);
        }
        this.task = task;
        BaseDownloadManager manager = managerOf(task);
        int status = manager.getStatus(task.getPackageName());
        // A negative status is shown as paused, so the row offers to go on.
        state = status < 0 ? STATE_PAUSED : status;
        // A detached row registers later, in onAttachedToWindow.
        if (isAttachedToWindow()) {
            manager.addTaskListener(task.getPackageName(), this);
        }
        nameView.setText(TextUtils.isEmpty(task.getName()) ? task.getPackageName() : task.getName());
        progressBar.setProgress(progressOf(task));
        showState();
    }

    /**
     * Themes and their patches, ringtones and fonts each have their own download manager.
     */
    private static BaseDownloadManager managerOf(DownloadTask task) {
        // Types 2 and 3 get their own managers; every other type, unknown ones included, uses the
        // status manager.
        switch (task.getDownloadType()) {
            case 2:
                return CustomizeCenterApplication.getDownloadHelper();
            case 3:
                return CustomizeCenterApplication.getDownloadManager();
            default:
                return CustomizeCenterApplication.getDownloadStatusManager();
        }
    }

    private static int progressOf(DownloadTask task) {
        java.io.File file = task.getPath() == null ? null : new java.io.File(task.getPath());
        // A missing path, a file that is not there, or a total size of zero or less gives 0, which
        // also keeps the division below from dividing by zero.
        if (file == null || !file.isFile() || task.getTotalSize() <= 0) {
            return 0;
        }
        // Downloaded bytes as a whole percent, rounded down and capped at 100: 750 of 1000 bytes
        // gives 75, and a file larger than the total gives 100.
        return (int) Math.min(100, file.length() * 100 / task.getTotalSize());
    }

    private void showState() {
        int text;
        switch (state) {
            case STATE_WAITING:
                text = AppResources.StringIds.download_state_waiting;
                break;
            case STATE_DOWNLOADING:
                text = AppResources.StringIds.download_state_downloading;
                break;
            case STATE_FAILED:
                text = AppResources.StringIds.download_state_failed;
                break;
            // Paused and every other state, cancelled and done included, show the paused text.
            default:
                text = AppResources.StringIds.download_state_pause;
                break;
        }
        stateView.setText(text);
        // The button pauses while the task is waiting or downloading and offers to go on in every
        // other state.
        actionButton.setText(isRunning() ? AppResources.StringIds.download_pause : AppResources.StringIds.download_continue);
    }

    private boolean isRunning() {
        return state == STATE_WAITING || state == STATE_DOWNLOADING;
    }

    @Override
    public void onClick(View v) {
        if (task == null) {
            return;
        }
        // The task and manager are captured so the background jobs work on this task even if the
        // row is bound to another one meanwhile.
        final DownloadTask current = task;
        final BaseDownloadManager manager = managerOf(current);
        // Cancelling pauses the download, removes its stored record by key on the executor and
        // tells the owner with 3 at once; the row's own state is left as it was.
        if (v.getId() == AppResources.IdRes.download_cancel) {
            manager.pause(current.getPackageName());
            CustomizeCenterApplication.executorService.execute(new Runnable() {
                @Override
                public void run() {
                    CustomizeCenterApplication.getDatabaseHelper().deleteDownloadTask(current.getKey());
                }
            });
            notifyOpt(STATE_CANCELLED);
        } else if (isRunning()) {
            // The row shows paused right away instead of waiting for the manager's callback.
            manager.pause(current.getPackageName());
            state = STATE_PAUSED;
            showState();
        } else {
            // Shows waiting before the background resume starts; the resume gets this row as its
            // listener.
            state = STATE_WAITING;
            showState();
            // Going on may ask the server for a fresh address first, so it runs off the main thread.
            CustomizeCenterApplication.executorService.execute(new Runnable() {
                @Override
                public void run() {
                    manager.resumeDownload(current, null, DownloadItemView.this);
                }
            });
        }
    }

    private void notifyOpt(int opt) {
        if (optListener != null) {
            optListener.onDownloadOpt(opt, task);
        }
    }

    /**
     * Called on download threads; the row changes on the main thread, if it still shows that
     * package.
     */
    @Override
    public void onStateChanged(int downloadType, final String packageName, final int newState, double speed,
                               final int progress) {
        post(new Runnable() {
            @Override
            public void run() {
                // Dropped when the row was rebound to another package between the callback and the
                // post.
                if (task == null || !TextUtils.equals(packageName, task.getPackageName())) {
                    return;
                }
                state = newState;
                progressBar.setProgress(progress);
                // Done and cancelled go to the owner without redrawing the state text; other
                // states update the text and the button.
                if (newState == STATE_DONE || newState == STATE_CANCELLED) {
                    notifyOpt(newState);
                } else {
                    showState();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers for a task bound while detached, or again after a detach.
        if (task != null) {
            managerOf(task).addTaskListener(task.getPackageName(), this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters so a row off screen gets no more callbacks from the manager.
        if (task != null) {
            managerOf(task).removeTaskListener(task.getPackageName(), this);
        }
    }
}
