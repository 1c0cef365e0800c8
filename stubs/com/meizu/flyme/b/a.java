// Stand-in for the maker's dominant-colour extractor (com.meizu.flyme.b.a), over palette-v7.
package com.meizu.flyme.b;

import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;

/**
 * Finds the dominant colour of a bitmap: {@code a(Bitmap)} gives the colour of Palette's most
 * populous swatch, or opaque grey when the bitmap has none.
 */
public class a {

    private static final int NO_COLOUR = 0xFF808080;

    public int a(Bitmap bitmap) {
        return Palette.from(bitmap).generate().getDominantColor(NO_COLOUR);
    }
}
