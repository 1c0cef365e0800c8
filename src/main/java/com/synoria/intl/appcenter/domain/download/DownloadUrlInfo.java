/*
 * Holds a downloadable file's details and its candidate URLs as exposed fields, and turns the URL
 * entries into plain URL strings.
 */
package com.synoria.intl.appcenter.domain.download;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Download file info with its candidate URLs.
 */

public class DownloadUrlInfo {
    @Expose
    public String packageName;
    @Expose
    public int versionCode;
    @Expose
    public String fileUrl;
    @Expose
    public String md5;
    @Expose
    public long fileSize;
    @Expose
    public int priority;
    @Expose
    public String savePath;
    @Expose
    public List<UrlEntry> urlList;

    public List<String> getUrls() {
        // Returns null, not an empty list, when urlList is null or empty, so callers must check
        // for null.
        List<String> result = null;
        if (this.urlList != null && this.urlList.size() > 0) {
            result = new ArrayList<>();
            Iterator iterator = this.urlList.iterator();
            while (iterator.hasNext()) {
                UrlEntry urlEntry = (UrlEntry) iterator.next();
                // An entry with a null or empty url is skipped and logged by its tag, so the
                // result can be shorter than urlList, or even empty.
                if (!TextUtils.isEmpty(urlEntry.url)) {
                    result.add(urlEntry.url);
                } else {
                    Log.w(this.toString(), "DownloadUrlEx url is null: " + urlEntry.tag);
                }
            }
        }

        return result;
    }


    /**
     * A candidate address; the tag is used here only to identify a blank url in the warning.
     */
    public static class UrlEntry {
        public String tag;
        public String url;
    }
}
