package com.meizu.customizecenter.common;

/**
 * Time units of the periodic work.
 */
public class Constants {
    /** One hour in milliseconds; the update check runs every 12 of them. */
    public static final int INTERVAL_UNIT = 60 * 60 * 1000;
}
