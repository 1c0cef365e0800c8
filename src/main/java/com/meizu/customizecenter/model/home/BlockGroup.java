/*
 * Groups BlockInfo entries together with a hasMore flag.
 */
package com.meizu.customizecenter.model.home;

import java.util.ArrayList;
import java.util.List;

public class BlockGroup {

    private List<BlockInfo> blocks;
    private boolean hasMore;

    public BlockGroup() {
        // Starts with an empty list, so getBlocks returns a non-null list until setBlocks replaces
        // it, possibly with null.
        blocks = new ArrayList<>();
    }

    public List<BlockInfo> getBlocks() {
        return blocks;
    }

    public void setBlocks(List<BlockInfo> blocks) {
        this.blocks = blocks;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
