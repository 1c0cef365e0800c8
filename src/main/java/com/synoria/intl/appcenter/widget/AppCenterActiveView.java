package com.synoria.intl.appcenter.widget;

import android.content.Context;

import com.meizu.flyme.activeview.views.ActiveView;

/**
 * The animated banner page (an .act or .zip package) of the store.
 */
public class AppCenterActiveView extends ActiveView {

    public AppCenterActiveView(Context context) {
        super(context);
    }
}
