package com.synoria.intl.appcenter.domain.updates;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where the user came into the app from (the entrance source a detail link names, "launcher"
 * until one is recorded) and when, kept in the preferences "entrance_store".
 */
public enum EntranceDismissStore {
    INSTANCE;

    private static final String PREFS = "entrance_store";
    private static final String KEY_SOURCE = "source";
    private static final String KEY_TIME = "source_time";

    /**
     * The tag a request carries: its source path and the entrance, e.g.
     * "/oversea/hotapp/page@launcher".
     */
    public String buildTag(Context context, String source) {
        return source + "@" + prefs(context).getString(KEY_SOURCE, "launcher");
    }

    /**
     * When the entrance was recorded, in milliseconds as text; "0" before any.
     */
    public String getShowTime(Context context) {
        return String.valueOf(prefs(context).getLong(KEY_TIME, 0));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
