// Stand-in for the maker's download SDK relocate helper factory (com.meizu.cloud.download.service.g), under the letters its build gives.
package com.meizu.cloud.download.service;

import com.meizu.cloud.download.relocate.IRelocateHelper;

/**
 * Gives the download service a relocate helper for each task it runs; the app subclasses it.
 */
public abstract class g {
    /** The service the helpers work for. */
    protected final DownloadService a;

    public g(DownloadService service) {
        a = service;
    }

    /** A helper for one run of the task. */
    protected abstract IRelocateHelper e(DownloadTaskInfo info);
}
