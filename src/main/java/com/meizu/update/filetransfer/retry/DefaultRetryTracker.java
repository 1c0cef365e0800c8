package com.meizu.update.filetransfer.retry;

import android.content.Context;

import com.meizu.update.filetransfer.proxy.ProxyRequest;

/**
 * Allows a fixed number of attempts on the same address. There is no proxy server and no mirror,
 * so a transfer is only ever retried where it started.
 */
public class DefaultRetryTracker implements IRetryTracker {
    private final int maxAttempts;
    private int attempts;

    public DefaultRetryTracker(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }

    @Override
    public synchronized void startAttempt() {
        attempts++;
    }

    @Override
    public synchronized boolean canRetry() {
        return attempts < maxAttempts;
    }

    @Override
    public String getNextUrl() {
        return null;
    }

    @Override
    public ProxyRequest requestProxy(Context context, String url) {
        return null;
    }

    @Override
    public void clearProxy() {
    }
}
