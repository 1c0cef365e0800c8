// Stand-in for the maker's ActiveView package data (com.meizu.flyme.activeview.json), bound from data.json by LoadDataTask.
package com.meizu.flyme.activeview.json;

/**
 * frequency for "shake"; path, the two Bezier control points, for "linear".
 */
public class Args {

    private float frequency;
    private float[] path;

    public float getFrequency() {
        return frequency;
    }

    public float[] getPath() {
        return path == null ? new float[0] : path;
    }
}
