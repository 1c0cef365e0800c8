// Stand-in helper of the ActiveView package data (com.meizu.flyme.activeview.json): parses its "#RRGGBB" and "#AARRGGBB" colours.
package com.meizu.flyme.activeview.json;

import android.graphics.Color;

/**
 * Colours are written as "#RRGGBB" or "#AARRGGBB".
 */
final class Colors {

    static Integer parse(String color) {
        if (color == null) {
            return null;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
