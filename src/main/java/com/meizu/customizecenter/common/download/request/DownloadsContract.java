package com.meizu.customizecenter.common.download.request;

import android.net.Uri;

/**
 * The platform downloads provider, which DownloadRequest writes its rows into.
 */
public final class DownloadsContract {

    private DownloadsContract() {
    }

    public static final class Downloads {

        /**
         * The rows this app may write and read.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");

        private Downloads() {
        }
    }
}
