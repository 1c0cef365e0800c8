package com.synoria.intl.appcenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synoria.intl.appcenter.R;

/**
 * A button that shows either its label (getTextView) or, while a download runs, its progress
 * bar (getButton). Subclasses inflate the two views, ids progress_text and progress_button.
 */
public class ProgressTextButtonView extends FrameLayout {
    private static final long FADE_MS = 150;

    public ProgressTextButtonView(Context context) {
        super(context);
    }

    public ProgressTextButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the label (true) or the progress bar (false), fading when doAnimation is set. */
    public void showText(boolean show, boolean doAnimation) {
        View shown = show ? getTextView() : getButton();
        View hidden = show ? getButton() : getTextView();
        hidden.setVisibility(GONE);
        shown.setVisibility(VISIBLE);
        if (doAnimation) {
            shown.setAlpha(0f);
            shown.animate().alpha(1f).setDuration(FADE_MS).start();
        }
    }

    public ProgressBar getButton() {
        return (ProgressBar) findViewById(R.id.progress_button);
    }

    public TextView getTextView() {
        return (TextView) findViewById(R.id.progress_text);
    }
}
