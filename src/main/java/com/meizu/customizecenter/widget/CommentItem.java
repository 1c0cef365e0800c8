/*
 * Inflates the comment row's layout into itself once and keeps references to its views, then fills
 * them for each comment in bindComment. Each bind sets the visibility of the version line and of
 * the reply block in both branches. A row reused for another comment therefore never keeps what
 * the earlier comment showed.
 */
package com.meizu.customizecenter.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.common.widget.MzRatingBar;
import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.model.theme.CommentInfo;

/**
 * One row of a comment list: the user's name, stars and time, the comment, the version it was
 * written for when that is not the version on show, and the publisher's reply when there is one.
 */
public class CommentItem extends LinearLayout {

    private TextView userNameView;
    private MzRatingBar ratingBar;
    private TextView timeView;
    private TextView contentView;
    private TextView versionView;
    private View replyLayout;
    private TextView replyNameView;
    private TextView replyContentView;
    private TextView replyTimeView;

    public CommentItem(Context context) {
        this(context, null);
    }

    /**
     * The inflated layout is attached to this vertical LinearLayout, so the lookups below find the
     * views inside it; the one-argument constructor comes here with null attributes.
     */
    public CommentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(AppResources.LayoutIds.comment_item, this, true);
        userNameView = (TextView) findViewById(AppResources.ViewIds.comment_user_name);
        ratingBar = (MzRatingBar) findViewById(AppResources.ViewIds.comment_rating);
        timeView = (TextView) findViewById(AppResources.ViewIds.comment_time);
        contentView = (TextView) findViewById(AppResources.ViewIds.comment_content);
        versionView = (TextView) findViewById(AppResources.ViewIds.comment_version);
        replyLayout = findViewById(AppResources.ViewIds.comment_reply_layout);
        replyNameView = (TextView) findViewById(AppResources.ViewIds.comment_reply_name);
        replyContentView = (TextView) findViewById(AppResources.ViewIds.comment_reply_content);
        replyTimeView = (TextView) findViewById(AppResources.ViewIds.comment_reply_time);
    }

    /**
     * Shows the comment. versionCode is the version of the item on show: a comment written for
     * another version carries that version's name.
     */
    public void bindComment(int versionCode, CommentInfo comment) {
        userNameView.setText(comment.getUserName());
        ratingBar.setProgress(comment.getStar());
        timeView.setText(comment.getCreateTime());
        contentView.setText(comment.getComment());
        // The version line needs both a different version code and a non-empty version name: with
        // version 12 on show, a comment for 11 named 1.1 shows the line, while one for 12, or one
        // for 11 without a name, hides it.
        if (comment.getVersionCode() != versionCode && !TextUtils.isEmpty(comment.getVersionName())) {
            versionView.setText(getContext().getString(AppResources.StringIds.comment_version_name,
                    comment.getVersionName()));
            versionView.setVisibility(VISIBLE);
        } else {
            versionView.setVisibility(GONE);
        }
        // Only the reply text decides whether the block shows; the reply name and time are filled
        // only when it shows and are not checked for emptiness.
        if (TextUtils.isEmpty(comment.getReplyComment())) {
            replyLayout.setVisibility(GONE);
        } else {
            replyLayout.setVisibility(VISIBLE);
            replyNameView.setText(getContext().getString(AppResources.StringIds.comment_reply_from,
                    comment.getReplyUserName()));
            replyContentView.setText(comment.getReplyComment());
            replyTimeView.setText(comment.getReplyTime());
        }
    }
}
