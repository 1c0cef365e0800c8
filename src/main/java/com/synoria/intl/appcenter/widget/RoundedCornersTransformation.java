/*
 * Draws the source through a BitmapShader, filling a rounded rectangle inset by margin on a new
 * ARGB_8888 bitmap of the same size, so the margin and the corners stay transparent.
 */
package com.synoria.intl.appcenter.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds an image's corners, each with its own radius in pixels, inside
 * an optional margin.
 */
public class RoundedCornersTransformation implements Transformation {
    private final float[] radii;
    private final int margin;

    public RoundedCornersTransformation(int radius, int margin) {
        this(radius, radius, radius, radius, margin);
    }

    public RoundedCornersTransformation(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        this(topLeft, topRight, bottomLeft, bottomRight, 0);
    }

    private RoundedCornersTransformation(float topLeft, float topRight, float bottomLeft, float bottomRight, int margin) {
        // Path.addRoundRect takes x,y radius pairs clockwise from the top-left corner (top-left,
        // top-right, bottom-right, bottom-left), which is why the bottom corners are swapped here.
        this.radii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        this.margin = margin;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Path path = new Path();
        path.addRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin),
                radii, Path.Direction.CW);
        new Canvas(out).drawPath(path, paint);
        // Picasso's contract requires recycling the source once a new bitmap is returned.
        source.recycle();
        return out;
    }

    @Override
    public String key() {
        // Picasso caches results by this key; (8, 8, 0, 0) gives
        // "rounded(8.0,8.0,0.0,0.0,margin=0)".
        return "rounded(" + radii[0] + "," + radii[2] + "," + radii[6] + "," + radii[4] + ",margin=" + margin + ")";
    }
}
