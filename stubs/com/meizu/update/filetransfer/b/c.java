// Stand-in for the maker's update SDK address to relocate to (com.meizu.update.filetransfer.b.c), under the letters its build gives.
package com.meizu.update.filetransfer.b;

import com.meizu.update.filetransfer.retry.IFileChecker;

/**
 * An address a download moves on to: a is its URL, b its tag.
 */
public class c {
    public final String a;
    public final String b;

    public c(String url, String tag) {
        a = url;
        b = tag;
    }

    /** Another address of the same file: what comes from it is checked in full. */
    public void a(IFileChecker checker) {
        checker.setEnabled(true);
    }
}
