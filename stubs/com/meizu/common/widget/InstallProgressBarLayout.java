// Stand-in for the maker's InstallProgressBarLayout (com.meizu.common.widget): a download/install button that shows progress and its text.
package com.meizu.common.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A rounded button in one colour (setUniformColor) with a centred text. While a download runs
 * (progress below 100) it shows a light track in that colour, filled from the left up to the
 * progress; with setAutoTextChange(true) the text follows the progress as the number and the unit
 * of setTextUnit (e.g. "42%"). A second, promotion text (e.g. a struck-out regular price) may
 * stand beside the main text.
 *
 * The letter members are the ones the callers use: a() resets the progress, b() refreshes the text,
 * d() ends the progress display, e() releases the animations, a(boolean) turns promotion mode on
 * or off, and a(int, int, int, AnimatorListener) resizes the button.
 */
public class InstallProgressBarLayout extends FrameLayout {

    private static final int TRACK_ALPHA = 0x33;
    private static final int FILL_ALPHA = 0x66;

    private final TextView textView;
    private final TextView promotionTextView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private int uniformColor;
    private int textColor = Color.WHITE;
    private float progress;
    private boolean showingProgress;
    private boolean autoTextChange;
    private String textUnit = "";
    private boolean promotion;
    private ValueAnimator progressAnimator;
    private ValueAnimator resizeAnimator;

    public InstallProgressBarLayout(Context context) {
        this(context, null);
    }

    public InstallProgressBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InstallProgressBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        uniformColor = a.getColor(0, Color.rgb(0x19, 0x8d, 0xed));
        a.recycle();

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.HORIZONTAL);
        texts.setGravity(Gravity.CENTER);
        textView = new TextView(context);
        textView.setSingleLine(true);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        texts.addView(textView);
        promotionTextView = new TextView(context);
        promotionTextView.setSingleLine(true);
        promotionTextView.setTextColor(Color.WHITE);
        promotionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        promotionTextView.setVisibility(View.GONE);
        texts.addView(promotionTextView);
        addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Sets the text shown on the button.
     */
    public void setTextProgress(CharSequence text) {
        textView.setText(text);
    }

    /**
     * The text's colour over the light progress track; over the solid button it is white.
     */
    public void setTextColor(int color) {
        textColor = color;
        showTextColor();
    }

    private void showTextColor() {
        textView.setTextColor(showingProgress ? textColor : Color.WHITE);
    }

    /**
     * Sets the button colour: the solid fill, and the track and fill while progress shows.
     */
    public void setUniformColor(int color) {
        uniformColor = color;
        invalidate();
    }

    /**
     * With true, each progress change rewrites the text as the progress and the unit.
     */
    public void setAutoTextChange(boolean autoTextChange) {
        this.autoTextChange = autoTextChange;
    }

    public void setTextUnit(String unit) {
        textUnit = unit == null ? "" : unit;
    }

    /**
     * Moves the progress (0 to 100) to the value, gliding there when animate is set. Below 100 the
     * progress track shows; at 100 the button is solid again.
     */
    public void setProgress(float value, boolean animate) {
        final float target = Math.max(0f, Math.min(100f, value));
        cancel(progressAnimator);
        showingProgress = target < 100f;
        showTextColor();
        if (animate && target != progress) {
            progressAnimator = ValueAnimator.ofFloat(progress, target);
            progressAnimator.setDuration(200);
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    applyProgress((Float) animation.getAnimatedValue());
                }
            });
            progressAnimator.start();
        } else {
            applyProgress(target);
        }
    }

    /**
     * Progress of a patch (incremental) download, shown as the download progress.
     */
    public void setDownloadPatchProgress(float value, boolean animate) {
        setProgress(value, animate);
    }

    /**
     * Progress of merging an incremental update, shown as the download progress.
     */
    public void setUpdateIncrementalProgress(float value, boolean animate) {
        setProgress(value, animate);
    }

    /**
     * Shows the promotion text (e.g. the struck-out regular price) beside the main text while
     * promotion mode is on.
     */
    public void setPromotionTextViewValue(CharSequence text) {
        promotionTextView.setText(text);
        setPromotionTextViewVisibility();
    }

    /**
     * Shows the promotion text in promotion mode and hides it otherwise.
     */
    public void setPromotionTextViewVisibility() {
        promotionTextView.setVisibility(promotion ? View.VISIBLE : View.GONE);
    }

    /**
     * Turns promotion mode on or off; setPromotionTextViewValue/-Visibility apply it.
     */
    public void a(boolean promotion) {
        this.promotion = promotion;
    }

    /**
     * Resets the progress to 0 and leaves the progress display.
     */
    public void a() {
        cancel(progressAnimator);
        progress = 0f;
        showingProgress = false;
        showTextColor();
        invalidate();
    }

    /**
     * Refreshes the text: with auto text on it shows the current progress again.
     */
    public void b() {
        if (autoTextChange) {
            textView.setText(progressText(progress));
        }
        invalidate();
    }

    /**
     * Ends the progress display (download paused, finished or failed): the running progress
     * animation stops, the text no longer follows the progress and the button turns solid.
     */
    public void d() {
        cancel(progressAnimator);
        autoTextChange = false;
        showingProgress = false;
        showTextColor();
        invalidate();
    }

    /**
     * Releases the button's running animations.
     */
    public void e() {
        cancel(progressAnimator);
        if (resizeAnimator != null) {
            // Released buttons tell their listeners nothing more.
            resizeAnimator.removeAllListeners();
            resizeAnimator.cancel();
        }
    }

    /**
     * Resizes the button: its left edge goes to x (as its left margin) and its width animates from
     * the current width to width. type 0 grows the button, 1 shrinks it (each with its own
     * easing). The listener hears the animation's start and end.
     */
    public void a(int type, int x, int width, Animator.AnimatorListener listener) {
        cancel(resizeAnimator);
        final ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).leftMargin = x;
        }
        int from = getWidth() > 0 ? getWidth() : (params != null && params.width > 0 ? params.width : width);
        resizeAnimator = ValueAnimator.ofInt(from, width);
        resizeAnimator.setDuration(333);
        resizeAnimator.setInterpolator(type == 0 ? new PathInterpolator(0f, 0.67f, 0.33f, 1f)
                : new PathInterpolator(0f, 0.33f, 0.67f, 1f));
        resizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (params != null) {
                    params.width = (Integer) animation.getAnimatedValue();
                    requestLayout();
                }
            }
        });
        if (listener != null) {
            resizeAnimator.addListener(listener);
        }
        resizeAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rect.set(0, 0, getWidth(), getHeight());
        float radius = getHeight() / 2f;
        paint.setColor(uniformColor);
        if (!showingProgress) {
            canvas.drawRoundRect(rect, radius, radius, paint);
            return;
        }
        paint.setAlpha(Color.alpha(uniformColor) * TRACK_ALPHA / 0xff);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(uniformColor);
        paint.setAlpha(Color.alpha(uniformColor) * FILL_ALPHA / 0xff);
        canvas.save();
        canvas.clipRect(0, 0, getWidth() * progress / 100f, getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        canvas.restore();
    }

    private void applyProgress(float value) {
        progress = value;
        if (autoTextChange) {
            textView.setText(progressText(value));
        }
        invalidate();
    }

    private String progressText(float value) {
        return (int) value + textUnit;
    }

    private static void cancel(ValueAnimator animator) {
        if (animator != null) {
            animator.cancel();
        }
    }
}
