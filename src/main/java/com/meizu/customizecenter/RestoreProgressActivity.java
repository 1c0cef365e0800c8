package com.meizu.customizecenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meizu.customizecenter.service.FontRestoreService;
import com.meizu.customizecenter.service.RestoreBinder;
import com.meizu.customizecenter.service.ThemeRestoreService;
import com.meizu.customizecenter.util.Logger;

/**
 * Shows the progress of a theme or font restore. The restore service opens this screen with the
 * extras title, PACKAGE_NAME_KEY (the package restored to) and RESTORE_TYPE_KEY (0 theme, 1 font),
 * and the screen binds back to that service: handing over its listener starts the restore at
 * once when it has not begun. A failed restore is followed by the service's fallback to the
 * system theme or font, so the screen stays until a restore reports success.
 */
public class RestoreProgressActivity extends BaseFragmentActivity {
    private static final String TAG = RestoreProgressActivity.class.getSimpleName();

    /** Value of RESTORE_TYPE_KEY sent by ThemeRestoreService. */
    public static final int RESTORE_TYPE_THEME = 0;
    /** Value of RESTORE_TYPE_KEY sent by FontRestoreService. */
    public static final int RESTORE_TYPE_FONT = 1;

    private int restoreType;
    private String packageName;
    private TextView titleView;
    private TextView percentView;
    private ProgressBar progressBar;
    private boolean bound;

    /**
     * The services call it from the thread that applies the theme or font; the views are changed
     * on the UI thread.
     */
    private final RestoreProgressUIListener progressListener = new RestoreProgressUIListener() {
        @Override
        public void onProgressUpdate(final int progress, final int max) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgress(progress, max);
                }
            });
        }

        @Override
        public void onRestoreFinished(final boolean success) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleRestoreFinished(success);
                }
            });
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof RestoreBinder) {
                ((RestoreBinder) service).setProgressListener(progressListener);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.debug(TAG, "restore service disconnected");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.restore_progress_activity);
        if (actionBar != null) {
            actionBar.hide();
        }
        titleView = (TextView) findViewById(AppResources.Ids.restore_title);
        percentView = (TextView) findViewById(AppResources.Ids.restore_percent);
        progressBar = (ProgressBar) findViewById(AppResources.Ids.restore_progress);
        readExtras(getIntent());
        bindRestoreService();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A second restore opens the running screen again (SINGLE_TOP): it follows the new one.
        setIntent(intent);
        title = intent.getStringExtra("title");
        unbindRestoreService();
        readExtras(intent);
        bindRestoreService();
    }

    @Override
    protected void onDestroy() {
        unbindRestoreService();
        super.onDestroy();
    }

    private void readExtras(Intent intent) {
        restoreType = intent.getIntExtra("RESTORE_TYPE_KEY", RESTORE_TYPE_THEME);
        packageName = intent.getStringExtra("PACKAGE_NAME_KEY");
        Logger.debug(TAG, "restore type " + restoreType + " to " + packageName);
        titleView.setText(TextUtils.isEmpty(title) ? getString(restoreType == RESTORE_TYPE_FONT
                ? AppResources.StringIds.restore_font_title : AppResources.StringIds.restore_theme_title) : title);
        showProgress(0, 100);
    }

    private void bindRestoreService() {
        Class<?> service = restoreType == RESTORE_TYPE_FONT ? FontRestoreService.class : ThemeRestoreService.class;
        bound = bindService(new Intent(this, service), connection, Context.BIND_AUTO_CREATE);
    }

    private void unbindRestoreService() {
        if (bound) {
            unbindService(connection);
            bound = false;
        }
    }

    private void showProgress(int progress, int max) {
        int percent = max <= 0 ? 0 : Math.max(0, Math.min(100, progress * 100 / max));
        progressBar.setMax(100);
        progressBar.setProgress(percent);
        percentView.setText(getString(AppResources.StringIds.restore_progress_percent, percent));
    }

    private void handleRestoreFinished(boolean success) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (success) {
            unbindRestoreService();
            finish();
        } else {
            // The service falls back to the system theme (font) and reports that restore here too.
            titleView.setText(restoreType == RESTORE_TYPE_FONT ? AppResources.StringIds.restore_to_system_font
                    : AppResources.StringIds.restore_to_system);
            showProgress(0, 100);
        }
    }

    /**
     * What the restore services report to this screen.
     */
    public interface RestoreProgressUIListener {
        /** progress of max steps done. */
        void onProgressUpdate(int progress, int max);

        /** The restore ended: true when it succeeded. */
        void onRestoreFinished(boolean success);
    }
}
