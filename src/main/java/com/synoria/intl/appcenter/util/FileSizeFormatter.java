package com.synoria.intl.appcenter.util;

import android.content.Context;

import com.synoria.intl.appcenter.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sizes, counts and dates as the app shows and sends them.
 */
public class FileSizeFormatter {

    /**
     * bytes in the largest unit of units (the sizeUnit array: B, KB, MB, GB, steps of 1024) that
     * keeps the number at 1 or more, with one decimal from KB up: 1536 gives "1.5 KB". A negative
     * size counts as 0.
     */
    public static String formatSize(long bytes, String[] units) {
        double value = Math.max(0, bytes);
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? String.format(Locale.US, "%d %s", (long) value, units[0])
                : String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /**
     * A download count in short form: 999 stays "999", 12345 gives "12.3K", 2500000 gives "2.5M".
     */
    public static String formatCount(long count) {
        if (count < 1000) {
            return String.valueOf(Math.max(0, count));
        }
        if (count < 1000000) {
            return String.format(Locale.US, "%.1fK", count / 1000.0);
        }
        return String.format(Locale.US, "%.1fM", count / 1000000.0);
    }

    /**
     * The day of a time in milliseconds, as yyyy-MM-dd.
     */
    public static String formatDate(long millis) {
        return formatDate(millis, "yyyy-MM-dd");
    }

    /**
     * A time in milliseconds in the given SimpleDateFormat pattern.
     */
    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /**
     * The number of a download count shown with its unit (formatCountUnit): 850 gives "850",
     * 12345 gives "12.3" (thousand), 2500000 gives "2.5" (million).
     */
    public static String formatCountNumber(long count) {
        if (count < 1000) {
            return String.valueOf(Math.max(0, count));
        }
        return String.format(Locale.US, "%.1f", count < 1000000 ? count / 1000.0 : count / 1000000.0);
    }

    /** The unit of formatCountNumber's number: installs, thousand or million. */
    public static String formatCountUnit(Context context, long count) {
        return context.getString(count < 1000 ? R.string.count_unit_installs
                : count < 1000000 ? R.string.count_unit_thousand : R.string.count_unit_million);
    }

    /** Whether the text is a whole number of digits (at least one). */
    public static boolean isNumeric(String text) {
        return text.matches("\\d+");
    }
}
