// Stand-in for the maker's ColorExtractor (com.meizu.color): finds the dominant colours of a bitmap or of a region of it.
package com.meizu.color;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dominant colours by counting: sampled pixels are grouped into buckets of similar colour (4 bits
 * per channel), the buckets are ranked by how many pixels fall into them, and each bucket gives
 * the average of its pixels. Fully transparent pixels are skipped. Every answer for a missing or
 * recycled bitmap, or an empty region, is 0.
 */
public class ColorExtractor {

    /** At most this many pixels are sampled per count; larger areas are sampled on a grid. */
    private static final int MAX_SAMPLES = 40000;

    private final Bitmap bitmap;

    public ColorExtractor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The dominant colour of the whole bitmap.
     */
    public int getMainColor() {
        if (!usable()) {
            return 0;
        }
        return getRegionColor(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
    }

    /**
     * The region between the given fractions (0 to 1) of the bitmap's width and height, in pixels.
     */
    public Rect getRegion(float left, float top, float right, float bottom) {
        if (!usable()) {
            return new Rect();
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Rect region = new Rect(Math.round(left * w), Math.round(top * h), Math.round(right * w), Math.round(bottom * h));
        region.intersect(0, 0, w, h);
        return region;
    }

    /**
     * The dominant colour of the region (pixels), or 0 when it is empty.
     */
    public int getRegionColor(Rect region) {
        int[] colors = dominantColors(region, 1, 1);
        return colors.length > 0 ? colors[0] : 0;
    }

    /**
     * The count most frequent colours of the area from (left, top) to the bitmap's bottom right
     * corner, most frequent first, sampling at most one pixel per density pixels (one per dp when
     * density is the display density).
     */
    public int[] extract(int left, int top, int count, float density) {
        if (!usable()) {
            return new int[0];
        }
        Rect region = new Rect(left, top, bitmap.getWidth(), bitmap.getHeight());
        return dominantColors(region, count, Math.max(1, Math.round(density)));
    }

    /**
     * The colour to use among extracted colours: the most frequent, or 0 when there is none.
     */
    public int pickColor(int[] colors) {
        return colors != null && colors.length > 0 ? colors[0] : 0;
    }

    private boolean usable() {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    private int[] dominantColors(Rect region, int count, int minStep) {
        if (!usable() || region == null || count <= 0) {
            return new int[0];
        }
        Rect area = new Rect(region);
        if (!area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || area.isEmpty()) {
            return new int[0];
        }
        long pixels = (long) area.width() * area.height();
        int step = Math.max(minStep, (int) Math.ceil(Math.sqrt((double) pixels / MAX_SAMPLES)));

        // Per bucket: pixel count and the channel sums for the average.
        Map<Integer, long[]> buckets = new HashMap<>();
        int[] row = new int[area.width()];
        for (int y = area.top; y < area.bottom; y += step) {
            bitmap.getPixels(row, 0, area.width(), area.left, y, area.width(), 1);
            for (int x = 0; x < row.length; x += step) {
                int c = row[x];
                if (Color.alpha(c) == 0) {
                    continue;
                }
                int r = Color.red(c);
                int g = Color.green(c);
                int b = Color.blue(c);
                int key = ((r >> 4) << 8) | ((g >> 4) << 4) | (b >> 4);
                long[] sums = buckets.get(key);
                if (sums == null) {
                    sums = new long[4];
                    buckets.put(key, sums);
                }
                sums[0]++;
                sums[1] += r;
                sums[2] += g;
                sums[3] += b;
            }
        }

        List<long[]> ranked = new ArrayList<>(buckets.values());
        Collections.sort(ranked, new Comparator<long[]>() {
            @Override
            public int compare(long[] a, long[] b) {
                return Long.compare(b[0], a[0]);
            }
        });
        int[] colors = new int[Math.min(count, ranked.size())];
        for (int i = 0; i < colors.length; i++) {
            long[] s = ranked.get(i);
            colors[i] = Color.rgb((int) (s[1] / s[0]), (int) (s[2] / s[0]), (int) (s[3] / s[0]));
        }
        return colors;
    }
}
