/*
 * Implements a bar with tip text and an install button that can be swiped sideways off screen.
 * Touches go through a GestureDetector: drags scroll the contents to follow the finger, and a long
 * or fast fling animates them out past one edge. Scrolling is animated with a Scroller stepped
 * from computeScroll. Install button clicks are passed to the registered listener.
 */
package com.synoria.intl.appcenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.synoria.intl.appcenter.R;

public class FloatTipBar extends FrameLayout {

    private TextView mText;
    private ProgressButton mInstallBtn;
    private Scroller mScroller;
    private OnInstallClickListener mListener;

    /**
     * Field initializers run after the superclass constructor, so getContext() is already
     * available here.
     */
    private final GestureDetector mGestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down lets the detector receive the scroll and fling events that
            // follow.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The target is absolute from the touch-down point: down at x=300 and now at x=200
            // gives dx=100, which shifts the content 100 px left.
            int dx = (int) (e1.getRawX() - e2.getRawX());
            smoothScrollTo(dx , 0);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float delta = e2.getRawX() - e1.getRawX();
            boolean ret = false;
            // Needs a drag longer than a third of the width (300 px for a 900 px bar, with integer
            // division) or a horizontal speed above 500 px/s; otherwise it returns false and no
            // scroll starts here.
            if (Math.abs(delta) > getWidth() / 3 || Math.abs(velocityX) > 500) {
                ret = true;
                // For a 900 px bar, a rightward fling scrolls to -1810 and a leftward one to 910,
                // both past the edge.
                if (delta > 0) {
                    smoothScrollTo(-getWidth() * 2 - 10, 0);
                } else {
                    smoothScrollTo(getWidth() + 10, 0);
                }
            }
            return ret;
        }
    });

    private final OnClickListener installClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onClick();
            }
        }
    };


    public FloatTipBar(Context context) {
        super(context);
        initView(context);
    }

    public FloatTipBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FloatTipBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mScroller = new Scroller(context);

        inflate(context, R.layout.view_float_tip_bar, this);

        mText = (TextView) findViewById(R.id.ftb_text);
        mInstallBtn = (ProgressButton) findViewById(R.id.ftb_install);

        mInstallBtn.setOnClickListener(installClick);
    }


    /**
     * Works from the Scroller's final position, so a new target replaces an unfinished one instead
     * of being added to the current offset.
     */
    public void smoothScrollTo(int fx, int fy){
        int dx = fx - mScroller.getFinalX();
        int dy = fy - mScroller.getFinalY();
        smoothScrollBy(dx, dy);
    }

    public void smoothScrollBy(int dx, int dy){
        mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), dx, dy);
        // Invalidating leads to computeScroll, which steps the animation.
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame advances the Scroller, applies its position and requests another frame until
        // the animation ends.
        if (mScroller.computeScrollOffset()){
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the detector does not consume fall through to the default FrameLayout handling.
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void setTipText(int textId) {
        if (mText != null) {
            mText.setText(textId);
        }
    }

    public void setInstallText(String text) {
        if (mInstallBtn != null) {
            mInstallBtn.setText(text);
        }
    }

    public void setListener(OnInstallClickListener listener) {
        mListener = listener;
    }

    public interface OnInstallClickListener {
        void onClick();
    }
}
