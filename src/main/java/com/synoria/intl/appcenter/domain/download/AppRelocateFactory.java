/*
 * Plugs an app-level relocate helper into the download service: the overridden factory method
 * builds a new AppRelocateHelper from the application context and the given download task, one
 * helper per task.
 */
package com.synoria.intl.appcenter.domain.download;

import com.meizu.cloud.download.relocate.IRelocateHelper;
import com.meizu.cloud.download.service.DownloadService;
import com.meizu.cloud.download.service.DownloadTaskInfo;

public class AppRelocateFactory extends com.meizu.cloud.download.service.g {
    public AppRelocateFactory(DownloadService downloadService) {
        super(downloadService);
    }

    @Override
    protected IRelocateHelper e(DownloadTaskInfo downloadTaskInfo) {
        return new AppRelocateHelper(a.getApplicationContext(), downloadTaskInfo);
    }
}
