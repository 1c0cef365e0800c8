/*
 * Persists download tasks: saving writes the task's serialized form under its id, and removing
 * deletes that record and also removes the task's package name from the config object.
 */
package com.synoria.intl.appcenter.domain.download;

public class DownloadTaskStore {

    private DownloadTaskDbHelper dbHelper;
    private DownloadConfig cleaner;

    public DownloadTaskStore(DownloadTaskDbHelper dbHelper, DownloadConfig cleaner) {
        this.dbHelper = dbHelper;
        this.cleaner = cleaner;
    }

    public void saveTask(AppDownloadTask task) {
        dbHelper.save(task.getId(), AppDownloadTask.serialize(task));
    }

    public void removeTask(AppDownloadTask task) {
        dbHelper.delete(task.getId());
        cleaner.remove(task.getPackageName());
    }


}
