/*
 * Assigns consecutive statistics positions to the items of a newly loaded batch of home blocks,
 * continuing after the positions that countPositions finds in the earlier blocks. Both methods
 * follow the same counting rules and must stay in step: a block without data takes one position,
 * each item of a normal block takes one, title-type blocks take none, and a banner with more than
 * one item takes its item count minus two, because its first and last items reuse inner positions.
 */
package com.meizu.customizecenter.util;

import com.meizu.customizecenter.model.home.BlockInfo;
import com.meizu.customizecenter.model.stats.PageStats;

import java.util.List;

public class BlockPositions {

    public static void assignPositions(List<BlockInfo> allBlocks, List<BlockInfo> blocks, String pageName) {
        if (blocks == null || blocks.size() == 0) {
            return;
        }

        int startPosition = countPositions(allBlocks);

        for (int i = 0; i < blocks.size(); i++) {
            BlockInfo block = blocks.get(i);
            block.setPageName(pageName);
            if (block.getData() != null && block.getData().size() != 0) {
                for (int j = 0; j < block.getData().size(); j++) {
                    if (block.getData().get(j) instanceof PageStats) {
                        PageStats pageStats = (PageStats) block.getData().get(j);
                        pageStats.setPageName(pageName);
                        pageStats.setRecomVer(block.getRecomVer());

                        if (block.getType().equalsIgnoreCase(IntentKeys.BlockType.BANNER.getValue()) && block.getData().size() > 1) {
                            // Example with five banner items and start S: j=0 gets S+2; j=1, 2, 3
                            // get S, S+1, S+2 and move the counter to S+3; j=4 then gets S+3-3 =
                            // S, so the first item mirrors the second-to-last and the last mirrors
                            // the second.
                            if (block.getData().size() - 1 == j || j == 0) { // 横幅广告要特殊处理
                                int position = 0;
                                if (j == 0) {
                                    position = block.getData().size() - 3;
                                } else {
                                    position = 2 - block.getData().size();
                                }
                                pageStats.setUxipPosition(startPosition + position);
                                continue;
                            }
                        }

                        // Title blocks still get the page name and recomVer set above, but they
                        // get no position and the counter does not advance.
                        if (isTitleBlock(block)) { // 标题类广告不用统计
                            continue;
                        }

                        pageStats.setUxipPosition(startPosition);
                        startPosition++;
                    }

                }
            } else {
                block.setUxipPosition(startPosition);
                startPosition++;
            }

        }

    }

    public static int countPositions(List<BlockInfo> allBlocks) {
        if (allBlocks == null || allBlocks.isEmpty()) {
            return 0;
        }

        int res = 0;
        for (int i = 0; i < allBlocks.size(); i++) {
            if (allBlocks.get(i).getData() == null || allBlocks.get(i).getData().size() == 0) {
                res = res + 1;
            } else {
                if (IntentKeys.BlockType.BANNER.getValue().equalsIgnoreCase(allBlocks.get(i).getType())
                        && allBlocks.get(i).getData().size() > 1) { // 横幅广告是首尾
                    res = res + allBlocks.get(i).getData().size() - 2;
                    continue;
                }

                if (isTitleBlock(allBlocks.get(i))) { // 标题类广告不用统计
                    continue;
                }

                res = res + allBlocks.get(i).getData().size();
            }
        }

        return res;
    }

    private static boolean isTitleBlock(BlockInfo blockInfo) {
        return IntentKeys.BlockCategory.SPECIAL.getValue().equalsIgnoreCase(blockInfo.getType())
                || IntentKeys.BlockType.CONFIG_TITLE.getValue().equalsIgnoreCase(blockInfo.getType())
                || IntentKeys.BlockType.TITLE.getValue().equalsIgnoreCase(blockInfo.getType());
    }
}
