package com.synoria.intl.appcenter.ui.detail.item;

import com.synoria.intl.appcenter.block.structitem.BlockItem;

/**
 * A gap between blocks: its height in pixels, colour and tag (null height or colour: the
 * divider's own).
 */
public class DividerData extends BlockItem<Void> {
    /** A gap in the list's background rather than a line. */
    public static final int STYLE_BLANK = 1;

    public Integer height;
    public Integer color;
    public int style;
    public Object tag;

    public DividerData(int height) {
        this.height = height;
    }
}
