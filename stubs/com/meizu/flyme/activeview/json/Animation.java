// Stand-in for the maker's ActiveView package data (com.meizu.flyme.activeview.json), bound from data.json by LoadDataTask.
package com.meizu.flyme.activeview.json;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * One tween of an element: times in ms, transform2d in design pixels, opacity 0-255. Unset
 * entries of the arrays are null.
 */
public class Animation {

    private String id;
    private String elementId;
    private long duration;
    private long startTime;
    private boolean repeat;
    private int repeatCount;
    private int repeatMode;
    private Interpolator interpolator;
    private Float[] transform2d;
    private Float[] scale2d;
    private Float[] rotate3d;
    private Float opacity;
    private List<float[]> trackPath;
    private WaveData wave;
    private ApertureData aperture;

    private static Float[] sized(Float[] values, int size) {
        Float[] result = new Float[size];
        if (values != null) {
            System.arraycopy(values, 0, result, 0, Math.min(size, values.length));
        }
        return result;
    }

    public String getId() {
        return id;
    }

    public String getElementId() {
        return elementId;
    }

    public long getDuration() {
        return duration;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public Float[] getTransform2dValue(Context context) {
        return sized(transform2d, 2);
    }

    public Float[] getScale2d() {
        return sized(scale2d, 2);
    }

    public Float[] getRotate3d() {
        return sized(rotate3d, 3);
    }

    public Float getOpacity() {
        return opacity;
    }

    /**
     * A fresh copy on each call, or null.
     */
    public List<float[]> getTrackPathValue(Context context) {
        if (trackPath == null) {
            return null;
        }
        List<float[]> copy = new ArrayList<>();
        for (float[] point : trackPath) {
            copy.add(point.clone());
        }
        return copy;
    }

    public WaveData getWave() {
        return wave;
    }

    public ApertureData getAperture() {
        return aperture;
    }
}
