// Stand-in for the maker's ActiveView package data (com.meizu.flyme.activeview.json), bound from data.json by LoadDataTask.
package com.meizu.flyme.activeview.json;

import android.content.Context;

public class Parameter {

    private Float[] range;
    private Float[] orientationRange;
    private Float[] angle;

    public Float[] getRangeValue(Context context) {
        return range;
    }

    public Float[] getOrientationRangeValue(Context context) {
        return orientationRange;
    }

    public Float[] getAngle() {
        return angle;
    }
}
