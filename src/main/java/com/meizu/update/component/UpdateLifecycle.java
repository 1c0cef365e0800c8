/*
 * Static wrappers that register and unregister an Activity or a Context with LifecycleTracker;
 * each method hands its argument to the LifecycleTracker method of the same name.
 */
package com.meizu.update.component;

import android.app.Activity;
import android.content.Context;

import com.meizu.update.LifecycleTracker;

public class UpdateLifecycle {
	public static final void registerActivity(Activity activity) {
		LifecycleTracker.register(activity);
	}

	public static final void unregisterActivity(Activity activity) {
		LifecycleTracker.unregister(activity);
	}

	public static final void registerContext(Context context) {
		LifecycleTracker.register(context);
	}

	public static final void unregisterContext(Context context) {
		LifecycleTracker.unregister(context);
	}
}
