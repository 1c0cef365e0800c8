package com.synoria.intl.appcenter.ui.detail.item;

import com.synoria.intl.appcenter.block.structitem.BlockItem;

/**
 * A section's title in a list; with a "more" text, tapping it tells the screen, the tag saying
 * which section it is ("comments_title_block", "recommend_title_block").
 */
public class AppDetailEvent extends BlockItem<Void> {
    public String title;
    public String moreText;
    public String tag;
    public boolean showMore;
    /** The number of entries of the section, as text; may be null. */
    public String count;
    public boolean showDivider = true;
    /** Whether the title changed since it was last shown. */
    public boolean dirty = true;

    public AppDetailEvent(String title) {
        this.title = title;
    }

    public AppDetailEvent(String title, String moreText, String tag) {
        this.title = title;
        this.moreText = moreText;
        this.tag = tag;
        showMore = true;
    }
}
