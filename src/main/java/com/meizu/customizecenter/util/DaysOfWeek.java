package com.meizu.customizecenter.util;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.customizecenter.AppResources;

import java.text.DateFormatSymbols;
import java.util.Locale;

public final class DaysOfWeek {

    // Bitmap for repeating every day.
    private static final int EVERY_DAY = 0x7F; // Every day: 0b1111111;
    private static final int MONDAY_TO_FRIDAY = 0x1F;
    private static final int WEEKEND = 0x60;
    private static final int NEVER = 0x00;

    // Bitmap that maps each day with its value. Useful for storing days as an int.
    private int bitSet;

    private static int toCalendarDay(int modelDay) {
        return ((modelDay + 1) % 7) + 1;
    }

    /**
     * @param bitSet the bit set representing the repeat status as a bit set.
     */
    public DaysOfWeek(int bitSet) {
        this.bitSet = bitSet;
    }

    /**
     * @param context used to obtain the weekday string value
     * @param includeShortHand whether to return the "never" text when no day is set
     * @return the localized days of the week.
     */
    public String describe(Context context, boolean includeShortHand) {
        return buildDescription(context, includeShortHand, false);
    }


    private String buildDescription(Context context, boolean includeShortHand, boolean forceLongForm) {
        StringBuilder description = new StringBuilder();
        String repeatDays;
        if (bitSet == NEVER) {
            if(includeShortHand) {
                repeatDays = context.getText(AppResources.StringIds.never).toString();
            } else {
                repeatDays = "";
            }
        } else if (bitSet == EVERY_DAY) {
            repeatDays = context.getText(AppResources.StringIds.every_day).toString();
        } else if (bitSet == MONDAY_TO_FRIDAY) {
            repeatDays = context.getText(AppResources.StringIds.alarm_repeat_type_mon_to_fri).toString();
        } else if (bitSet == WEEKEND) {
            repeatDays = context.getText(AppResources.StringIds.weekend).toString();
        } else {
            int tempBitSet = bitSet;
            int dayCount = 0;
            while (tempBitSet > 0) {
                dayCount += tempBitSet & 1;
                tempBitSet >>= 1;
            }

            String[] daySet = null;
            DateFormatSymbols dfs = new DateFormatSymbols();
            if (forceLongForm || dayCount <= 1) {
                daySet = dfs.getWeekdays();
            } else {
                daySet = dfs.getShortWeekdays();
            }

            // Selected specific days
            for (int i = 0; i < 7; i++) {
                final int bitMask = 1 << i;
                if ((bitSet & bitMask) != 0) {
                    String day = daySet[toCalendarDay(i)];
                    if (TextUtils.equals(Locale.getDefault().getLanguage(), "zh") && description.length() > 0) {
                        day = day.substring(1);
                    }
                    description.append(day);
                    dayCount--;

                    if (dayCount > 0) {
                        description.append("  ");
                    }
                }
            }
            repeatDays = description.toString();
        }

        return repeatDays;
    }

    @Override
    public String toString() {
        return "DaysOfWeek{" +
                "mBitSet=" + bitSet +
                '}';
    }
}
