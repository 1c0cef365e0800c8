/*
 * Reads app-wide switches for auto-delete, data-free updates, update notifications and store
 * auto-update from preferences through PrefUtils, each defaulting to true when unset. A lazily
 * created singleton keeps only the application context.
 */
package com.synoria.intl.appcenter.domain.settings;

import android.content.Context;

import com.synoria.intl.appcenter.util.PrefUtils;

public class SettingsManager {

    private Context appContext;
    private static SettingsManager instance;

    private SettingsManager(Context context){
        appContext = context.getApplicationContext();
    }

    /**
     * synchronized ensures concurrent first calls create one instance; the first caller's context
     * is used and later context arguments are ignored.
     */
    public static final synchronized SettingsManager getInstance(Context context){
        if(instance == null)
            instance = new SettingsManager(context);
        return instance;
    }

    public boolean isAutoDeleteEnabled(){
        return PrefUtils.getBoolean(appContext, "auto_delete", true);
    }

    public boolean isDataFreeUpdateEnabled(){
        return PrefUtils.getBoolean(appContext, "data_free_update", true);
    }

    public boolean isDataFreeUpdateAllowed(){
        return PrefUtils.getBoolean(appContext, "data_free_update", true) && isDataFreeUpdateEnabled();
    }

    public boolean isAppUpdateNotificationEnabled(){
        return PrefUtils.getBoolean(appContext, "app_update_notification", true);
    }

    public boolean isAppStoreAutoUpdateEnabled(){
        return PrefUtils.getBoolean(appContext, "app_store_auto_update", true);
    }
}
