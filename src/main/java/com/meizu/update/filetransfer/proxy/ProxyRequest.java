package com.meizu.update.filetransfer.proxy;

import android.util.Pair;

import com.meizu.update.filetransfer.retry.IFileChecker;

import java.util.List;

/**
 * A transfer redirected through a proxy server: the address to use and the headers it needs.
 */
public class ProxyRequest {
    public final String url;
    public final List<Pair<String, String>> headers;

    public ProxyRequest(String url, List<Pair<String, String>> headers) {
        this.url = url;
        this.headers = headers;
    }

    /**
     * A proxy may frame the file its own way, so lengths are no longer checked through it.
     */
    public void configureFileChecker(IFileChecker checker) {
        if (checker != null) {
            checker.setEnabled(false);
        }
    }
}
