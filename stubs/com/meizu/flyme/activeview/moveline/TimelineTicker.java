// Stand-in for the maker's ActiveView tween engine (com.meizu.flyme.activeview.moveline), over the framework's animators.
package com.meizu.flyme.activeview.moveline;

import android.animation.ValueAnimator;

public class TimelineTicker {

    /**
     * Sets the frame delay of all animators.
     */
    public static void setFrameDelay(long delay) {
        ValueAnimator.setFrameDelay(delay);
    }
}
