package com.meizu.customizecenter.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;

import com.meizu.common.widget.InstallProgressBarLayout;

/**
 * The trial and pay buttons of the online detail screens: the common install button with named
 * entry points for the resize animation, the progress reset, the text refresh and the release,
 * which the two buttons of a split row use while one grows over the other.
 */
public class CCInstallProgressBarLayout extends InstallProgressBarLayout {

    public CCInstallProgressBarLayout(Context context) {
        super(context);
    }

    public CCInstallProgressBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CCInstallProgressBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Moves the button's left edge to x and animates its width to width. type 0 grows it, 1
     * shrinks it; the listener hears the start and the end.
     */
    public void startResizeAnimation(int type, int x, int width, Animator.AnimatorListener listener) {
        a(type, x, width, listener);
    }

    /**
     * Resets the progress to 0 and leaves the progress display.
     */
    public void resetProgress() {
        a();
    }

    /**
     * Shows the current progress again as the text when the text follows the progress.
     */
    public void refreshText() {
        b();
    }

    /**
     * Redraws the button background, e.g. after its width changed.
     */
    public void refreshBackground() {
        invalidate();
    }

    /**
     * Releases the running animations; the button tells its listeners nothing more.
     */
    public void release() {
        e();
    }
}
