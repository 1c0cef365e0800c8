package com.synoria.intl.appcenter.ui;

import android.content.Context;
import android.view.View;

import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.data.bean.ServerUpdateAppInfo;
import com.synoria.intl.appcenter.domain.download.DownloadRequest;
import com.synoria.intl.appcenter.domain.download.ViewController;

/**
 * Takes the clicks on a list's install and update buttons to the view controller.
 */
public class DownloadStatusListener {
    private final ViewController controller;

    public DownloadStatusListener(Context context) {
        controller = new ViewController(context);
    }

    /** For a screen whose loader shows the apps the listener's events are about. */
    public DownloadStatusListener(Context context, AppDetailLoader<?> loader) {
        this(context);
    }

    public void onInstallClick(View view, AppBean app) {
        controller.performDownload(new DownloadRequest(app));
    }

    public void onAppClick(View view, AppBean app) {
        onInstallClick(view, app);
    }

    public void onUpdateClick(View view, ServerUpdateAppInfo update) {
        controller.performDownload(new DownloadRequest(new ServerUpdateAppInfo[]{update}));
    }
}
