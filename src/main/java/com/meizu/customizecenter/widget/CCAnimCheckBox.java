package com.meizu.customizecenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.PathInterpolator;
import android.widget.CheckBox;

/**
 * Check box of the guide page whose mark pops when it gets checked: a change made while the box is
 * on screen runs a short scale animation; one made before it is shown is drawn at once.
 */
public class CCAnimCheckBox extends CheckBox {
    private static final long POP_DURATION = 200;
    private static final float POP_SCALE = 1.15f;

    public CCAnimCheckBox(Context context) {
        super(context);
    }

    public CCAnimCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CCAnimCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed && checked && isAttachedToWindow() && isShown()) {
            pop();
        }
    }

    private void pop() {
        animate().cancel();
        setScaleX(POP_SCALE);
        setScaleY(POP_SCALE);
        animate().scaleX(1f).scaleY(1f).setDuration(POP_DURATION)
                .setInterpolator(new PathInterpolator(0.2f, 0f, 0.2f, 1f)).start();
    }
}
