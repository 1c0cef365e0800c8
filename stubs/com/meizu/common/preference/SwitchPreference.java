// Stand-in for the maker's SwitchPreference (com.meizu.common.preference), over the platform's SwitchPreference.
package com.meizu.common.preference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A preference with an on/off switch; checked state and persistence are the platform's.
 */
public class SwitchPreference extends android.preference.SwitchPreference {

    public SwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
