/*
 * Receives scroll progress as a float, annotated to stay within 0.0 to 1.0.
 */
package com.meizu.customizecenter.interfaces;

import android.support.annotation.FloatRange;

public interface ISTZGVScrollListener {
    public void onScrollProgress(@FloatRange(from=0.0, to=1.0) float progress);
}
