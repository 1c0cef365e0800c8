// Stand-in for the maker's LoadingView (com.meizu.common.widget): a spinner with a text.
package com.meizu.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner (the platform's indeterminate ProgressBar) followed by an optional text, taken from
 * android:text in the layout. a() starts the spinner and b() stops it; the spinner turns only
 * while it is shown.
 */
public class LoadingView extends LinearLayout {

    private final ProgressBar spinner;
    private final TextView textView;

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        CharSequence text = null;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
            text = a.getText(0);
            a.recycle();
        }
        textView = new TextView(context);
        textView.setText(text);
        textView.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
        addView(textView, textParams);
    }

    /**
     * Starts the spinner.
     */
    public void a() {
        spinner.setVisibility(View.VISIBLE);
    }

    /**
     * Stops the spinner; a hidden ProgressBar no longer animates.
     */
    public void b() {
        spinner.setVisibility(View.INVISIBLE);
    }
}
