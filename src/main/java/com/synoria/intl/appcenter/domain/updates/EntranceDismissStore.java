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

    /** Records the entrance the user came in by (a detail link's source), and when. */
    public void recordSource(Context context, String source) {
        prefs(context).edit().putString(KEY_SOURCE, source).putLong(KEY_TIME, System.currentTimeMillis()).apply();
    }

    /**
     * The review drafts (text and stars) per key (an app's id and the user's id), dropped once
     * posted, and whether writing comments is on (until the server's comment switch says
     * otherwise), in the preferences "comment_rating".
     */
    public static class CommentRatingPrefs {
        private static SharedPreferences prefs(Context context) {
            return context.getSharedPreferences("comment_rating", Context.MODE_PRIVATE);
        }

        public static void saveComment(Context context, String key, String comment) {
            prefs(context).edit().putString("draft:" + key, comment).apply();
        }

        public static String getComment(Context context, String key) {
            return prefs(context).getString("draft:" + key, "");
        }

        public static void saveRating(Context context, String key, float rating) {
            prefs(context).edit().putFloat("rating:" + key, rating).apply();
        }

        /** The draft's stars; 0 when there is none. */
        public static float getRating(Context context, String key) {
            return prefs(context).getFloat("rating:" + key, 0);
        }

        public static boolean isCommentEnabled(Context context) {
            return prefs(context).getBoolean("comment_on", true);
        }

        /** The comment was posted: its draft text is done with. */
        public static void markCommented(Context context, String key) {
            prefs(context).edit().remove("draft:" + key).apply();
        }

        /** The stars were posted: their draft is done with. */
        public static void markRated(Context context, String key) {
            prefs(context).edit().remove("rating:" + key).apply();
        }
    }

    /** The server's parameters as it last sent them, and when they were asked for. */
    public static class ServerParamsPrefs {
        private static SharedPreferences prefs(Context context) {
            return context.getSharedPreferences("server_params", Context.MODE_PRIVATE);
        }

        public static void save(Context context, String json) {
            prefs(context).edit().putString("params", json).apply();
        }

        public static void saveRequestTime(Context context, long time) {
            prefs(context).edit().putLong("request_time", time).apply();
        }

        public static String getParamsJson(Context context) {
            return prefs(context).getString("params", null);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
