/*
 * Feedback submission with a type, description, contact email and screenshot count, all set by the
 * caller after construction.
 */
package com.synoria.intl.appcenter.data.net.request;

import android.content.Context;

public class FeedbackRequest extends BaseRequest {
    public String feedBackType;

    public String description;

    public String email;

    public int screenNum;

    public FeedbackRequest(Context context, String source) {
        super(context,source);
    }
}
