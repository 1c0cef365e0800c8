// Stand-in for the maker's update SDK file checker (com.meizu.update.filetransfer.retry.a), under the letters its build gives.
package com.meizu.update.filetransfer.retry;

import android.content.Context;

import com.meizu.open.pay.sdk.digest.Md5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Checks a download against what the store says of its file: the length (when known) and, once
 * the file is in, its MD5 (when known).
 */
public class a implements IFileChecker {
    private final String md5;
    private final String tag;
    private final int versionCode;
    private final long size;
    private boolean enabled = true;

    public a(Context context, String md5, String tag, int versionCode, String url, long size) {
        this.md5 = md5;
        this.tag = tag;
        this.versionCode = versionCode;
        this.size = size;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean checkFileLength(long length) {
        return !enabled || size <= 0 || length == size;
    }

    /** An answer starting at byte start with length bytes (negative: not said) must end where the file ends. */
    @Override
    public c a(long start, long length) {
        return length < 0 || checkFileLength(start + length) ? new c(true, null)
                : new c(false, "length " + (start + length) + " instead of " + size);
    }

    @Override
    public c a(String path) {
        File file = new File(path);
        if (!checkFileLength(file.length())) {
            return new c(false, "length " + file.length() + " instead of " + size);
        }
        if (!enabled || md5 == null || md5.isEmpty()) {
            return new c(true, null);
        }
        try (InputStream in = new FileInputStream(file)) {
            String hex = Md5Util.md5OfStream(in);
            return md5.equalsIgnoreCase(hex) ? new c(true, null)
                    : new c(false, "MD5 " + hex + " instead of " + md5);
        } catch (IOException e) {
            return new c(false, e.toString());
        }
    }

    /** The file's tag and version, for the logs. */
    @Override
    public String d() {
        return tag + "_" + versionCode;
    }
}
