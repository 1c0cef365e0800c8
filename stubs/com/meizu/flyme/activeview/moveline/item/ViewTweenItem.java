// Stand-in for the maker's ActiveView tween engine (com.meizu.flyme.activeview.moveline.item).
package com.meizu.flyme.activeview.moveline.item;

import android.view.View;

/**
 * The view a tween moves.
 */
public class ViewTweenItem {

    private final View view;

    public ViewTweenItem(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public FrameStyle buildFrameStyle() {
        return new FrameStyle();
    }
}
