package com.synoria.intl.appcenter.util;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.application.AppCenterApplication;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Names, kinds and sizes of local files, by their paths.
 */
public class FileUtils {
    private static final List<String> IMAGE_FORMATS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

    /** Whether the path names an existing file with an image's extension. */
    public static boolean isImageFile(String path) {
        return path != null && IMAGE_FORMATS.contains(getFormat(path)) && new File(path).isFile();
    }

    /** The last part of the path. */
    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /** The file's format and size as shown, e.g. "PNG 1.5 KB". */
    public static String getFormatAndSize(String path) {
        return getFormat(path).toUpperCase(Locale.US) + " " + FileSizeFormatter.formatSize(new File(path).length(),
                AppCenterApplication.getAppContext().getResources().getStringArray(R.array.sizeUnit));
    }

    private static String getFormat(String path) {
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.US);
    }
}
