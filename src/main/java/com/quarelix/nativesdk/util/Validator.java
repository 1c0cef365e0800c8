package com.quarelix.nativesdk.util;

import java.io.File;

public final class Validator {

    /**
     * True for a path naming an existing, readable, non-empty regular file.
     */
    public static boolean isValidFile(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.canRead() && file.length() > 0;
    }
}
