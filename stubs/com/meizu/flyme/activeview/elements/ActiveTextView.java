// Stand-in for the maker's ActiveView text element (com.meizu.flyme.activeview.elements): a plain TextView.
package com.meizu.flyme.activeview.elements;

import android.content.Context;
import android.widget.TextView;

public class ActiveTextView extends TextView {

    public ActiveTextView(Context context) {
        super(context);
    }
}
