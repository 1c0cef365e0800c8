/*
 * Holds the block type, starting BlockItem and item count for a refresh, all set once in the
 * constructor and only read through getters. The contract's View receives it in swapData.
 */
package com.synoria.intl.appcenter.widget.refreshlayout.contracts;

import com.synoria.intl.appcenter.block.structitem.BlockItem;

public class RefreshArgs {
    private int blockType;
    private BlockItem startBlock;
    private int count;

    public RefreshArgs(int blockType, BlockItem startBlock, int count) {
        this.blockType = blockType;
        this.startBlock = startBlock;
        this.count = count;
    }

    public int getBlockType() {
        return blockType;
    }

    public BlockItem getStartBlockItem() {
        return startBlock;
    }

    public int getCount() {
        return count;
    }
}
