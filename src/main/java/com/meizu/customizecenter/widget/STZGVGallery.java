package com.meizu.customizecenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The picture strip of the scroll-to-zoom view. While the group view is resizing it, a tap must
 * not open a picture: isClickEnabled then reports false.
 */
public class STZGVGallery extends Gallery {

    private boolean clickEnabled = true;

    public STZGVGallery(Context context) {
        super(context);
    }

    public STZGVGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isClickEnabled() {
        return clickEnabled;
    }

    public void setClickEnabled(boolean enabled) {
        clickEnabled = enabled;
    }
}
