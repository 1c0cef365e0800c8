package com.meizu.customizecenter.common.helper;

import android.content.Context;
import android.widget.TextView;

/**
 * Steps a button through a fixed cycle of states, one label per state: 0, 1, ... then back to 0.
 */
public class ButtonStateHelper {
    private final Context context;
    private final TextView button;
    private final int[] stateTexts;
    private int state;

    /**
     * stateTexts holds one string resource per state; the button starts in state 0.
     */
    public ButtonStateHelper(Context context, TextView button, int[] stateTexts) {
        this.context = context;
        this.button = button;
        this.stateTexts = stateTexts;
        setState(0);
    }

    public int getState() {
        return state;
    }

    /**
     * A state outside the cycle is ignored.
     */
    public void setState(int state) {
        if (stateTexts == null || state < 0 || state >= stateTexts.length) {
            return;
        }
        this.state = state;
        if (button != null) {
            button.setText(context.getString(stateTexts[state]));
        }
    }

    public void moveToNextState() {
        if (stateTexts != null && stateTexts.length > 0) {
            setState((state + 1) % stateTexts.length);
        }
    }
}
