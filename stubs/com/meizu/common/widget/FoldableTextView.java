// Stand-in for the maker's FoldableTextView (com.meizu.common.widget): a text that folds to its max lines and unfolds on a tap.
package com.meizu.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView folded to the android:maxLines of its layout; a tap unfolds or folds it again.
 * setForbidden(true) leaves folding to the caller: taps then only reach the click listener.
 */
public class FoldableTextView extends TextView {

    private final int foldedLines;
    private boolean folded = true;
    private boolean forbidden;

    public FoldableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoldableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        foldedLines = getMaxLines();
    }

    public void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
    }

    @Override
    public boolean performClick() {
        if (!forbidden && foldedLines > 0) {
            folded = !folded;
            setMaxLines(folded ? foldedLines : Integer.MAX_VALUE);
        }
        return super.performClick();
    }
}
