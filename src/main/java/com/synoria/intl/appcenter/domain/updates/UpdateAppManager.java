package com.synoria.intl.appcenter.domain.updates;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.meizu.open.pay.sdk.digest.Md5Util;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.data.bean.ServerUpdateAppInfo;
import com.synoria.intl.appcenter.data.net.ApiClient;
import com.synoria.intl.appcenter.data.net.DataListener;
import com.synoria.intl.appcenter.data.net.entity.AppUpdateEntity;
import com.synoria.intl.appcenter.data.net.request.AppUpdateRequest;
import com.synoria.intl.appcenter.domain.download.DownloadRepository;
import com.synoria.intl.appcenter.domain.download.InstallState;
import com.synoria.intl.appcenter.domain.events.EventBusHolder;
import com.synoria.intl.appcenter.domain.events.ProgressEvent;
import com.synoria.intl.appcenter.domain.events.UpdateListEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The updates of the installed apps: a check posts each installed package's version and its APK's
 * MD5 (system apps apart) to the store, which answers with its newer versions. A check tells its
 * progress as a {@link ProgressEvent} (CHECK_STARTED, then CHECK_FINISHED or CHECK_FAILED) and what
 * it found as an {@link UpdateListEvent}, on the main thread.
 */
public class UpdateAppManager {
    public static final int CHECK_STARTED = 0;
    public static final int CHECK_FINISHED = 1;
    public static final int CHECK_FAILED = 2;
    private static final String TAG = "UpdateAppManager";

    private static UpdateAppManager instance;

    private final Context context;
    private List<ServerUpdateAppInfo> updates = new ArrayList<>();
    private boolean checking;

    private UpdateAppManager(Context context) {
        this.context = context;
    }

    /** The manager of the application that the context belongs to. */
    public static synchronized UpdateAppManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new UpdateAppManager(app);
        }
        return instance;
    }

    /** The updates the last check found that still apply: apps installed older than the store's. */
    public List<ServerUpdateAppInfo> getUpdateApps(Context context) {
        List<ServerUpdateAppInfo> apps = new ArrayList<>();
        for (ServerUpdateAppInfo update : updates) {
            if (DownloadRepository.getInstance(context).getInstallState(update.packageName, update.versionCode)
                    == InstallState.UPGRADE) {
                apps.add(update);
            }
        }
        return apps;
    }

    /** Asks the store for updates, unless a check is under way. */
    public void checkUpdates() {
        if (checking) {
            return;
        }
        checking = true;
        EventBusHolder.getEventBus().post(new ProgressEvent(CHECK_STARTED, System.currentTimeMillis()));
        ArrayList<AppUpdateEntity> apps = new ArrayList<>();
        ArrayList<AppUpdateEntity> systemApps = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            ApplicationInfo app = info.applicationInfo;
            boolean system = app != null && (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            (system ? systemApps : apps).add(new AppUpdateEntity(info.packageName,
                    app == null ? "" : md5(app.sourceDir), info.versionCode));
        }
        ApiClient.getInstance(context).requestUpdates(
                new AppUpdateRequest(context, apps, systemApps, ApiClient.UPDATES_PATH),
                new DataListener<List<AppBean>>() {
                    @Override
                    public void onResult(List<AppBean> result) {
                        checking = false;
                        if (result != null) {
                            List<ServerUpdateAppInfo> found = new ArrayList<>();
                            for (AppBean app : result) {
                                found.add(ServerUpdateAppInfo.toServerUpdateAppInfo(app));
                            }
                            updates = found;
                        }
                        EventBusHolder.getEventBus().post(new ProgressEvent(result != null ? CHECK_FINISHED : CHECK_FAILED,
                                System.currentTimeMillis()));
                        EventBusHolder.getEventBus().post(new UpdateListEvent(new AppUpdate(getUpdateApps(context)), result != null));
                    }
                }, TAG);
    }

    /** The MD5 of the file, or "" when there is no file to read. */
    private static String md5(String path) {
        if (path == null || !new File(path).isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(path)) {
            String md5 = Md5Util.md5OfStream(in);
            return md5 == null ? "" : md5;
        } catch (IOException e) {
            return "";
        }
    }
}
