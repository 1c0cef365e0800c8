package com.meizu.customizecenter.common.wallpaper.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Blurred backgrounds of the wallpaper screens: edges soften, flat areas stay as they are, and
 * the source bitmap is left alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapBlurUtilTest {

    @Test
    public void edgesSoftenAndFlatAreasStay() {
        Bitmap source = Bitmap.createBitmap(60, 10, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLACK);
        for (int x = 30; x < 60; x++) {
            for (int y = 0; y < 10; y++) {
                source.setPixel(x, y, Color.WHITE);
            }
        }

        Bitmap blurred = BitmapBlurUtil.blur(source, 6);

        // Next to the edge black and white mix into grey.
        int left = Color.red(blurred.getPixel(29, 5));
        int right = Color.red(blurred.getPixel(30, 5));
        assertTrue(left > 40 && left < 215);
        assertTrue(right > 40 && right < 215);
        // Far from it nothing changes, nor does the alpha.
        assertEquals(Color.BLACK, blurred.getPixel(0, 5));
        assertEquals(Color.WHITE, blurred.getPixel(59, 5));
        // The source keeps its sharp edge.
        assertEquals(Color.BLACK, source.getPixel(29, 5));
        assertEquals(Color.WHITE, source.getPixel(30, 5));
    }
}
