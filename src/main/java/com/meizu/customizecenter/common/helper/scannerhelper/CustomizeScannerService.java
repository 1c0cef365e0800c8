package com.meizu.customizecenter.common.helper.scannerhelper;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.meizu.customizecenter.common.dao.ThemeContentProvider;
import com.meizu.customizecenter.common.theme.common.converter.DaoConverter;
import com.meizu.customizecenter.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地资源扫描服务: brings the theme and font tables in line with the theme and font files on
 * storage. The application binds it and asks its {@link ScannerBinder} to scan; scans run one
 * after another on the service's own thread.
 */
public class CustomizeScannerService extends Service {
    private static final String TAG = "CustomizeScannerService";

    private final ScannerBinder binder = new ScannerBinder();
    private ExecutorService scanExecutor;
    private ScannerHandler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        scanExecutor = Executors.newSingleThreadExecutor();
        handler = new ScannerHandler(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        scanExecutor.shutdownNow();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Scans every theme directory, then the system and customization font directories. Theme and
     * font names are read in the current locale.
     */
    void scan() {
        String languageTag = DaoConverter.getLanguageTag(this);
        Logger.debug(TAG, "scan start, locale=" + languageTag);
        ThemeScannerHelper.scanThemes(ThemeScannerHelper.customMtpkDir.getAbsolutePath(), languageTag, handler);
        ThemeScannerHelper.scanThemes(ThemeScannerHelper.systemThemeDir.getAbsolutePath(), languageTag, handler);
        ThemeScannerHelper.scanThemes(ThemeScannerHelper.themeMtpkDir.getAbsolutePath(), languageTag, handler);
        ThemeScannerHelper.scanThemes(ThemeScannerHelper.themeDir.getAbsolutePath(), languageTag, handler);
        FontScannerHelper.scanFonts(FontScannerHelper.systemFontDir.getAbsolutePath(), languageTag);
        FontScannerHelper.scanFonts(FontScannerHelper.customFontDir.getAbsolutePath(), languageTag);
        Logger.debug(TAG, "scan end");
    }

    public class ScannerBinder extends Binder {

        /**
         * Queues a full scan on the service's thread and returns at once.
         */
        public void startScan() {
            scanExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    scan();
                }
            });
        }
    }

    /**
     * Receives, on the main thread, the end of a theme directory scan: 6 for the user theme
     * directory, 7 for the customization directory. The scanner sends each one 600 ms late and
     * drops an earlier one still waiting, so a burst of scans is answered once: the observers of
     * the theme table are told to reload.
     */
    public static class ScannerHandler extends Handler {
        private final Context context;

        ScannerHandler(Context context) {
            super(Looper.getMainLooper());
            this.context = context.getApplicationContext();
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 6 || msg.what == 7) {
                context.getContentResolver().notifyChange(ThemeContentProvider.CONTENT_URI, null);
            }
        }
    }
}
