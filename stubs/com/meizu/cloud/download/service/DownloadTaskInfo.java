// Stand-in for the maker's download SDK task description (com.meizu.cloud.download.service.DownloadTaskInfo), under the letters its build gives.
package com.meizu.cloud.download.service;

import java.util.List;

/**
 * One file for the download service to fetch: its address and the other addresses it may be had
 * from, what it must be (MD5, length), whose it is (tag, version) and where it goes.
 */
public class DownloadTaskInfo {
    private final String url;
    private final List<String> urls;
    private final String md5;
    private final long size;
    private final String tag;
    private final int versionCode;
    final String path;
    volatile boolean stopped;

    public DownloadTaskInfo(String url, List<String> urls, String md5, long size, String tag, int versionCode,
                            String path) {
        this.url = url;
        this.urls = urls;
        this.md5 = md5;
        this.size = size;
        this.tag = tag;
        this.versionCode = versionCode;
        this.path = path;
    }

    /** The address. */
    public String a() {
        return url;
    }

    /** The file's MD5, empty when unknown. */
    public String b() {
        return md5;
    }

    /** The tag of the file (the package it installs). */
    public String c() {
        return tag;
    }

    public int d() {
        return versionCode;
    }

    /** The file's length, 0 when unknown. */
    public long e() {
        return size;
    }

    /** Every address the file may be had from, first to last. */
    public List<String> f() {
        return urls;
    }
}
