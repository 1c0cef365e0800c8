/*
 * Holds one user comment: score, author name, text, date, avatar URL and a maxline flag.
 */
package com.synoria.intl.appcenter.data.bean;

public class AppCommentBean {
    public float score;
    public String userName;
    public String content;
    public String date;
    public String iconUrl;
    public boolean maxline;
}
