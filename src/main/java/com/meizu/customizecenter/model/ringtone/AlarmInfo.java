/*
 * Builds an alarm view model from one row of a database cursor, reading columns by fixed index,
 * and formats the hour and minute as two-digit text for display.
 */
package com.meizu.customizecenter.model.ringtone;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.util.DaysOfWeek;

public class AlarmInfo {
    private static final Uri defaultUri = Uri.parse("default");
    private boolean enabled;
    private int hour;
    private int minute;
    private DaysOfWeek repeatDays;
    private String title;
    private Uri uri;
    private boolean vibrate;
    private long id;

    public AlarmInfo() {
    }

    /**
     * Reads columns by position: 0 is the id, 1 the hour, 2 the minute, 3 the repeat days, 4 the
     * enabled flag, 6 the title, 7 the ringtone uri and 11 the vibrate flag. The cursor must
     * already sit on a row whose columns follow that order.
     */
    public AlarmInfo(Cursor cursor) {
        this.id = cursor.getLong(0);
        this.enabled = cursor.getInt(4) == 1;
        this.hour = cursor.getInt(1);
        this.minute = cursor.getInt(2);
        this.repeatDays = new DaysOfWeek(cursor.getInt(3));
        String titleResult = cursor.getString(6);
        // A null or empty title falls back to the app's localized alarm clock string.
        this.title = TextUtils.isEmpty(titleResult) ? CustomizeCenterApplication.getInstance().getString(
                AppResources.StringIds.alarm_clock) : titleResult;
        this.vibrate = (cursor.getInt(11) == 1);
        // A null ringtone column becomes the shared "default" uri instead of a parsed one.
        if (cursor.isNull(7)) {
            this.uri = defaultUri;
        } else {
            this.uri = Uri.parse(cursor.getString(7));
        }
    }

    public long getId() {
        return id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public DaysOfWeek getRepeatDays() {
        return repeatDays;
    }

    /**
     * Pads single digits with a leading zero: hour 7 gives "07" and hour 14 gives "14";
     * getMinuteText does the same for minutes.
     */
    public String getHourText() {
        String hourResult;
        if (hour < 10) {
            hourResult = "0" + hour;
        } else {
            hourResult = "" + hour;
        }
        return hourResult;
    }

    public String getMinuteText() {
        String minuteResult;
        if (minute < 10) {
            minuteResult = "0" + minute;
        } else {
            minuteResult = "" + minute;
        }
        return minuteResult;
    }

    public String getTitle() {
        return title;
    }
}
