package com.meizu.jsbridgesdk.updatecomponent;

import android.app.Application;

import com.meizu.update.component.UpdateLifecycle;

/**
 * Sets up the app-update component for the whole process.
 */
public class UpdateComponentInit {

    /**
     * Hands the application context to the update component, which keeps it for the life of the
     * process; nothing unregisters it.
     */
    public static void init(Application application) {
        UpdateLifecycle.registerContext(application);
    }
}
