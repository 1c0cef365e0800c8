/*
 * Null-safe emptiness test: null and zero-length strings both count as empty.
 */
package com.quarelix.nativesdk.adpack.util;

public final class StringUtils {

    private static int version = 1;

    public static <T extends String> boolean isEmpty(T str) {
        return (str == null || str.length() == 0);
    }

}
