package com.meizu.customizecenter.common.ringtone;

import android.content.Context;

import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.model.ringtone.RingtoneInfo;
import com.meizu.customizecenter.util.SystemUtils;

import org.apache.http.message.BasicNameValuePair;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * File names of downloaded ringtones: "&lt;name&gt;-&lt;id&gt;", a second download of the same
 * ringtone adding "_&lt;n&gt;", then the file's extension. The name shown is the part before the id.
 */
public class RingtoneFileNames {
    private static final Pattern FILE_NAME = Pattern.compile("^(.*)-(\\d+)(_\\d+)?$");

    /**
     * Set while the account's ringtone history may be read from the request cache; cleared after
     * one uncached reload.
     */
    public static boolean enabled = true;
    /** Set while ringtone previews must not start, e.g. during a multiple choice in the history. */
    public static boolean playbackSuppressed = false;

    public static String buildFileName(String name, long id) {
        return name + "-" + id;
    }

    /**
     * The ringtone's name in a file name made by {@link #buildFileName}; other names are shown
     * without their extension.
     */
    public static String getDisplayName(String fileName) {
        if (fileName == null) {
            return null;
        }
        String base = stripExtension(fileName);
        Matcher matcher = FILE_NAME.matcher(base);
        return matcher.matches() ? matcher.group(1) : base;
    }

    /**
     * The ringtone id in a file name made by {@link #buildFileName}, or -1.
     */
    public static long getRingtoneId(String fileName) {
        if (fileName == null) {
            return -1;
        }
        Matcher matcher = FILE_NAME.matcher(stripExtension(fileName));
        if (!matcher.matches()) {
            return -1;
        }
        try {
            return Long.parseLong(matcher.group(2));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static String stripExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /**
     * Removes ringtones from the account's history: ids lists them, comma-joined.
     */
    public static LinkedList<BasicNameValuePair> buildDeleteParams(Context context, String accessToken,
            List<BaseHomeInfo> infos) {
        LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.addAll(SystemUtils.getCommonParams(context));
        params.add(new BasicNameValuePair("access_token", accessToken));
        StringBuilder ids = new StringBuilder();
        if (infos != null) {
            for (BaseHomeInfo info : infos) {
                if (info instanceof RingtoneInfo) {
                    if (ids.length() > 0) {
                        ids.append(",");
                    }
                    ids.append(((RingtoneInfo) info).getId());
                }
            }
        }
        params.add(new BasicNameValuePair("ids", ids.toString()));
        return params;
    }
}
