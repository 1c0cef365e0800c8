/*
 * Wraps a Context in a new holder on each call to of; the holder exposes no accessors.
 */
package com.meizu.open.pay.sdk.util;

import android.content.Context;

public class ContextHolder {

    private Context context;

    private ContextHolder(Context context) {
        this.context = context;
    }

    public static ContextHolder of(Context context) {
        return new ContextHolder(context);
    }

}
