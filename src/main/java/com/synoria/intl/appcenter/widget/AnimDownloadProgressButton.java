package com.synoria.intl.appcenter.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.synoria.intl.appcenter.R;

/**
 * The detail page's install button. State 0 shows a text to tap, state 1 a download's progress
 * (the part done filled, its text with the percentage), state 2 an install under way or done.
 */
public class AnimDownloadProgressButton extends TextView {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state;
    private int progress;

    public AnimDownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill.setColor(context.getResources().getColor(R.color.theme_color));
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public int getState() {
        return state;
    }

    public void setCurrentText(String text) {
        setText(text);
    }

    /** Percent done, 0 to 100. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /** The progress's text: the label and the percentage. */
    public void setProgressText(String text, int progress) {
        setProgress(progress);
        setText(text + " " + this.progress + "%");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == 1) {
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), fill);
        }
        super.onDraw(canvas);
    }
}
