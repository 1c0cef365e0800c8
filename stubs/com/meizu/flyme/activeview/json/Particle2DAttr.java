// Stand-in for the maker's ActiveView package data (com.meizu.flyme.activeview.json), bound from data.json by LoadDataTask.
package com.meizu.flyme.activeview.json;

import android.content.Context;

/**
 * A 2D particle emitter; type is "circle", "image" or "rect". Sizes in design pixels.
 */
public class Particle2DAttr {

    private String id;
    private String type;
    private String bitmapPath;
    private String[] colors;
    private Float[] position;
    private Float[] offset;
    private Float[] speed;
    private Float[] randomSpeed;
    private Float regionRadius;
    private Integer transmitCycle;
    private Integer transmitNum;
    private float[] width;
    private float[] height;

    public String getId() {
        return id;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public String getBitmapPath() {
        return bitmapPath;
    }

    public int[] getColors() {
        if (colors == null) {
            return null;
        }
        int[] values = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            Integer color = Colors.parse(colors[i]);
            values[i] = color == null ? 0 : color;
        }
        return values;
    }

    public Float[] getPositionValue(Context context) {
        return position;
    }

    public Float[] getOffsetValue(Context context) {
        return offset;
    }

    public Float[] getSpeedValue(Context context) {
        return speed;
    }

    public Float[] getRandomSpeedValue(Context context) {
        return randomSpeed;
    }

    public Float getRegionRadiusValue(Context context) {
        return regionRadius;
    }

    public Integer getTransmitCycle() {
        return transmitCycle;
    }

    public Integer getTransmitNum() {
        return transmitNum;
    }

    /**
     * A fresh copy on each call, or null.
     */
    public float[] getWidthValues(Context context) {
        return width == null ? null : width.clone();
    }

    public float[] getHeightValues(Context context) {
        return height == null ? null : height.clone();
    }
}
