// Stand-in for the maker's MzRatingBar (com.meizu.common.widget), over the platform's RatingBar.
package com.meizu.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * A star rating bar; the rating, progress and change listener are the platform RatingBar's.
 */
public class MzRatingBar extends RatingBar {

    public MzRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
