/*
 * Builds the full download task list as this loader's data. On each load, the caller-supplied
 * lists for waiting, downloading, failed and paused tasks are cleared and refilled from the
 * download manager. The finished-task list is then refilled, sorted newest first. The result is a
 * single list with those four groups first, in that order, and the finished tasks after them. The
 * caller's lists are shared and change on every load.
 */
package com.synoria.intl.appcenter.domain.download;

import android.content.Context;

import com.synoria.intl.appcenter.domain.base.BaseAsyncLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class DownloadTaskLoader extends BaseAsyncLoader {

    private DownloadManager2 downloadManager;

    /**
     * All but mergedTasks belong to the caller; mergedTasks is created on the first load and
     * reused, so every load returns the same list object.
     */
    private LinkedList<AppDownloadTask> waitingTasks, downloadingTasks, failedTasks, pausedTasks, sortedTasks, mergedTasks;

    /** Orders tasks newest first. */
    public static final Comparator<AppDownloadTask> TIME_COMPARATOR = new Comparator<AppDownloadTask>() {
        @Override
        public int compare(AppDownloadTask o1, AppDownloadTask o2) {
            return compareByTime(o1, o2);
        }

        public int compareByTime(AppDownloadTask o1, AppDownloadTask o2) {
            // Larger times come first: with times 200 and 100 the result is -1, so 200 sorts
            // ahead; equal times give 0.
            return o1.getTime() == o2.getTime() ? 0 : (o1.getTime() - o2.getTime() < 0 ? 1 : -1);
        }
    };

    public DownloadTaskLoader(Context context, LinkedList<AppDownloadTask> waitingTasks, LinkedList<AppDownloadTask> downloadingTasks, LinkedList<AppDownloadTask> failedTasks, LinkedList<AppDownloadTask> pausedTasks, LinkedList<AppDownloadTask> sortedTasks) {
        super(context);
        downloadManager = DownloadManager2.getInstance(context);

        this.waitingTasks = waitingTasks;
        this.downloadingTasks = downloadingTasks;
        this.failedTasks = failedTasks;
        this.pausedTasks = pausedTasks;
        this.sortedTasks = sortedTasks;
    }

    @Override
    public Object loadData() {
        return this.getAllTasks();
    }

    public LinkedList<AppDownloadTask> getAllTasks() {
        if (mergedTasks == null) {
            mergedTasks = new LinkedList<>();
        } else {
            mergedTasks.clear();
        }
        // Primary groups are added before finished tasks, which fixes their position in the merged
        // result.
        List<AppDownloadTask> primaryTasks = loadPrimaryTasks();
        List<AppDownloadTask> sortedTasks = loadSortedTasks();

        mergedTasks.addAll(primaryTasks);
        mergedTasks.addAll(sortedTasks);
        return mergedTasks;
    }

    /**
     * Both load methods lock the loader, so one load's clear-and-refill of a shared list doesn't
     * interleave with another's.
     */
    private synchronized List<AppDownloadTask> loadPrimaryTasks() {
        List<AppDownloadTask> priTasks = new ArrayList<>();

        waitingTasks.clear();
        // Every group passes the same codes 1 and 3; the waiting and downloading queries take them
        // as an array, while the failed and paused queries take them as two arguments.
        waitingTasks.addAll(downloadManager.getWaitingTasks(
                new int[]{1, 3}));
        priTasks.addAll(waitingTasks);

        downloadingTasks.clear();
        downloadingTasks.addAll(downloadManager.getDownloadingTasks(
                new int[]{1, 3}));
        priTasks.addAll(downloadingTasks);

        failedTasks.clear();
        failedTasks.addAll(downloadManager.getFailedTasks(
                1, 3));
        priTasks.addAll(failedTasks);

        pausedTasks.clear();
        pausedTasks.addAll(downloadManager.getPausedTasks(
                1, 3));
        priTasks.addAll(pausedTasks);

        return priTasks;
    }

    private synchronized List<AppDownloadTask> loadSortedTasks() {
        // The list returned by the manager is sorted in place and then copied into the caller's
        // list, which is what gets returned.
        List<AppDownloadTask> sortedList = downloadManager.getFinishedTasks();
        Collections.sort(sortedList, TIME_COMPARATOR);
        sortedTasks.clear();
        sortedTasks.addAll(sortedList);
        return sortedTasks;
    }
}
