package com.meizu.customizecenter.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The full text of a detail screen's description, laid over its folded preview. expand grows it
 * from the preview's height to its own, collapse shrinks it back and shows the preview again.
 * It starts hidden; the preview stands in for it until the first expand.
 */
public class HeightAnimationLayout extends LinearLayout {

    private static final long DURATION = 300;

    private ValueAnimator animator;

    public HeightAnimationLayout(Context context) {
        this(context, null);
    }

    public HeightAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Shows the full text, growing from the height of the folded view to the full height.
     */
    public void expand(View foldedView) {
        setVisibility(VISIBLE);
        int width = getWidth() > 0 ? getWidth() : foldedView.getWidth();
        measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        animateHeight(foldedView.getHeight(), getMeasuredHeight(), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
    }

    /**
     * Shrinks to the height of the folded view, then hides and shows the folded view in its place.
     */
    public void collapse(final View foldedView) {
        if (getVisibility() != VISIBLE) {
            return;
        }
        animateHeight(getHeight(), foldedView.getHeight(), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                foldedView.setVisibility(VISIBLE);
            }
        });
    }

    private void animateHeight(int from, int to, Animator.AnimatorListener listener) {
        if (animator != null) {
            // The listener of an animation that is cut short is not run.
            animator.removeAllListeners();
            animator.cancel();
        }
        setHeight(from);
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(listener);
        animator.start();
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
