/*
 * Runs incremental theme updates: it follows update downloads, applies each finished patch to the
 * installed theme file on a background pool, and records the outcome in the database, in
 * notifications and in stats events. Each task is keyed by package name and moves between five
 * maps, all guarded by the monitor of the listeners map. A task starts queued, becomes active when
 * its download finishes, and becomes completed (and pending on success) or goes back to queued on
 * status 6. The constructor posts message 1 after 200 ms. That message restores stored auto-update
 * and download records, or cleans temporary directories when there are none.
 */
package com.meizu.customizecenter.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.meizu.ThemeZipHelper;
import com.meizu.model.ThemeResult;
import com.meizu.theme.ThemeConstants.ProcessStage;
import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.dao.AutoUpdateRecord;
import com.meizu.customizecenter.common.dao.DaoManager;
import com.meizu.customizecenter.common.dao.DownloadEntity;
import com.meizu.customizecenter.common.download.DownloadTask;
import com.meizu.customizecenter.common.download.DownloadTaskListener;
import com.meizu.customizecenter.common.download.ThemeLicenseManager;
import com.meizu.customizecenter.common.notification.ThemeNotificationManager;
import com.meizu.customizecenter.common.theme.common.ThemePathConfig;
import com.meizu.customizecenter.common.theme.common.converter.DaoConverter;
import com.meizu.customizecenter.common.theme.common.converter.ThemeFileUtils;
import com.meizu.customizecenter.common.theme.common.converter.ThemeUnzipper;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.NetworkUtils;
import com.meizu.customizecenter.util.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpdateIncrementalManager {

  /**
   * A two-thread pool used by both the startup restore and every patch job, so at most two jobs
   * run at once and the rest wait in the pool's queue.
   */
  public static ExecutorService executor = Executors.newFixedThreadPool(2);
  /**
   * Volatile, so the double-checked initialization in getInstance publishes a fully constructed
   * object.
   */
  private static volatile UpdateIncrementalManager instance;
  /**
   * Holds tasks that have been started or added through addDownload; an entry here stops a second
   * start for the same package, and only checkAllDone clears it.
   */
  private final Map<String, UpdateTask> activeTasks = new HashMap();
  /**
   * Holds tasks that ended with status 0 or 1, plus those added through addDownload; checkAllDone
   * compares its size with active plus queued.
   */
  private final Map<String, UpdateTask> completedTasks = new HashMap();
  /**
   * Maps a package to its status listeners; this map's monitor is also the lock for all five maps,
   * and it is reentrant, so helpers called under it may lock it again.
   */
  private final Map<String, List<OnUpdateIncrementalListener>> listeners = new HashMap();
  /**
   * Holds successful tasks that feed the success notification; only clearPendingTasks empties it.
   */
  private final Map<String, UpdateTask> pendingTasks = new HashMap();
  /**
   * Holds update downloads that have not finished yet, and tasks sent back after status 6.
   */
  private final Map<String, UpdateTask> queuedTasks = new HashMap();
  private Handler handler;
  private ThemeLicenseManager licenseManager;
  private ThemeNotificationManager progressNotifier;
  private Context appContext;
  private DaoManager themeDao;

  /**
   * Keeps the application context rather than the caller's context, because the singleton outlives
   * any caller.
   */
  private UpdateIncrementalManager(Context context) {
    this.appContext = context.getApplicationContext();
    this.themeDao = CustomizeCenterApplication.getDatabaseHelper();
    this.licenseManager = ThemeLicenseManager.getInstance(context);
    this.handler = new MessageHandler(context.getMainLooper());
    // After 200 ms this sends message 1, and MessageHandler then moves the restore work onto the
    // executor.
    new Handler(context.getMainLooper()).postDelayed(new Runnable() {
      @Override
      public void run() {
        UpdateIncrementalManager.this.handler.sendEmptyMessage(1);
      }
    }, 200L);
  }

  /**
   * The context given on the first call is the one the instance keeps for its whole life.
   */
  public static UpdateIncrementalManager getInstance(Context context) {
    if (instance == null) {
      synchronized (UpdateIncrementalManager.class) {
        if (instance == null) {
          instance = new UpdateIncrementalManager(context);
        }
      }
    }
    return instance;
  }

  /**
   * Adds the listener at most once per package, using the indexOf check; a null listener is
   * ignored. If the package already has an active task, the listener at once receives that task's
   * current status and progress, so a late subscriber catches up. This call happens while the lock
   * is held.
   */
  public void addListener(String packageName, OnUpdateIncrementalListener listener) {
    synchronized (this.listeners) {
      if (listener == null) return;

      List arrayList = (List) this.listeners.get(packageName);
      if (arrayList == null) {
        arrayList = new ArrayList();
        arrayList.add(listener);
        this.listeners.put(packageName, arrayList);
      } else if (-1 == arrayList.indexOf(listener)) {
        arrayList.add(listener);
      }

      UpdateTask task = (UpdateTask) this.activeTasks.get(packageName);
      if (task != null) {
        listener.onStatusChanged(packageName, task.status, task.progress);
      }
    }
  }

  /**
   * Removing from a package with no list does nothing; emptied lists stay in the map.
   */
  public void removeListener(String packageName, OnUpdateIncrementalListener listener) {
    synchronized (this.listeners) {
      if (listener == null) return;

      List arrayList = (List) this.listeners.get(packageName);
      if (arrayList != null) {
        arrayList.remove(listener);
      }
    }
  }

  /**
   * Drops the tasks counted by the success notification, so the next summary counts only tasks
   * that finish after this call.
   */
  public void clearPendingTasks() {
    synchronized (this.listeners) {
      this.pendingTasks.clear();
    }
  }

  /**
   * When this package's download reaches state 5 with result 4, listeners get status 2, the
   * subscription is scheduled for removal, and the queued task is moved to active and started.
   * State 5 with any other result only unsubscribes. State 3 drops the queued task and
   * unsubscribes.
   */
  public void trackDownload(DownloadTask task, OnUpdateIncrementalListener listener) {
    queueTask(task);
    String packageName = task.getPackageName();
    addListener(packageName, listener);

    CustomizeCenterApplication.getDownloadStatusManager().addTaskListener(packageName,
        new DownloadTaskListener() {
          @Override
          public void onStateChanged(int result, String name, int state, double progress,
              int size) {
            if (state == 5 && TextUtils.equals(packageName, name)) {
              if (result == 4) {
                UpdateIncrementalManager.this.notifyListeners(name, 2, 0);

                // The removal is sent to the main looper as message 2 instead of being done inside
                // this callback.
                UpdateIncrementalManager.this.postRegisterListener(name, this);

                // This is null when queueTask skipped the download (wrong operate or status, or
                // already active); startTask then does nothing.
                UpdateTask task = UpdateIncrementalManager.this.takeQueuedTask(packageName);

                UpdateIncrementalManager.this.startTask(task);
              } else {
                UpdateIncrementalManager.this.postRegisterListener(packageName, this);
              }
            } else if (state == 3) {
              UpdateIncrementalManager.this.removeQueuedTask(name);
              UpdateIncrementalManager.this.postRegisterListener(packageName, this);
            }
          }
        });
  }

  private void queueTask(DownloadTask task) {
    // Only update downloads (operate 2) in state 0 or 4 are queued; everything else is ignored.
    if ((task.getOperate() != 2) || ((task.getStatus() != 0) && (task.getStatus() != 4))) {
      return;
    }
    synchronized (this.listeners) {
      // A package that is already active is not queued a second time.
      if (this.activeTasks.containsKey(task.getPackageName())) {
        return;
      }

      UpdateTask task2 = UpdateTask.fromDownload(task);
      // Records the installed theme version for stats, or 0 when the theme is not installed.
      task2.versionCode = getLocalVersion(task.getPackageName());

      this.queuedTasks.put(task2.packageName, task2);
    }
    // Both refreshes take the lock themselves, so they are called after the synchronized block
    // ends.
    updateNotification();
    updatePendingNotification();
  }

  private void removeQueuedTask(String packageName) {
    synchronized (this.listeners) {
      this.queuedTasks.remove(packageName);
    }
    updateNotification();
    updatePendingNotification();
  }

  /**
   * Removes and returns the task, so each queued task can be taken only once; returns null if it
   * is absent.
   */
  private UpdateTask takeQueuedTask(String packageName) {
    synchronized (this.listeners) {
      return (UpdateTask) this.queuedTasks.remove(packageName);
    }
  }

  /**
   * Calls back on the calling thread while the lock is held, in list order.
   */
  private void notifyListeners(String packageName, int status, int progress) {
    synchronized (this.listeners) {
      List arrayList = (List) this.listeners.get(packageName);
      if (arrayList == null) return;
      for (Iterator iterator = arrayList.iterator(); iterator.hasNext();) {
        ((OnUpdateIncrementalListener) iterator.next()).onStatusChanged(packageName, status,
            progress);
      }
    }
  }

  /**
   * Packs the package name and the download listener into message 2; MessageHandler unsubscribes
   * it on the main thread.
   */
  private void postRegisterListener(String packageName, DownloadTaskListener listener) {
    Message message = Message.obtain();
    message.what = 2;
    Bundle bundle = new Bundle();
    bundle.putString("packageName", packageName);
    message.setData(bundle);
    message.obj = listener;
    this.handler.sendMessage(message);
  }

  /**
   * Returns true only when a stored patch exists with exactly this version and its file is on
   * disk, and it then starts the update straight away without a download. For example, a stored
   * patch at version 12 with a request for 12 and the file present starts and returns true; a
   * request for 13 returns false and starts nothing.
   */
  public boolean checkInstalled(String packageName, int versionCode) {
    ThemeData themeInfo = this.themeDao.getPatch(packageName);

    boolean installed = (themeInfo != null)
        && (themeInfo.getVersion() == versionCode)
        && (new File(themeInfo.getPath()).exists());
    if (installed) {
      startTask(UpdateTask.fromTheme(themeInfo));
    }
    return installed;
  }

  /**
   * Registering under the lock keeps a single job per package. startTime is set when the pool
   * actually runs the job, so time spent waiting in the queue is left out of spend_time.
   */
  private void startTask(final UpdateTask task) {
    if (task == null) return;
    synchronized (this.listeners) {
      if (this.activeTasks.containsKey(task.packageName)) {
        return;
      }
      this.activeTasks.put(task.packageName, task);
    }

    updateNotification();
    executor.execute(new Runnable() {
      @Override
      public void run() {
        task.startTime = System.currentTimeMillis();
        UpdateIncrementalManager.this.runUpdate(task.packageName, new TaskStatusListener(), false);
      }
    });
  }

  /**
   * Each attempt reloads the patch record before checking preconditions and applying the patch.
   * The wrapping listener only changes status 1; every other status goes to the TaskStatusListener
   * unchanged. Failures reported by checkPreconditions go straight to the TaskStatusListener, so a
   * missing network gives status 1 with no retry.
   */
  private void runUpdate(final String packageName, final TaskStatusListener listener,
      final boolean hasRetried) {
    final ThemeData themeInfo = this.themeDao.getPatch(packageName);
    if (!checkPreconditions(packageName, themeInfo, listener)) {
      return;
    }
    applyPatch(packageName, themeInfo, new OnUpdateIncrementalListener() {
      @Override
      public void onStatusChanged(String name, int status, int progress) {
        if (status == 1) {
          // A failed patch is retried once; on the second failure the patch is dropped.
          if (!hasRetried) {
            UpdateIncrementalManager.this.reportStat(packageName, "1", "1");

            UpdateIncrementalManager.this.runUpdate(packageName, listener, true);
            return;
          }
          UpdateIncrementalManager.this.reportStat(packageName, "2", "1");

          // The result is ignored; the call is made only for its deletions of the patch record,
          // the patch file and the license file.
          UpdateIncrementalManager.this.isValidTheme(themeInfo);
          UpdateIncrementalManager.this.updateThemeStatus(packageName);

          // Forwarding 6 instead of 1 makes TaskStatusListener move the task back to queued rather
          // than completed.
          status = 6;
        }

        listener.onStatusChanged(name, status, progress);
      }
    });
  }

  /**
   * Always reports status 3 first. With no network it reports stats "3"/"12" and status 1. If the
   * local license fails, the patch is discarded as after a second failure and status 6 is
   * reported. Otherwise it reports status 4 and returns true.
   */
  private boolean checkPreconditions(String packageName, ThemeData themeInfo,
      TaskStatusListener listener) {
    boolean ready = false;

    listener.onStatusChanged(packageName, 3, 0);
    if (!hasNetwork()) {
      reportStat(packageName, "3", "12");

      listener.onStatusChanged(packageName, 1, 0);
    } else if (!this.licenseManager.verifyLocalLicense(themeInfo)) {
      reportStat(packageName, "2", "13");

      isValidTheme(themeInfo);
      updateThemeStatus(packageName);

      listener.onStatusChanged(packageName, 6, 0);
    } else {
      listener.onStatusChanged(packageName, 4, 0);
      ready = true;
    }
    return ready;
  }

  /**
   * Without an installed theme for the package it reports status 1, which runUpdate's wrapper then
   * retries. Otherwise ThemeZipHelper merges the installed file with the patch and reports
   * progress as status 5, with the percent cut to an int (42.7 becomes 42). The returned value is
   * what incrementalUpdate returns, and runUpdate does not use it.
   */
  private boolean applyPatch(final String packageName, final ThemeData patch,
      final OnUpdateIncrementalListener listener) {
    boolean started = false;

    final ThemeData installedTheme = this.themeDao.getThemeByPackage(packageName);
    if (installedTheme == null) {
      listener.onStatusChanged(packageName, 1, 0);
      reportStat(packageName, "3", "14");
    } else {

      started = ThemeZipHelper.incrementalUpdate(installedTheme.getPath(), patch.getPath(),
          new ThemeZipHelper.ProgressCallback() {
            @Override
            public void onProgress(float percent, ProcessStage stage) {
              listener.onStatusChanged(packageName, 5, (int) percent);
            }

            @Override
            public void onResult(ThemeResult result) {
              // On code 1 the result content is used as the path of the merged file.
              if (result.getCode() == 1) {
                String newFile = result.getContent();
                if (UpdateIncrementalManager.this.verifyLicense(newFile)) {
                  // The merged file takes the installed theme's path, so every later step reads
                  // the patched theme at that path.
                  UpdateIncrementalManager.this.renameFile(newFile, installedTheme.getPath());

                  UpdateIncrementalManager.this.installTheme(installedTheme.getPath());

                  // This must run after the rename and before isValidTheme deletes the patch file;
                  // otherwise a size would be read from a missing file. It must also run before
                  // reportStat, so that save_traffic is included.
                  UpdateIncrementalManager.this.recordFileSizes(packageName,
                      installedTheme.getPath(), patch.getPath());

                  UpdateIncrementalManager.this.isValidTheme(patch);
                  UpdateIncrementalManager.this.hasSpareCopy(packageName);

                  UpdateIncrementalManager.this.reportStat(packageName, "0", "1");

                  listener.onStatusChanged(packageName, 0, 100);
                } else {
                  // The installed file is left untouched and the merged file is deleted; status 1
                  // then triggers the wrapper's retry or discard.
                  ThemeFileUtils.deleteFile(newFile);
                  UpdateIncrementalManager.this.reportStat(packageName, "3", "15");

                  listener.onStatusChanged(packageName, 1, 0);
                  Logger.error("UpdateIncrementalManager",
                      "the result of checking license of mtpk is failed!");
                }
              } else {
                // Any other result code becomes the stats error_type.
                UpdateIncrementalManager.this.reportStat(packageName, "3", result.getCode() + "");

                listener.onStatusChanged(packageName, 1, 0);
                Logger.error("UpdateIncrementalManager", result.getContent());
              }
            }
          });
    }

    return started;
  }

  private boolean hasNetwork() {
    return NetworkUtils.isNetworkAvailable(this.appContext);
  }

  /**
   * Parses the merged file with the app's language tag. It passes when the theme has no license,
   * or when its license passes checkThemeLicense.
   */
  private boolean verifyLicense(String themePath) {
    ThemeData themeInfo = ThemeUnzipper.parseTheme(new File(themePath),
        DaoConverter.getLanguageTag(this.appContext));

    return (!this.licenseManager.hasLicense(themeInfo))
        || (this.licenseManager.checkThemeLicense(themeInfo, false));
  }

  private boolean renameFile(String fromPath, String toPath) {
    return new File(fromPath).renameTo(new File(toPath));
  }

  /**
   * Uses the package name read from the file, not the caller's name, and updates that package's
   * database row, or inserts one if none exists.
   */
  private void installTheme(String themePath) {
    ThemeData themeInfo = ThemeUnzipper.parseTheme(new File(themePath),
        DaoConverter.getLanguageTag(this.appContext));

    if (CustomizeCenterApplication.getDatabaseHelper().themeExists(themeInfo.getPackageName())) {
      CustomizeCenterApplication.getDatabaseHelper().updateTheme(themeInfo);
    } else {
      CustomizeCenterApplication.getDatabaseHelper().insertTheme(themeInfo);
    }
  }

  /**
   * Deletes, in order, the patch task record, the patch file and the license manager's theme file
   * for the package; && stops at the first step that returns false. Callers ignore the result.
   */
  private boolean isValidTheme(ThemeData patch) {
    return (this.themeDao.deletePatchTask(patch.getPackageName()))
        && (ThemeFileUtils.deleteFile(patch.getPath()))
        && (isLicensed(patch.getPackageName()));
  }

  private boolean isLicensed(String packageName) {
    return this.licenseManager.deleteThemeFile(packageName);
  }

  /**
   * Deletes the download record stored under the package name plus "_spare", for example
   * "com.x.theme_spare".
   */
  private boolean hasSpareCopy(String packageName) {
    return this.themeDao.deleteDownloadTask(packageName + "_spare");
  }

  /**
   * patchedPath, the installed file (already patched), gives originalSize, and the patch file
   * gives patchedSize. buildStatsParams reports the difference, so 8,000,000 and 1,500,000 give a
   * save_traffic of 6,500,000.
   */
  private void recordFileSizes(String packageName, String patchedPath, String patchPath) {
    synchronized (this.listeners) {
      UpdateTask task = (UpdateTask) this.activeTasks.get(packageName);
      task.originalSize = new File(patchedPath).length();
      task.patchedSize = new File(patchPath).length();
    }
  }

  /**
   * Sets the stored download status to 2, then asks the download status manager to notify with 0.
   */
  private void updateThemeStatus(String packageName) {
    this.themeDao.updateDownloadStatus(packageName, 2);

    CustomizeCenterApplication.getDownloadStatusManager().notifyStatus(0);
  }

  /**
   * Restarts every stored patch task with status 2 and progress 0, plus the installed version. The
   * count returned includes records that startTask skipped because they were already active.
   */
  private int restoreAutoUpdates() {
    List<AutoUpdateRecord> snapshot = this.themeDao.getPatchTasks();
    for (AutoUpdateRecord record : snapshot) {
      UpdateTask task = UpdateTask.fromRecord(record);
      task.progress = 0;
      task.status = 2;
      task.versionCode = getLocalVersion(record.getPackageName());

      startTask(task);
    }
    return snapshot.size();
  }

  /**
   * MessageHandler calls this only when both restores found no records.
   */
  private void cleanTempFiles() {
    cleanDownloadDir();
    cleanTempDir();
    cleanCrashDir();
  }

  private void cleanDownloadDir() {
    ThemeFileUtils.deleteFile(ThemePathConfig.patchDir);
  }

  private void cleanTempDir() {
    ThemeFileUtils.deleteFile(
        ThemePathConfig.themeDir + File.separator + ".temp");
  }

  private void cleanCrashDir() {
    ThemeFileUtils.deleteFile(AppConstants.crashDir);
  }

  /**
   * Each type-4 record is tracked again with no listener and resumed. Records that fail to convert
   * are skipped but still counted, so a single bad record alone stops cleanTempFiles from running.
   */
  private int restoreDownloads() {
    List<DownloadEntity> snapshot = this.themeDao
        .getDownloadTasksByType(4);
    for (DownloadEntity entity : snapshot) {
      DownloadTask task = DaoConverter.downloadEntityToInfo(entity);
      if (task == null) continue;
      trackDownload(task, null);
      CustomizeCenterApplication.getDownloadStatusManager().resumeDownload(task, null, null);
    }
    return snapshot.size();
  }

  /**
   * Lazily fetches the notifier using the class lock, with a double check.
   */
  private ThemeNotificationManager getProgressNotifier() {
    if (this.progressNotifier == null) {
      synchronized (UpdateIncrementalManager.class) {
        if (this.progressNotifier == null) {
          this.progressNotifier = CustomizeCenterApplication.getAppDataManager();
        }
      }
    }
    return this.progressNotifier;
  }

  /**
   * Does nothing unless at least one active task has status 5. Completed tasks stay in
   * activeTasks, so they count as 100 in the average. For example, three active tasks, two at
   * status 5 with 40 and 60 and one completed, give (40+60+100)/3 = 66. The name comes from
   * whichever status-5 task the HashMap iterates last, and the theme_name_etc format is used when
   * more than one is updating.
   */
  private void updateNotification() {
    int percent = 0;
    int updating = 0;
    int finished = 0;
    int total = 0;
    String sampleName = "";
    synchronized (this.listeners) {
      for (UpdateTask task : this.activeTasks.values()) {
        if (task.status != 5) continue;
        sampleName = task.title;
        percent += task.progress;
        updating++;
      }

      if (updating == 0) return;
      percent = (percent + completedTasks.size() * 100) / activeTasks.size();
      finished = completedTasks.size();
      total = activeTasks.size() + queuedTasks.size();
    }

    ThemeNotificationManager notifier = CustomizeCenterApplication.getAppDataManager();
    notifier.showUpdatingNotification(total, finished + updating, percent,
        updating > 1
            ? this.appContext.getString(AppResources.StringIds.theme_name_etc, new Object[] {
          sampleName})
            : sampleName);
  }

  /**
   * Downloads with status 4 are ignored. Any other download is recorded at once as a successful
   * task (status 0) in the active, completed and pending maps, without running a patch; its sizes
   * stay 0.
   */
  public void addDownload(DownloadTask task) {
    if (task.getStatus() == 4) return;
    synchronized (this.listeners) {
      UpdateTask task2 = takeQueuedTask(task.getPackageName());
      if (task2 == null) {
        task2 = UpdateTask.fromDownload(task);
      }
      task2.status = 0;

      this.activeTasks.put(task.getPackageName(), task2);
      this.completedTasks.put(task.getPackageName(), task2);
      this.pendingTasks.put(task.getPackageName(), task2);
    }
    updateNotification();
    updatePendingNotification();
  }

  /**
   * Only status 0 enters pending, so failed tasks are counted as completed but never appear in the
   * success notification.
   */
  private void markPending(UpdateTask task) {
    if (task.status == 0) {
      synchronized (this.listeners) {
        this.pendingTasks.put(task.packageName, task);
      }
      updatePendingNotification();
    }
  }

  /**
   * Adds up the saved bytes of pending tasks and keeps the shortest title, keeping the earlier one
   * on a tie; from "Ocean Blue" and "Dusk" it picks "Dusk". It then shows the summary and checks
   * whether the whole batch is done.
   */
  private void updatePendingNotification() {
    long savedBytes = 0L;
    String sampleName = "";
    int total = 0;
    synchronized (this.listeners) {
      for (UpdateTask task : this.pendingTasks.values()) {
        savedBytes += task.originalSize - task.patchedSize;
        if (TextUtils.isEmpty(sampleName))
          sampleName = task.title;
        else {
          sampleName = task.title.length() < sampleName.length() ? task.title : sampleName;
        }
      }

      total = this.pendingTasks.size();
    }

    showSuccessNotification(total, savedBytes, sampleName);

    checkAllDone();
  }

  /**
   * Does nothing when no task is pending. With zero bytes saved, it shows just the name for one
   * task or the theme_name_etc format for several. Otherwise it uses the single or multiple text,
   * filled with the name and the formatted size.
   */
  private void showSuccessNotification(int total, long savedBytes, String sampleName) {
    if (total <= 0) return;
    ThemeNotificationManager notifier = getProgressNotifier();
    String sizeText = SystemUtils.formatSize(this.appContext, savedBytes);
    if (savedBytes == 0L) {
      notifier.showUpdateCompleteNotification(total, total != 1
          ? this.appContext.getString(AppResources.StringIds.theme_name_etc, new Object[] {
        sampleName})
          : sampleName);
    } else {
      String message = total == 1
          ? this.appContext
              .getString(AppResources.StringIds.update_incremental_success_content_single,
                  new Object[] {sampleName, sizeText})
          : this.appContext
              .getString(AppResources.StringIds.update_incremental_success_content_multiple,
                  new Object[] {sampleName, sizeText});
      notifier.showUpdateCompleteNotification(total, message);
    }
  }

  /**
   * The batch is over when active plus queued equals completed; for example, 3 active, 0 queued
   * and 3 completed clears both maps and cancels notification 1000. Pending tasks stay, so the
   * success summary keeps its count until clearPendingTasks.
   */
  private void checkAllDone() {
    synchronized (this.listeners) {
      if (this.activeTasks.size() + this.queuedTasks.size() != this.completedTasks.size()) return;
      this.activeTasks.clear();
      this.completedTasks.clear();

      getProgressNotifier().cancelNotification(1000);
    }
  }

  /**
   * Only active tasks are reported. endTime is set here, so spend_time measures up to this report.
   * error_type is left out when the code is "1", which covers success and the retry reports.
   */
  private void reportStat(String packageName, String status, String errorCode) {
    synchronized (this.listeners) {
      UpdateTask task = (UpdateTask) this.activeTasks.get(packageName);
      if (task == null) return;
      task.endTime = System.currentTimeMillis();

      Map params = task.buildStatsParams();
      params.put("type", status);

      if (!"1".equals(errorCode)) {
        params.put("error_type", errorCode);
      }
      CustomizeCenterApplication.getCacheHelper().reportEvent("theme_increment_update", "", params);
    }
  }

  /**
   * Returns 0 when the theme is not installed.
   */
  private int getLocalVersion(String packageName) {
    ThemeData themeInfo = this.themeDao.getThemeByPackage(packageName);
    return themeInfo != null ? themeInfo.getVersion() : 0;
  }

  public static abstract interface OnUpdateIncrementalListener {

    public abstract void onStatusChanged(String packageName, int status, int progress);
  }

  /**
   * Holds the mutable state of one package's update; its fields are read and written under the
   * listeners lock. Every factory leaves status at 2.
   */
  private static class UpdateTask {

    long endTime;
    public String packageName;
    public long originalSize;
    public long patchedSize;
    public int progress;
    public String source;
    public long startTime;
    public int status;
    int targetVersionCode;
    public String title;
    long themeId;
    public int versionCode;

    public UpdateTask() {
      this.status = 2;
    }

    /**
     * Keeps the download id as themeId, so the stats report theme_id.
     */
    public static UpdateTask fromDownload(DownloadTask downloadTask) {
      UpdateTask task = new UpdateTask();
      task.title = downloadTask.getName();
      task.packageName = downloadTask.getPackageName();
      task.themeId = downloadTask.getId();
      task.targetVersionCode = downloadTask.getVersionCode();
      task.source = downloadTask.getEventPath();
      return task;
    }

    /**
     * themeId stays 0, so the stats report package_name instead.
     */
    public static UpdateTask fromRecord(AutoUpdateRecord autoUpdateRecord) {
      UpdateTask task = new UpdateTask();
      task.title = autoUpdateRecord.getTitle();
      task.packageName = autoUpdateRecord.getPackageName();
      task.targetVersionCode = autoUpdateRecord.getTargetVersionCode();
      task.source = "auto_update";
      return task;
    }

    /**
     * versionCode stays 0 unless a caller sets it; checkInstalled does not, so its tasks report a
     * version_code of 0.
     */
    public static UpdateTask fromTheme(ThemeData themeInfo) {
      UpdateTask task = new UpdateTask();
      task.title = themeInfo.getName();
      task.packageName = themeInfo.getPackageName();
      task.targetVersionCode = themeInfo.getVersion();
      task.source = "";
      return task;
    }

    /**
     * save_traffic and spend_time are added only when positive; for example, startTime 1000 and
     * endTime 4500 give "3500". Failed runs have sizes of 0 and so have no save_traffic.
     */
    public Map<String, String> buildStatsParams() {
      Map params = new HashMap();
      if (this.themeId != 0L)
        params.put("theme_id", this.themeId + "");
      else {
        params.put("package_name", this.packageName);
      }

      params.put("target_version_code", this.targetVersionCode + "");
      params.put("version_code", this.versionCode + "");
      params.put("source", this.source);

      long saved = this.originalSize - this.patchedSize;
      if (saved > 0L) {
        params.put("save_traffic", saved + "");
      }
      long spent = this.endTime - this.startTime;
      if (spent > 0L) {
        params.put("spend_time", spent + "");
      }
      return params;
    }
  }

  /**
   * Status changes for packages that are not active are ignored. Each change updates the task and
   * its listeners, then updates the maps by status and refreshes the progress notification.
   */
  private class TaskStatusListener
      implements UpdateIncrementalManager.OnUpdateIncrementalListener {

    @Override
    public void onStatusChanged(String packageName, int status, int progress) {
      synchronized (UpdateIncrementalManager.this.listeners) {
        UpdateIncrementalManager.UpdateTask task = (UpdateIncrementalManager.UpdateTask) UpdateIncrementalManager.this.activeTasks
            .get(packageName);
        if (task == null) return;
        task.progress = progress;
        task.status = status;

        UpdateIncrementalManager.this.notifyListeners(packageName, status, progress);
        switch (status) {
          case 1:
          case 0:
            UpdateIncrementalManager.this.completedTasks.put(packageName, task);
            // markPending may go on to checkAllDone and clear activeTasks while this lock is still
            // held.
            UpdateIncrementalManager.this.markPending(task);
            break;
          case 6:
            // Moved from active back to queued with progress reset, so it no longer counts toward
            // the batch and a later download or checkInstalled can start it again.
            task = (UpdateIncrementalManager.UpdateTask) UpdateIncrementalManager.this.activeTasks
                .remove(packageName);
            task.progress = 0;

            UpdateIncrementalManager.this.queuedTasks.put(packageName, task);
        }

        UpdateIncrementalManager.this.updateNotification();
      }
    }
  }

  /**
   * Handles messages on the main looper; message 1 moves the restore work to the executor, and
   * message 2 unsubscribes a download listener.
   */
  private class MessageHandler extends Handler {

    public MessageHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1:
          UpdateIncrementalManager.executor.execute(new Runnable() {
            @Override
            public void run() {
              // Both restores always run, auto-updates first, and the temporary directories are
              // cleaned only when their combined count is 0.
              if (UpdateIncrementalManager.this.restoreAutoUpdates()
                  + UpdateIncrementalManager.this.restoreDownloads() == 0)
                UpdateIncrementalManager.this.cleanTempFiles();
            }
          });
          break;
        case 2:
          CustomizeCenterApplication.getDownloadStatusManager().removeTaskListener(
              msg.getData().getString("packageName"), (DownloadTaskListener) msg.obj);
          break;
      }
    }
  }
}
