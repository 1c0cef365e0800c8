package com.synoria.intl.appcenter.domain.download;

import android.content.Context;

import com.synoria.intl.appcenter.data.bean.AppBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps the first-run wizard is to install: kept until the wizard closes, then handed to the
 * download stack together, once.
 */
public class WizardDownloadManager {
    private static WizardDownloadManager instance;

    private final Context context;
    private final List<AppBean> apps = new ArrayList<>();

    private WizardDownloadManager(Context context) {
        this.context = context;
    }

    /** The manager of the application that the context belongs to. */
    public static synchronized WizardDownloadManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new WizardDownloadManager(app);
        }
        return instance;
    }

    /** The apps to install when the wizard closes, in place of any given before. */
    public synchronized void setApps(List<AppBean> checked) {
        apps.clear();
        apps.addAll(checked);
    }

    /** Downloads and installs the apps given, if any. */
    public void start() {
        AppBean[] pending;
        synchronized (this) {
            pending = apps.toArray(new AppBean[0]);
            apps.clear();
        }
        if (pending.length > 0) {
            new ViewController(context).performDownload(new DownloadRequest(pending));
        }
    }
}
