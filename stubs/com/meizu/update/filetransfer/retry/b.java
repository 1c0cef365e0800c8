// Stand-in for the maker's update SDK retry policy (com.meizu.update.filetransfer.retry.b), under the letters its build gives.
package com.meizu.update.filetransfer.retry;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Goes through a file's addresses in order: after a wrong file or a failed request the download
 * moves on to the next address, and there is no retry once the last one has failed.
 */
public class b {
    private final int first;
    private final List<String> urls = new ArrayList<>();
    private int current;

    /** Starts at the address with index first. */
    public b(int first) {
        this.first = first;
        current = first;
    }

    /** The file's addresses. */
    public void a(List<String> urls) {
        this.urls.clear();
        if (urls != null) {
            this.urls.addAll(urls);
        }
    }

    /** The address to download from now, or null. */
    public String c() {
        return current < urls.size() ? urls.get(current) : null;
    }

    /** Back to the first address. */
    public void d() {
        current = first;
    }

    /** Where to go after the file from oldUrl proved wrong. */
    public com.meizu.update.filetransfer.b.c a(Context context, String oldUrl) {
        return next(oldUrl);
    }

    /** Where to go after the request to oldUrl failed. */
    public com.meizu.update.filetransfer.b.c b(Context context, String oldUrl) {
        return next(oldUrl);
    }

    private com.meizu.update.filetransfer.b.c next(String oldUrl) {
        int failed = urls.indexOf(oldUrl);
        current = Math.max(current, failed) + 1;
        String url = c();
        return url == null ? null : new com.meizu.update.filetransfer.b.c(url, "url " + current);
    }
}
