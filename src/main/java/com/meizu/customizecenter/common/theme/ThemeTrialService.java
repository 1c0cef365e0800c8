/*
 * Runs the countdown of a theme trial and keeps its notification current. Each start command reads
 * the package, trial start time and two flags from the intent on a background executor, looks the
 * theme up in the database, and then either stops the trial, shows the pay notice, or starts
 * checking. Checks run as message 100 on a handler: while time remains it updates the notification
 * with the minutes and seconds left and posts itself again one second later; once the end time is
 * reached it asks the theme installer to finish the trial and stops rescheduling. Every path that
 * posts message 100 first removes pending ones, so only one chain of checks runs.
 */
package com.meizu.customizecenter.common.theme;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.AppConstants;
import com.meizu.customizecenter.common.notification.ThemeNotificationManager;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;

import java.lang.ref.WeakReference;

public class ThemeTrialService extends Service {
    /**
     * Null when no theme matches the intent's package; a start command then only clears the trial
     * state.
     */
    private ThemeData trialTheme;
    private TrialHandler handler;
    /**
     * In SystemClock.elapsedRealtime time, so the start time sent in the intent must use that same
     * clock.
     */
    private long trialEndTime = 0;
    private boolean stopTrialNow = false;
    private boolean payNotifyAfterStop = false;

    public ThemeTrialService() {
        // The handler is made in the constructor, so check messages run on the looper of the
        // thread that built the service, not on the executor.
        handler = new TrialHandler(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        // The database lookup runs on the executor; the handler messages it triggers carry the
        // checks back to the handler's thread.
        CustomizeCenterApplication.executorService.execute(new Runnable() {
            @Override
            public void run() {
                parseIntent(intent);
                if (trialTheme == null) {
                    finishTrial();
                } else {
                    dispatchTrialAction();
                }
            }
        });

        // Not sticky: if the process is killed, the countdown does not resume until a new intent
        // arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void parseIntent(Intent intent) {
        String packageName = intent.getStringExtra("package_name");
        // Missing extras default to 0 and false, so an intent with only a package name starts an
        // immediate check.
        long startTrialTime = intent.getLongExtra("start_trial_time", 0);
        payNotifyAfterStop = intent.getBooleanExtra("show_pay_notification_after_stop_trial", false);
        stopTrialNow = intent.getBooleanExtra("stop_trial_now", false);

        trialTheme = CustomizeCenterApplication.getDatabaseHelper().getThemeByPackageAndType(packageName);
        trialEndTime = startTrialTime + AppConstants.TRIAL_DURATION;
    }

    private void finishTrial() {             //停止体验，清除通知
        // Removing pending checks ends the countdown loop before the notifications are cancelled.
        handler.removeMessages(100);
        ThemeNotificationManager.getInstance(this).cancelTrialNotifications();
    }

    private void dispatchTrialAction() {
        if (stopTrialNow) {                         //立即停止体验
            handleStopTrial();
        } else {                                    //检查体验状态
            checkTrialNow();
        }
    }

    private void handleStopTrial() {
        // With both flags set, the pay notice replaces finishing: it also stops the countdown but
        // does not cancel the other trial notifications.
        if (payNotifyAfterStop) {     //显示未付费提示
            showPayNotification();
        } else {                      //停止体验
            finishTrial();
        }
    }

    private void showPayNotification() {
        handler.removeMessages(100);
        if (trialTheme != null) {
            ThemeNotificationManager.getInstance(this).showTrialEndNotification(trialTheme.getName(), trialTheme.getPackageName(), trialTheme.getVersion());
        }
    }

    private void checkTrialNow() {
        handler.removeMessages(100);
        handler.sendEmptyMessage(100);       //立即检查体验状态
    }

    private void scheduleCheck() {
        handler.removeMessages(100);
        handler.sendEmptyMessageDelayed(100, 1000);  //1秒钟后检查
    }

    private boolean isTrialExpired() {
        // True at or after the end time; the comparison uses the same clock as trialEndTime.
        return SystemClock.elapsedRealtime() >= trialEndTime;
    }

    private void onTrialExpired() {
        // No further check is scheduled, so the countdown ends here and finishing the trial is
        // left to the theme installer.
        CustomizeCenterApplication.getThemeInstaller().handleTrialFinish();
    }

    private void showRemainingTime() {
        if (trialTheme == null) {
            finishTrial();
        } else {
            long remainderTime = trialEndTime - SystemClock.elapsedRealtime();
            // Example: 125000 ms left gives 125 seconds, so 2 minutes and 5 seconds are shown.
            int minutes = (int) remainderTime / 1000 / 60;
            int seconds = (int) remainderTime / 1000 % 60;
            ThemeNotificationManager.getInstance(this).showTrialTryingNotification(trialTheme.getName(), trialTheme.getPackageName(), trialTheme.getVersion(), minutes, seconds);
        }
    }


    static class TrialHandler extends Handler {
        /**
         * Weak so pending delayed messages do not keep the service alive; once the reference is
         * cleared, a message does nothing.
         */
        WeakReference<ThemeTrialService> serviceRef;

        public TrialHandler(ThemeTrialService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ThemeTrialService service = serviceRef.get();
            if (service != null) {
                switch (msg.what) {
                    case 100:                   //检查体验状态

                        // Each check either ends the trial or shows the time left and schedules
                        // the next check one second later.
                        if (service.isTrialExpired()) {
                            service.onTrialExpired();
                        } else {
                            service.showRemainingTime();
                            service.scheduleCheck();
                        }
                        break;
                }
            }
        }
    }
}
