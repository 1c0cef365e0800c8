/*
 * Renders one comment row in two steps. createView inflates the layout and keeps each child view
 * in a field, and bindView fills those fields from the item's comment. So bindView relies on
 * createView having run on the same instance first.
 */
package com.synoria.intl.appcenter.ui.detail.blocks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meizu.common.widget.MzRatingBar;
import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.block.structlayout.AbsBlockLayout;
import com.synoria.intl.appcenter.data.bean.AppCommentBean;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.ui.detail.item.AppCommentItemData;
import com.synoria.intl.appcenter.widget.CloudImageView;

/**
 * One comment: the writer's avatar and name, the stars, the day and the text; the last one has no
 * line below.
 */
public class CommentItemBlock extends AbsBlockLayout<AppCommentItemData> {
    private CloudImageView avatarView;
    private TextView nameText;
    private TextView dateText;
    private TextView contentText;
    private MzRatingBar ratingBar;
    private View dividerLine;

    public CommentItemBlock(ViewGroup parent) {
        this.parent = parent;
    }

    @Override
    public View createView(Context context, AppCommentItemData item) {
        View itemView = inflate(context, R.layout.item_app_comment, parent, false);
        avatarView = (CloudImageView) itemView.findViewById(R.id.comment_avatar);
        nameText = (TextView) itemView.findViewById(R.id.comment_user);
        dateText = (TextView) itemView.findViewById(R.id.comment_date);
        contentText = (TextView) itemView.findViewById(R.id.comment_content);
        ratingBar = (MzRatingBar) itemView.findViewById(R.id.comment_rating);
        dividerLine = itemView.findViewById(R.id.comment_line);
        return itemView;
    }

    @Override
    public void bindView(Context context, AppCommentItemData item, ViewController controller, int position) {
        AppCommentBean comment = item.comment;
        // The avatar load carries the base class's adapter tag.
        avatarView.setImageUrl(comment.iconUrl, false, getAdapterTag());
        nameText.setText(comment.userName);
        dateText.setText(comment.date);
        contentText.setText(comment.content);
        // The comment's score goes to the stars as is, without scaling.
        ratingBar.setRating(comment.score);
        // Set both ways on every bind, so a view bound again for a different comment never keeps a
        // stale divider state.
        dividerLine.setVisibility(item.isLast ? View.GONE : View.VISIBLE);
    }
}
