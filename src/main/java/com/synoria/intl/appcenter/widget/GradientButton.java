package com.synoria.intl.appcenter.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button whose text colour and background each have a normal and a pressed look.
 */
public class GradientButton extends Button {

    public GradientButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The text colours, normal and pressed. */
    public void setSelecorText(int normal, int pressed) {
        setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{pressed, normal}));
    }

    /** The backgrounds, normal and pressed. */
    public void setBackgroundSelecorDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, pressed);
        background.addState(new int[]{}, normal);
        setBackground(background);
    }
}
