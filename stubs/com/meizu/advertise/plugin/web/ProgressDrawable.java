// Stand-in for the ad plug-in's page-load progress drawable (com.meizu.advertise.plugin.web): a plain coloured bar.
package com.meizu.advertise.plugin.web;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

/**
 * A bar that a ProgressBar fills from the start edge as its level grows.
 */
public class ProgressDrawable extends ClipDrawable {

    private static final int COLOR = 0xFF198DED;

    private ProgressDrawable() {
        super(new ColorDrawable(COLOR), Gravity.START, ClipDrawable.HORIZONTAL);
    }

    static Drawable newInstance(Context context) {
        return new ProgressDrawable();
    }
}
