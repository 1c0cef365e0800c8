/*
 * Holds the eleven values of one comment, all set by a single constructor call; the class has only
 * getters, so nothing in it changes a field after construction.
 */
package com.meizu.customizecenter.model.theme;

/**
 * One user comment on a theme or font, with the publisher's reply if there is one. Times are
 * already formatted for display.
 */
public class CommentInfo {

    private String createTime;
    /**
     * Kept as the int passed in; no range is checked here, so the star count shown is whatever the
     * caller supplied.
     */
    private int star;
    private String comment;
    private int versionCode;
    private String versionName;
    private String replyComment;
    private String replyTime;
    private String replyUserName;
    private String userName;
    private String userIcon;
    private boolean donated;

    /**
     * Arguments must follow the order of the fields above; several neighbouring parameters are
     * Strings, so swapping two of them (for example userName and userIcon) still compiles and
     * silently puts the wrong text in the wrong place.
     */
    public CommentInfo(String createTime, int star, String comment, int versionCode,
                       String versionName, String replyComment, String replyTime,
                       String replyUserName, String userName, String userIcon, boolean donated) {
        this.createTime = createTime;
        this.star = star;
        this.comment = comment;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.replyComment = replyComment;
        this.replyTime = replyTime;
        this.replyUserName = replyUserName;
        this.userName = userName;
        this.userIcon = userIcon;
        this.donated = donated;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getStar() {
        return star;
    }

    public String getComment() {
        return comment;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getReplyComment() {
        return replyComment;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public String getUserName() {
        return userName;
    }
}
