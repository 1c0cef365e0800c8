package com.synoria.intl.appcenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;

/**
 * A search field whose hint can change with a short fade-in of the new hint.
 */
public class HintAnimEditText extends EditText {
    private static final long FADE_MS = 300;

    public HintAnimEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHintString(String hint) {
        setHint(hint);
    }

    public void changeHintWithAnim(String hint) {
        setHint(hint);
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(FADE_MS);
        startAnimation(fade);
    }
}
