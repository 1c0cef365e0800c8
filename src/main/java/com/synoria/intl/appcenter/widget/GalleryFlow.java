/*
 * Implements a Gallery that sits inside a PullToZoomGroup two levels up and shares vertical drags
 * with it. While a drag is mostly vertical and no horizontal scroll has begun, the gallery sets
 * the group's state to 1 and stops handling the event; otherwise Gallery scrolls as usual. Flings
 * are replaced by a single simulated arrow-key step, so the gallery moves at most one item per
 * fling. Children are drawn without any static transformation.
 */
package com.synoria.intl.appcenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class GalleryFlow extends Gallery {

    /**
     * Given in dp and converted to pixels in init; for example, at density 2, 640 becomes 1280.
     */
    private int STATUS3 =640;
    private PullToZoomGroup mParentView;
    private float xStart, xMove, yStart, yMove;
    private boolean mIsScroll;

    public GalleryFlow(Context context) {
        super(context);

        init();
    }

    public GalleryFlow(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation transformation) {

        super.getChildStaticTransformation(child, transformation);
        // Clears whatever Gallery set, so every child is drawn without a transformation.
        transformation.clear();

        return true; //传递false，child的状态不会改变
    }


    private void init(){
        STATUS3 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, STATUS3,getContext( ).getResources().getDisplayMetrics());
        // Posted so the lookup runs after the view is attached; the grandparent must be a
        // PullToZoomGroup or the cast throws. Until the lookup runs, onTouchEvent returns false.
        post(new Runnable(){

            @Override
            public void run() {
                mParentView = (PullToZoomGroup) (GalleryFlow.this.getParent().getParent());
            }
        });
    }

    /**
     * Selection at touch-down, compared in onFling to tell whether the gesture already changed
     * items.
     */
    private int mItemSelectedPosition;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean result = false;
        if (mParentView == null) {
            return false;
        }

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                yStart = event.getY();
                xStart = event.getX();
                mIsScroll = false;
                mItemSelectedPosition = getSelectedItemPosition();
                break;

            case MotionEvent.ACTION_MOVE:
                yMove = event.getY();
                xMove = event.getX();

                // Qualifies when the vertical distance exceeds both the horizontal distance and 10
                // px and no horizontal scroll was flagged. Once the height reaches STATUS3,
                // downward drags only reset yStart and stay with the gallery.
                if ((Math.abs(yMove - yStart) > Math.abs(xMove - xStart)) && (Math.abs(yMove - yStart) > 10 && !mIsScroll)) {
                    if (this.getHeight() >= STATUS3) {
                        if (yMove > yStart) {
                            yStart = event.getY();
                            break;
                        }
                    }
                    //pull to zoom in;
                    mParentView.setGroupState(1);
                    return false;
                }

                break;

            default:
                break;
        }

        result = super.onTouchEvent(event);
        return result;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Reached only through super.onTouchEvent, after mParentView has been checked non-null.
        // The flag stops later vertical moves from being handed to the parent.
        if (Math.abs(distanceX) > 10 && mParentView.getGroupState() == 2) {
            mIsScroll = true;
        }

        return super.onScroll(e1, e2, distanceX, distanceY);

    }

    /**
     * True when the finger moved right, which maps to DPAD_LEFT, the previous item.
     */
    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                        float velocityY) {
        // Never calls super and always returns true, so Gallery's own fling momentum never runs;
        // the one key step happens only if the selection has not changed since touch-down.
        mIsScroll = true;
        if (getSelectedItemPosition() == mItemSelectedPosition) {
            onKeyDown(isScrollingLeft(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        }
        return true;
    }

}
