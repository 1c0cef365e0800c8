package com.meizu.update;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The screens and contexts of the app that are up. The update dialog is shown only over a
 * registered activity, when any are registered.
 */
public class LifecycleTracker {
    private static final Set<Context> contexts = Collections.newSetFromMap(new WeakHashMap<Context, Boolean>());

    public static synchronized void register(Context context) {
        contexts.add(context);
    }

    public static synchronized void unregister(Context context) {
        contexts.remove(context);
    }

    /**
     * True when the activity is registered, or when nothing is (tracking is not in use).
     */
    static synchronized boolean isActive(Activity activity) {
        return contexts.isEmpty() || contexts.contains(activity);
    }
}
