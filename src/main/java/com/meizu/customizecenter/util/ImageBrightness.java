/*
 * Judges whether a bitmap or a single color is bright by comparing BT.601 luma, on a 0 to 255
 * scale, against a threshold of 170. For a bitmap, the luma is averaged over 200 pixels sampled on
 * a 10 by 20 grid.
 */
package com.meizu.customizecenter.util;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ImageBrightness {

    public static boolean isBrightEnough(Bitmap bitmap) {
        if(!SystemUtils.isBitmapValid(bitmap)) {
            // A bitmap that fails the validity check is reported as bright.
            return true;
        }
        int brightness = averageBrightness(bitmap);
        if (brightness > 170) {
            return true;
        }
        return false;
    }

    public static boolean isColorBright(int color) {
        double brightness = luminance(color);
        return brightness > 170;
    }

    /**
     * 在10x20的网格上采样200个点，算出平均亮度
     * @param bitmap
     * @return brightness >(higher) more bright, <(lower) more dark;
     */
    private static int averageBrightness(Bitmap bitmap) {
        int[][] samples = new int[10][20];

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int samplesSizeW = samples.length;
        int samplesSizeH = samples[0].length;

        int[] columns = new int[samplesSizeW];
        int[] rows = new int[samplesSizeH];

        for (int i = 0; i < columns.length; i++) {
            // Example: a width of 1080 gives columns 0, 108, ..., 972, so sampling never reaches
            // the right or bottom edge.
            columns[i] = w * i / samplesSizeW;
        }

        for (int i = 0; i < rows.length; i++) {
            rows[i] = h * i / samplesSizeH;
        }

        double brightness = 0;
        int count = 0;
        for (int i = 0; i < columns.length; i++) {
            for (int j = 0; j < rows.length; j++) {
                double aBrightness = luminance(bitmap.getPixel(columns[i], rows[j]));
                samples[i][j] = (int) aBrightness;
                brightness += aBrightness;
                count++;
            }
        }

        return (int) (brightness / count);
    }

    private static double luminance(int color) {
        // Alpha is ignored, so a transparent pixel counts by its color channels alone.
        return 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
    }
}
