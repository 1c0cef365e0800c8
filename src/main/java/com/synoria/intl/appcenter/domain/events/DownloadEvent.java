/*
 * Event object carrying one download task to subscribers through the event bus.
 */
package com.synoria.intl.appcenter.domain.events;

import com.synoria.intl.appcenter.domain.download.DownloadTask;

public class DownloadEvent {
    public DownloadTask task;

    public DownloadEvent(DownloadTask task) {
        this.task = task;
    }
}
