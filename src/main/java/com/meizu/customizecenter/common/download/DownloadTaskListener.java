package com.meizu.customizecenter.common.download;

/**
 * Hears the downloads of one package through a download manager. Called on download threads.
 */
public interface DownloadTaskListener {

    /**
     * @param downloadType 0 theme, 2 ringtone, 3 font, 4 theme patch
     * @param packageName  the package (or font identifier) downloaded
     * @param state        0 waiting, 1 downloading, 2 paused, 3 cancelled, 4 installing, 5 done,
     *                     6 failed, 7 not enough space
     * @param speed        KB/s
     * @param progress     0 to 100
     */
    void onStateChanged(int downloadType, String packageName, int state, double speed, int progress);
}
