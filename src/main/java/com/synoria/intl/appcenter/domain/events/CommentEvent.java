/*
 * Event object carrying one comment bean to subscribers through the event bus.
 */
package com.synoria.intl.appcenter.domain.events;

import com.synoria.intl.appcenter.data.bean.AppCommentBean;

public class CommentEvent {
    public AppCommentBean comment;

    public CommentEvent(AppCommentBean comment) {
        this.comment = comment;
    }
}
