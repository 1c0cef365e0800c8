/*
 * Paged comment-list query; the caller sets packageId, pageNum and page after construction.
 */
package com.synoria.intl.appcenter.data.net.request;

import android.content.Context;

public class CommentListRequest extends BaseRequest {
    public String packageId;
    public int pageNum;
    public int page;
    public CommentListRequest(Context context,String source) {
        super(context,source);
    }
}
