// Stand-in for the maker's date helper (com.meizu.theme.DateUtils).
package com.meizu.theme;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils {

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; returns -1 for anything else.
     */
    public static long parseToMillis(String date) {
        if (date == null) {
            return -1;
        }
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(date.trim()).getTime();
            } catch (ParseException ignored) {
            }
        }
        return -1;
    }
}
