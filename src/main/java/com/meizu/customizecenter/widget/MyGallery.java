package com.meizu.customizecenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery of full-screen pictures: a fling moves one picture to either side, never several.
 */
public class MyGallery extends Gallery {

    public MyGallery(Context context) {
        super(context);
    }

    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling to the left shows the next picture, as the right arrow key does.
        if (e1 != null && e2 != null && e2.getX() < e1.getX()) {
            onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        } else {
            onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
        }
        return true;
    }
}
