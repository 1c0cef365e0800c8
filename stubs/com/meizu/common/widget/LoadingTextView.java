// Stand-in for the maker's LoadingTextView (com.meizu.common.widget): a spinner beside a loading text.
package com.meizu.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The loading footer's spinner with its text (android:text in the layout). It turns from the
 * start; b() stops it.
 */
public class LoadingTextView extends LoadingView {

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
