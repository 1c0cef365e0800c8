// Stand-in for the maker's ActiveView tween engine (com.meizu.flyme.activeview.moveline.item); the wave and aperture values are not animated.
package com.meizu.flyme.activeview.moveline.item;

import android.view.View;

public class GLImageViewTweenItem extends ViewTweenItem {

    public GLImageViewTweenItem(View view) {
        super(view);
    }
}
