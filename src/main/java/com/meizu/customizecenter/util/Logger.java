package com.meizu.customizecenter.util;

/**
 * The screens' log calls; each one goes to the same level of {@link Logger2}.
 */
public class Logger {

    public static void debug(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        Logger2.log(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Logger2.warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger2.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        Logger2.error(tag, msg);
    }
}
