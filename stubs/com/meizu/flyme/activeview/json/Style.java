// Stand-in for the maker's ActiveView package data (com.meizu.flyme.activeview.json), bound from data.json by LoadDataTask.
package com.meizu.flyme.activeview.json;

import android.content.Context;

/**
 * Page size and look; sizes in design pixels.
 */
public class Style {

    private float width;
    private float height;
    private float radius;
    private String backgroundColor;
    private String colorPrimary;

    public float getWidthValue(Context context) {
        return width;
    }

    public float getHeightValue(Context context) {
        return height;
    }

    public float getRadiusValue() {
        return radius;
    }

    public int getBackgroundColorValue() {
        Integer color = Colors.parse(backgroundColor);
        return color == null ? 0 : color;
    }

    public int getColorPrimary() {
        Integer color = Colors.parse(colorPrimary);
        return color == null ? 0 : color;
    }
}
