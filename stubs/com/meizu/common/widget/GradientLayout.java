// Stand-in for the maker's GradientLayout (com.meizu.common.widget): a layout with a left-to-right gradient background.
package com.meizu.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose background runs from the left colour to transparent on the right.
 */
public class GradientLayout extends FrameLayout {

    private final GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
            new int[] {Color.TRANSPARENT, Color.TRANSPARENT});

    public GradientLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackground(gradient);
    }

    public void setLeftColor(int color) {
        gradient.setColors(new int[] {color, Color.TRANSPARENT});
        invalidate();
    }
}
