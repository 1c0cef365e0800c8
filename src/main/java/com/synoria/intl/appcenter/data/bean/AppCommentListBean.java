/*
 * Holds a page of comments with a total count, a last-page flag and a myComment flag.
 */
package com.synoria.intl.appcenter.data.bean;

import java.util.List;

public class AppCommentListBean {
    public List<AppCommentBean> commentList;
    public int count;
    public boolean last;
    public boolean myComment;
}
