package com.synoria.intl.appcenter.ui.main;

import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.data.bean.LevitatedSphereBean;
import com.synoria.intl.appcenter.ui.base.BaseMvpView;

import java.util.List;

/**
 * The home's pages of blocks.
 */
public interface HomePresenter {

    void cancelRequests();

    /** The home screen. */
    interface View extends BaseMvpView {
        /**
         * Shows the items: added after those shown (a further page) or in their place; isLastPage
         * when no page follows. A failed silent refresh hands null.
         */
        void showItems(List<BlockItem> items, boolean isLoadMore, boolean isLastPage);

        void showLevitatedSpheres(List<LevitatedSphereBean> spheres);
    }
}
