// Stand-in for the maker's ActiveView package data (com.meizu.flyme.activeview.json), bound from data.json by LoadDataTask.
package com.meizu.flyme.activeview.json;

/**
 * Image paths inside the package.
 */
public class SeekBarAttrs {

    private String background;
    private String progressBackground;
    private String thumb;

    public String getBackground() {
        return background;
    }

    public String getProgressBackground() {
        return progressBackground;
    }

    public String getThumb() {
        return thumb;
    }
}
