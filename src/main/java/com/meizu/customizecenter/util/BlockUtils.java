/*
 * Takes out of a newly loaded page of block rows each category whose id was already shown or came
 * earlier in the page, then drops rows left empty. Shown ids are gathered into one set before the
 * new rows are walked.
 */
package com.meizu.customizecenter.util;

import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.model.home.BlockInfo;
import com.meizu.customizecenter.model.home.CategoryInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Helpers of block lists.
 */
public class BlockUtils {

    /**
     * Removes from the new rows the categories the shown rows already hold (by id), and the rows
     * left empty, so a page that overlaps the previous one shows nothing twice.
     */
    public static void filterDuplicates(List<BlockInfo> shown, List<BlockInfo> added, String tag) {
        // Only category ids are gathered; items of other types are never dropped.
        Set<Long> ids = new HashSet<Long>();
        for (BlockInfo block : shown) {
            if (block.getData() == null) {
                continue;
            }
            for (Object item : block.getData()) {
                if (item instanceof CategoryInfo) {
                    ids.add(((CategoryInfo) item).getId());
                }
            }
        }
        int removed = 0;
        // The explicit iterator lets a row be removed mid-walk without a
        // ConcurrentModificationException.
        Iterator<BlockInfo> blocks = added.iterator();
        while (blocks.hasNext()) {
            BlockInfo block = blocks.next();
            if (block.getData() == null) {
                continue;
            }
            List<BaseHomeInfo> kept = new ArrayList<BaseHomeInfo>();
            for (Object item : block.getData()) {
                // A failed add catches repeats within the page too: shown ids {1, 2} and a new row
                // [2, 3, 3] leave [3], removed 2.
                if (item instanceof CategoryInfo && !ids.add(((CategoryInfo) item).getId())) {
                    removed++;
                } else {
                    kept.add((BaseHomeInfo) item);
                }
            }
            // A row whose items were all repeats goes rather than showing empty.
            if (kept.isEmpty()) {
                blocks.remove();
            } else {
                block.setData(kept);
            }
        }
        if (removed > 0) {
            Logger.d(tag, "dropped " + removed + " categories shown already");
        }
    }
}
