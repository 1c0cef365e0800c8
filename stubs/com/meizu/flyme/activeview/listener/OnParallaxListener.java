// Stand-in for the maker's ActiveView listener (com.meizu.flyme.activeview.listener).
package com.meizu.flyme.activeview.listener;

import android.view.View;

public interface OnParallaxListener {

    void onUpdateParallaxData(View view, Float[] range);
}
