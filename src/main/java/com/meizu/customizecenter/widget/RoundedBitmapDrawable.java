/*
 * Draws a bitmap clipped to a rounded rectangle, scaling the bitmap's inner area to fill the
 * drawable's bounds. onBoundsChange recomputes the destination rectangle and the shader matrix,
 * and draw paints a rounded rectangle with that shader. dstRect stays empty until bounds are set,
 * so nothing is drawn before then.
 */
package com.meizu.customizecenter.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

public class RoundedBitmapDrawable extends BitmapDrawable {

    protected final Paint paint;
    protected final RectF dstRect = new RectF();
    protected final float radius;
    protected final int borderInset;
    protected final BitmapShader shader;
    protected final RectF srcRect;
    private Bitmap bitmap;
    public RoundedBitmapDrawable(Bitmap bitmap, int radius,int borderInset){
        super(bitmap);
        this.radius = radius;
        this.borderInset = borderInset;
        this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
        // Crops borderInset pixels from each edge; a 100x80 bitmap with inset 2 gives (2,2,98,78).
        srcRect = new RectF(borderInset, borderInset, bitmap.getWidth() - borderInset, bitmap.getHeight() - borderInset);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        this.bitmap = bitmap;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Uses only width and height, ignoring bounds.left and bounds.top. With 200x160 bounds and
        // inset 2, dstRect is (2,2,198,158), and FILL maps the 96x76 source onto 196x156,
        // stretching unevenly when the aspect ratios differ.
        dstRect.set(borderInset,borderInset,bounds.width()-borderInset,bounds.height()-borderInset);
        Matrix matrix = new Matrix();
        matrix.setRectToRect(srcRect,dstRect, Matrix.ScaleToFit.FILL);
        shader.setLocalMatrix(matrix);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(dstRect,radius,radius,paint);
    }

    @Override
    public int getOpacity() {
        // Translucent because the rounded corners leave transparent pixels.
        return  PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }
}
