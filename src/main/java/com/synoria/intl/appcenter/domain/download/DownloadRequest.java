package com.synoria.intl.appcenter.domain.download;

import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.data.bean.ServerUpdateAppInfo;

/**
 * What an install or update button asks for: apps to install, or updates of installed apps.
 */
public class DownloadRequest {
    public final AppBean[] apps;
    public final ServerUpdateAppInfo[] updates;

    public DownloadRequest(AppBean app) {
        this(new AppBean[]{app});
    }

    public DownloadRequest(AppBean[] apps) {
        this.apps = apps;
        this.updates = new ServerUpdateAppInfo[0];
    }

    public DownloadRequest(ServerUpdateAppInfo[] updates) {
        this.apps = new AppBean[0];
        this.updates = updates;
    }
}
