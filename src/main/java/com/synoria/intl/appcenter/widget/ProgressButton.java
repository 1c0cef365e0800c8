package com.synoria.intl.appcenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The install button of a tip bar.
 */
public class ProgressButton extends Button {

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
