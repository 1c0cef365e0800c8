// Stand-in for the maker's download SDK check result (com.meizu.cloud.download.relocate.a), under the letters its build gives.
package com.meizu.cloud.download.relocate;

/**
 * What a relocate helper's check found: the file is right ({@link #a()}), or wrong and why.
 */
public class a {
    private final String message;

    private a(String message) {
        this.message = message;
    }

    /** The file is right. */
    public static a a() {
        return new a(null);
    }

    /** The file is wrong, for the given reason. */
    public static a a(String message) {
        return new a(message == null ? "" : message);
    }

    public boolean isRight() {
        return message == null;
    }

    public String getMessage() {
        return message;
    }
}
