package com.meizu.customizecenter.common.wallpaper.media.gallery.render;

import android.graphics.Bitmap;

/**
 * Gaussian-like blur of a bitmap in place: three box blurs, each along the rows and then along
 * the columns, whose widths together match a Gaussian of the given radius.
 */
public class NativeGaussBlur {

    /**
     * Blurs the bitmap itself, which must be mutable. A radius below 1 leaves it unchanged.
     */
    public void blur(Bitmap bitmap, float radius) {
        if (bitmap == null || radius < 1f || !bitmap.isMutable()) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        for (int box : boxSizes(radius / 2f, 3)) {
            int half = (box - 1) / 2;
            boxBlurRows(pixels, buffer, width, height, half);
            boxBlurColumns(buffer, pixels, width, height, half);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Widths of n box blurs that together approximate a Gaussian with standard deviation sigma.
     */
    static int[] boxSizes(float sigma, int n) {
        double ideal = Math.sqrt((12 * sigma * sigma / n) + 1);
        int lower = (int) Math.floor(ideal);
        if (lower % 2 == 0) {
            lower--;
        }
        int upper = lower + 2;
        double m = (12 * sigma * sigma - n * lower * lower - 4 * n * lower - 3 * n) / (-4.0 * lower - 4);
        long lowerCount = Math.round(m);
        int[] sizes = new int[n];
        for (int i = 0; i < n; i++) {
            sizes[i] = i < lowerCount ? lower : upper;
        }
        return sizes;
    }

    private static void boxBlurRows(int[] in, int[] out, int width, int height, int half) {
        for (int y = 0; y < height; y++) {
            blurLine(in, out, y * width, 1, width, half);
        }
    }

    private static void boxBlurColumns(int[] in, int[] out, int width, int height, int half) {
        for (int x = 0; x < width; x++) {
            blurLine(in, out, x, width, height, half);
        }
    }

    /**
     * Running average over 2 * half + 1 pixels of one line; the edge pixels repeat past the ends.
     */
    private static void blurLine(int[] in, int[] out, int start, int step, int length, int half) {
        int window = 2 * half + 1;
        long a = 0, r = 0, g = 0, b = 0;
        for (int i = -half; i <= half; i++) {
            int p = in[start + clamp(i, length) * step];
            a += p >>> 24;
            r += (p >> 16) & 0xff;
            g += (p >> 8) & 0xff;
            b += p & 0xff;
        }
        for (int i = 0; i < length; i++) {
            out[start + i * step] = (int) ((a / window) << 24 | (r / window) << 16 | (g / window) << 8 | (b / window));
            int leaving = in[start + clamp(i - half, length) * step];
            int entering = in[start + clamp(i + half + 1, length) * step];
            a += (entering >>> 24) - (leaving >>> 24);
            r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
            g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
            b += (entering & 0xff) - (leaving & 0xff);
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }
}
