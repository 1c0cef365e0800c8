// Stand-in for the maker's update SDK check answer (com.meizu.update.filetransfer.retry.c), under the letters its build gives.
package com.meizu.update.filetransfer.retry;

/**
 * A file check's answer: whether the file is right ({@link #b()}) and, if not, why ({@link #c()}).
 */
public class c {
    private final boolean right;
    private final String message;

    public c(boolean right, String message) {
        this.right = right;
        this.message = message;
    }

    public boolean b() {
        return right;
    }

    public String c() {
        return message;
    }
}
