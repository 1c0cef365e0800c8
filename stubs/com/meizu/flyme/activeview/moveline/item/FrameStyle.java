// Stand-in for the maker's ActiveView tween engine (com.meizu.flyme.activeview.moveline.item).
package com.meizu.flyme.activeview.moveline.item;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The end values of one tween: "left", "top", "scaleX", "scaleY", "rotationX", "rotationY",
 * "rotation", "alpha" (numbers), "trackPath" (a list of x, y points), "wave" and "aperture".
 */
public class FrameStyle {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setPropertyValue(String name, Object value) {
        values.put(name, value);
    }

    public Map<String, Object> getPropertyValues() {
        return values;
    }
}
