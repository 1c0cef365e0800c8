package com.meizu.customizecenter.util;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The words searched for, newest first, as a JSON array in the preference "search_history".
 */
public class SearchHistoryUtils {
    public static final String KEY = "search_history";
    /** Words kept, as the search screens keep. */
    public static final int MAX_WORDS = 16;

    /**
     * Puts the word first; an earlier entry of the same word goes, and the oldest beyond
     * {@link #MAX_WORDS}.
     */
    public static void saveKeyword(String keyword, Context context) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        JSONArray saved;
        try {
            String text = PrefUtil.getString(context, KEY);
            saved = TextUtils.isEmpty(text) ? new JSONArray() : new JSONArray(text);
        } catch (JSONException e) {
            saved = new JSONArray();
        }
        JSONArray words = new JSONArray();
        words.put(keyword);
        for (int i = 0; i < saved.length() && words.length() < MAX_WORDS; i++) {
            String word = saved.optString(i);
            if (!keyword.equals(word)) {
                words.put(word);
            }
        }
        PrefUtil.putString(context, KEY, words.toString());
    }
}
