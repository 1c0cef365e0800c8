/*
 * Draws a white, rounded progress bar: a 2dp outlined frame with a filled rounded bar inside it
 * whose right edge follows progress out of maxProgress. setProgress moves that edge and asks for a
 * redraw. onSizeChanged recomputes both rectangles from the new size. onDraw paints the frame
 * first, then the bar.
 */
package com.bramelio.wechatpay.plugin.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Custom progress bar
 *
 */
final class ProgressView extends View implements ProgressSetter {

    /**
     * Border brush
     */
    private Paint strokePaint;

    /**
     * Brush
     */
    private Paint fillPaint;

    /**
     * Maximum progress value
     */
    private int maxProgress = 100;

    /**
     * Progress value
     */
    private int progress = 0;

    /**
     * Outline area, set in onSizeChanged with a 2dp inset on every side.
     */
    private RectF backgroundRect;
    /**
     * Filled area; its right edge is (width - padding) * progress / maxProgress, so width 300,
     * padding 15 and progress 50 give 142.5.
     */
    private RectF progressRect;


    private float padding;
    private float cornerRadius;

    public ProgressView(Context context) {
        super(context);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DensityUtil.dpToPx(2, getContext()));
        strokePaint.setColor(Color.WHITE);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);

        padding = DensityUtil.dpToPx(5, getContext());
        // Built before layout, when getWidth() and getHeight() still return 0, so the real bounds
        // come from onSizeChanged.
        progressRect = new RectF(padding, padding, (getWidth()-padding) * progress / maxProgress, getHeight() - padding);

        cornerRadius = DensityUtil.dpToPx(10, getContext());

        backgroundRect = new RectF();
    }

    @Override
    public final void setProgress(int progress) {
        this.progress = progress;
        // No clamping is done: a progress above maxProgress pushes the edge past the frame. A call
        // made before layout uses width 0 until onSizeChanged recomputes the edge from the stored
        // progress.
        progressRect.right = (getWidth()-padding) * progress / maxProgress;
        invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, strokePaint);

        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, fillPaint);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view always measures 100dp by 20dp, whatever the parent's measure specs ask for.
        setMeasuredDimension(DensityUtil.dpToPx(100, getContext()), DensityUtil.dpToPx(20, getContext()));
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The frame inset is 2dp, equal to the stroke width; this local shadows the 5dp padding
        // field that insets the bar.
        int padding = DensityUtil.dpToPx(2, getContext());
        backgroundRect.set(padding, padding, w - padding, h - padding);
        progressRect.set(this.padding, this.padding, (w - this.padding) * progress / maxProgress, h - this.padding);
    }

}
