package com.meizu.customizecenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view that can be pulled a little past either end and springs back when let
 * go, and that reports its scroll changes to a {@link ScrollViewListener}.
 */
public class SpringBackHorizontalScrollView extends HorizontalScrollView {
    /** How far, in dp, the content follows a drag past its end. */
    private static final int MAX_OVER_SCROLL_DP = 60;

    private ScrollViewListener scrollViewListener;
    private final int maxOverScrollX;

    public SpringBackHorizontalScrollView(Context context) {
        this(context, null);
    }

    public SpringBackHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpringBackHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxOverScrollX = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MAX_OVER_SCROLL_DP,
                context.getResources().getDisplayMetrics()));
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    /** null stops the reports. */
    public void setScrollViewListener(ScrollViewListener listener) {
        this.scrollViewListener = listener;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // The platform springs back from anything past the range when the drag or fling ends.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                this.maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    /**
     * Told of every scroll change: the new and the old left and top.
     */
    public interface ScrollViewListener {
        void onScrollChanged(SpringBackHorizontalScrollView scrollView, int l, int t, int oldL, int oldT);
    }
}
