/*
 * Presenter and view contract for a refreshing block list. The presenter's doRefresh takes an item
 * count, and the view inserts, removes or swaps BlockItem ranges and reports when the refresh
 * completes.
 */
package com.synoria.intl.appcenter.widget.refreshlayout.contracts;

import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.ui.base.BaseMvpPresenter;
import com.synoria.intl.appcenter.ui.base.BaseMvpView;

import java.util.List;

public interface RefreshRecyclerViewContracts extends BaseMvpPresenter {

    void doRefresh(int count);

    interface View extends BaseMvpView {
        void notifyRangeInsert(List<BlockItem> blocks, int count);

        void notifyRangeRemove(BlockItem startBlock, int count);

        void onRefreshComplete();

        void swapData(RefreshArgs data, List<BlockItem> blocks);
    }
}
