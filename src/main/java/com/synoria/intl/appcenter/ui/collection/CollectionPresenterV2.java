package com.synoria.intl.appcenter.ui.collection;

import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.ui.base.BaseMvpView;

import java.util.List;

/**
 * Loads the pages of the new apps, the popular apps or the collections for a CollectionFragment.
 */
public interface CollectionPresenterV2 {
    void cancelRequests();

    interface View extends BaseMvpView {
        /**
         * A page's items (null when it failed); pull for a further page; isLastPage when none
         * follows.
         */
        void showPage(List<BlockItem> items, boolean pull, boolean isLastPage);
    }
}
