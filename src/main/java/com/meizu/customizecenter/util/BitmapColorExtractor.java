package com.meizu.customizecenter.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.meizu.color.ColorExtractor;

/**
 * The main colour of a picture, behind a banner.
 */
public class BitmapColorExtractor {

    /**
     * The main colour, or transparent for no picture.
     */
    public int extract(Bitmap bitmap) {
        if (!SystemUtils.isBitmapValid(bitmap)) {
            return Color.TRANSPARENT;
        }
        return new ColorExtractor(bitmap).getMainColor();
    }
}
