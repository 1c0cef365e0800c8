/*
 * Shows a lock-screen clock: the time as rows of digit images, plus a text date, weekday and am/pm
 * label, all tinted with one color. After inflation it looks up its child views and builds the
 * first display. While the view is attached to a window, a broadcast receiver (time ticks, time
 * changes, time-zone changes) and a content observer on system settings both lead to updateTime.
 * updateTime formats the current time, rebuilds the digit image views and refreshes the texts.
 * timeFormat holds the 12/24-hour choice and is recomputed before each settings-driven redraw.
 */
package com.meizu.customizecenter.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.customizecenter.AppResources;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Lock screen clock showing the time as digit images, the date and the day of week.
 */
public class DigitalClockAndWeatherForLockScreen extends LinearLayout {

    /**
     * Either "kk:mm" or "hh:mm", so the formatted time is two hour digits, a colon at index 2 and
     * two minute digits; setClockImageList depends on that layout.
     */
    private String timeFormat;

    private AmPmLabel amPmLabel;
    private TextView dateView;
    private TextView weekView;

    private Calendar calendar;
    private String monthDayFormat;
    private String weekFormat;

    private LinearLayout hourContainer;
    private LinearLayout minuteContainer;
    private ArrayList<View> hourDigitViews = new ArrayList<View>();
    private ArrayList<View> minuteDigitViews = new ArrayList<View>();
    /**
     * Built in setTextColor and applied to the colon and to each digit image as it is created; it
     * is null until the first setTextColor.
     */
    private ColorFilter colorFilter;
    private ImageView colonView;
    private TextView slideUnlockView;

    /**
     * Starts at 0 so that the white passed by initViews differs from it and setTextColor does its
     * work; a first call with 0 would change nothing.
     */
    private int textColor = 0;
    public DigitalClockAndWeatherForLockScreen(Context context) {
        this(context, null);
    }

    public DigitalClockAndWeatherForLockScreen(Context context, AttributeSet attrs) {
        // Nothing is set up here, because the child views only exist once onFinishInflate runs.
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The calendar must exist first: initViews ends in setTextColor, which calls updateTime,
        // which reads the calendar.
        initCalendar();
        initViews();
    }

    /**
     * Looks up the child views and applies the initial time format and text color.
     */
    private void initViews() {
        hourContainer = (LinearLayout) findViewById(AppResources.ViewIds.hour);
        minuteContainer = (LinearLayout) findViewById(AppResources.ViewIds.minute);
        colonView = (ImageView) findViewById(AppResources.ViewIds.colon);
        dateView = (TextView) findViewById(AppResources.ViewIds.lock_date);
        weekView = (TextView) findViewById(AppResources.ViewIds.lock_week);
        monthDayFormat= getContext().getString(AppResources.StringIds.lock_month_day);
        weekFormat=getContext().getString(AppResources.StringIds.lock_week);
        slideUnlockView=(TextView) findViewById(AppResources.ViewIds.slide_unlock_screen);
        // Created before updateTimeFormat, which calls setAmPmVisible on it; its constructor finds
        // the am_pm child in this already-inflated layout.
        amPmLabel = new AmPmLabel(this, Typeface.DEFAULT);

        updateTimeFormat();
        // Besides tinting, this call runs updateTime, which fills in the digits, date and weekday
        // for the first time.
        setTextColor(0xFFFFFFFF);
    }

    private void updateTimeFormat() {
        // Example: at 13:05 in 12-hour mode "hh:mm" yields "01:05"; the am/pm label is shown only
        // in that mode.
        timeFormat = DateFormat.is24HourFormat(getContext()) ? "kk:mm" : "hh:mm";
        amPmLabel.setAmPmVisible(timeFormat.equals("hh:mm"));
    }

    private void initCalendar() {
        calendar = Calendar.getInstance();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Watch for time changes.
        registerTimeReceiver();

        // Watch for settings changes such as the 24-hour format.
        registerSettingsObserver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        unregisterTimeReceiver();

        unregisterSettingsObserver();
    }

    public void setTextColor(int color) {
        // Setting the same color again returns without any redraw.
        if (textColor != color) {
            textColor = color;
            // SRC_ATOP keeps each image's own alpha shape but paints it in the chosen color, so
            // digit drawables take the text color.
            colorFilter = new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
            amPmLabel.amPmView.setTextColor(textColor);
            dateView.setTextColor(textColor);
            weekView.setTextColor(textColor);
            slideUnlockView.setTextColor(textColor);
            // Digit images receive the filter only when created, so they must be rebuilt for the
            // new color to appear.
            updateTime();
            requestLayout();
        }
    }

    private void registerTimeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // Registered on attach and unregistered on detach; the two must stay paired, since
        // unregisterReceiver throws for a receiver that is not registered.
        getContext().registerReceiver(timeReceiver, filter);
    }

    private void unregisterTimeReceiver() {
        getContext().unregisterReceiver(timeReceiver);
    }

    /**
     * A no-argument Handler binds to the looper of the thread constructing the view; time updates
     * are posted through it.
     */
    private final Handler handler = new Handler();
    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only a zone change replaces the calendar, because Calendar.getInstance takes the
            // default zone at creation; ticks and clock changes just need new millis, which
            // updateTime sets.
            if (action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                calendar = Calendar.getInstance();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateTime();
                }
            });

        }

    };

    private void registerSettingsObserver() {
        settingsObserver = new SettingsObserver();
        // With notifyForDescendants true, any change under Settings.System, not only the 24-hour
        // setting, rechecks the format and redraws.
        getContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, settingsObserver);
    }

    private void unregisterSettingsObserver() {
        getContext().getContentResolver().unregisterContentObserver(settingsObserver);
    }

    void updateTime() {
        // The same calendar is reused; only its time is moved to now.
        calendar.setTimeInMillis(System.currentTimeMillis());
        setClockImageList(DateFormat.format(timeFormat, calendar));
        refreshDigitViews();
        // The date and weekday are formatted from a fresh Date using the two patterns read from
        // string resources, not from the calendar.
        String dayOfWeek = DateFormat.format(weekFormat, new Date()).toString();
        dateView.setText(DateFormat.format(monthDayFormat, new Date()));
        //refresh week
        dayOfWeek=dayOfWeek.substring(dayOfWeek.indexOf("(")+1,dayOfWeek.indexOf(")"));
        weekView.setText(dayOfWeek);
        // Calendar.AM_PM is compared with AM to choose the locale's am or pm text.
        amPmLabel.setAmPmText(calendar.get(Calendar.AM_PM) == Calendar.AM);
    }
    /**
     * Index 0–1 become hour images, index 2 (the colon) is skipped and index 3–4 become minute
     * images; for example "09:45" gives hour images 0, 9 and minute images 4, 5. New ImageViews
     * are created on every update.
     */
    private void setClockImageList(CharSequence charSequence) {
        hourDigitViews.clear();
        minuteDigitViews.clear();

        for (int i = 0; i < charSequence.length(); i++) {
            if (i >= 0 && i < 2) {//Hour Digit View
                View view=createDigitView(1, charSequence.charAt(i));
                if (view!=null)
                    hourDigitViews.add(view);
            } else if (i > 2 && i < 5) {//Minute Digit View
                View view=createDigitView(2, charSequence.charAt(i));
                if (view!=null)
                    minuteDigitViews.add(view);
            }
        }
        colonView.setColorFilter(colorFilter);
    }

    /**
     * num 1 stands for the hour row and 2 for the minute row, though both map characters to the
     * same drawables; any other num returns null, which the caller skips.
     */
    private View createDigitView(int num,char constant) {
        View imageView = null;
        switch (num){
            case 1:
                // The 0 image is set before the switch, so a character that is not a digit is
                // drawn as 0.
                imageView=new ImageView(getContext());
                ((ImageView) imageView).setScaleType(ImageView.ScaleType.MATRIX);
                ((ImageView) imageView).setImageResource(AppResources.DrawableRes.lock_time_num_0);
                switch (constant){//Hour Digit View
                    case '1':
                        ((ImageView) imageView).setImageResource(AppResources.DrawableRes.lock_time_num_1);
                        break;
                    case '2':
                        ((ImageView) imageView).setImageResource(AppResources.DrawableRes.lock_time_num_2);
                        break;
                    case '3':
                        ((ImageView) imageView).setImageResource(AppResources.DrawableRes.lock_time_num_3);
                        break;
                    case '4':
                        ((ImageView) imageView).setImageResource(AppResources.DrawableRes.lock_time_num_4);
                        break;
                    case '5':
                        ((ImageView) imageView).setImageResource(AppResources.DrawableRes.lock_time_num_5);
                        break;
                    case '6':
                        ((ImageView) imageView).setImageResource(AppResources.DrawableRes.lock_time_num_6);
                        break;
                    case '7':
                        ((ImageView) imageView).setImageResource(AppResources.DrawableRes.lock_time_num_7);
                        break;
                    case '8':
                        ((ImageView) imageView).setImageResource(AppResources.DrawableRes.lock_time_num_8);
                        break;
                    case '9':
                        ((ImageView) imageView).setImageResource(AppResources.DrawableRes.lock_time_num_9);
                        break;
                    case '0':
                        ((ImageView) imageView).setImageResource(AppResources.DrawableRes.lock_time_num_0);
                        break;
                }
                break;
            case 2:
                imageView=new ImageView(getContext());
                ((ImageView) imageView).setScaleType(ImageView.ScaleType.MATRIX);
                ((ImageView) imageView).setImageResource(AppResources.DrawableRes.lock_time_num_0);
                switch (constant){//Minute Digit View
                    case '1':
                        ((ImageView) imageView).setImageResource(AppResources.DrawableRes.lock_time_num_1);
                        break;
                    case '2':
                        ((ImageView) imageView).setImageResource(AppResources.DrawableRes.lock_time_num_2);
                        break;
                    case '3':
                        ((ImageView) imageView).setImageResource(AppResources.DrawableRes.lock_time_num_3);
                        break;
                    case '4':
                        ((ImageView) imageView).setImageResource(AppResources.DrawableRes.lock_time_num_4);
                        break;
                    case '5':
                        ((ImageView) imageView).setImageResource(AppResources.DrawableRes.lock_time_num_5);
                        break;
                    case '6':
                        ((ImageView) imageView).setImageResource(AppResources.DrawableRes.lock_time_num_6);
                        break;
                    case '7':
                        ((ImageView) imageView).setImageResource(AppResources.DrawableRes.lock_time_num_7);
                        break;
                    case '8':
                        ((ImageView) imageView).setImageResource(AppResources.DrawableRes.lock_time_num_8);
                        break;
                    case '9':
                        ((ImageView) imageView).setImageResource(AppResources.DrawableRes.lock_time_num_9);
                        break;
                    case '0':
                        ((ImageView) imageView).setImageResource(AppResources.DrawableRes.lock_time_num_0);
                        break;
                }
                break;

        }
        // Every created digit gets the current tint; the null check covers an unknown num.
        if (imageView!=null)
            ((ImageView) imageView).setColorFilter(colorFilter);
        return  imageView;
    }

    /**
     * Each container's old children are removed before the freshly built views are added, so each
     * row always shows exactly the digits of the latest update.
     */
    private void refreshDigitViews() {
        synchronized (this) {
            if (hourContainer != null) {
                hourContainer.removeAllViews();
                for (int i = 0; i < hourDigitViews.size(); i++) {
                    hourContainer.addView(hourDigitViews.get(i));
                }
            }

            if (minuteContainer != null) {
                minuteContainer.removeAllViews();
                for (int i = 0; i < minuteDigitViews.size(); i++) {
                    minuteContainer.addView(minuteDigitViews.get(i));
                }
            }
        }
    }

    /**
     * Displays am/pm label
     */
    static class AmPmLabel {

        /**
         * Looked up once from the parent layout; setTextColor reaches it directly to tint it.
         */
        private TextView amPmView;

        private String amText;
        private String pmText;

        AmPmLabel(View parent, Typeface tf) {
            amPmView = (TextView) parent.findViewById(AppResources.ViewIds.am_pm);
            if (tf != null) {
                amPmView.setTypeface(tf);
            }
            // getAmPmStrings returns the am text at index 0 and the pm text at index 1, for the
            // default locale when the label is built; they are not refreshed later.
            String[] ampm = new DateFormatSymbols().getAmPmStrings();
            amText = ampm[0];
            pmText = ampm[1];
        }

        void setAmPmVisible(boolean b) {
            amPmView.setVisibility(b ? View.VISIBLE : View.GONE);
        }

        void setAmPmText(boolean isAm) {
            amPmView.setText(isAm ? amText : pmText);
        }

    }

    /**
     * A new observer is created on each attach and removed on detach.
     */
    private ContentObserver settingsObserver;
    private class SettingsObserver extends ContentObserver {

        public SettingsObserver() {
            // The Handler binds to the constructing thread's looper, so onChange runs there.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            // The format must be recomputed before updateTime, or the redraw would still use the
            // previous 12/24-hour pattern.
            updateTimeFormat();
            updateTime();
        }

    }

}
