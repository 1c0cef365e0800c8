package com.synoria.intl.appcenter.domain.download;

/**
 * A task of the download manager, as its events carry it.
 */
public interface DownloadTask {
    long getId();

    String getPackageName();

    State.StateEnum getState();
}
