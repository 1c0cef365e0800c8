/*
 * Comment submission carrying a package id, text and score, all assigned by the caller after
 * construction.
 */
package com.synoria.intl.appcenter.data.net.request;

import android.content.Context;

public class CommentSubmitRequest extends BaseRequest {
    public int packageId;
    public String content;
    public int score;
    public CommentSubmitRequest(Context context,String source) {
        super(context,source);
    }
}
