// Stand-in for the maker's ActiveView states button (com.meizu.flyme.activeview.elements): an ImageView over a StateListDrawable.
package com.meizu.flyme.activeview.elements;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

public class StatesImageView extends ImageView {

    public StatesImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
        setClickable(true);
    }

    /**
     * Pairs each state name ("pressed", "selected", "checked", "focused"; anything else is the
     * default) with its drawable.
     */
    public void setStates(String[] states, Drawable[] drawables) {
        StateListDrawable list = new StateListDrawable();
        Drawable fallback = null;
        for (int i = 0; i < states.length && i < drawables.length; i++) {
            int state = toStateAttr(states[i]);
            if (state == 0) {
                fallback = drawables[i];
            } else {
                list.addState(new int[]{state}, drawables[i]);
            }
        }
        if (fallback != null) {
            list.addState(new int[0], fallback);
        }
        setImageDrawable(list);
    }

    private static int toStateAttr(String state) {
        if ("pressed".equals(state)) {
            return android.R.attr.state_pressed;
        } else if ("selected".equals(state)) {
            return android.R.attr.state_selected;
        } else if ("checked".equals(state)) {
            return android.R.attr.state_checked;
        } else if ("focused".equals(state)) {
            return android.R.attr.state_focused;
        }
        return 0;
    }
}
