package com.synoria.intl.appcenter.util;

import android.content.Context;

import com.synoria.intl.appcenter.domain.feedback.FeedbackStorage;

/**
 * What the store's bar tells the user about.
 */
public class AppUtils {

    /** Whether a feedback the user began is waiting to be sent (its text is kept). */
    public static boolean hasNewFeedback(Context context) {
        String text = FeedbackStorage.loadFeedBack(context).des;
        return text != null && !text.trim().isEmpty();
    }
}
