// Stand-in for the maker's ActiveView listener (com.meizu.flyme.activeview.listener).
package com.meizu.flyme.activeview.listener;

import android.view.View;

public interface OnOrientationAnimationListener {

    void onUpdateOrientationData(View view, String type, Float maxEndAngle, Float[] range, Float[] angles);
}
