package com.meizu.update.filetransfer.retry;

import android.content.Context;

import com.meizu.update.filetransfer.proxy.ProxyRequest;

/**
 * Counts the attempts of one transfer and says where the next attempt goes.
 */
public interface IRetryTracker {

    void startAttempt();

    boolean canRetry();

    /**
     * @return another address of the file to try, or null to try the same one again
     */
    String getNextUrl();

    /**
     * @return a request through a proxy server for url, or null when there is none
     */
    ProxyRequest requestProxy(Context context, String url);

    void clearProxy();
}
