package com.synoria.intl.appcenter.ui.base;

import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.data.net.PageParams;

import java.util.List;

/**
 * Loads the pages of an app list about an argument (a category, an app whose similar apps are
 * listed) for a BaseAppListFragment.
 *
 * @param <T> the argument
 */
public interface AppListPresenter<T> {
    /**
     * Loads the page params name; more for a further page, showBar when the list sits under a
     * category bar.
     */
    void load(T argument, PageParams params, boolean more, boolean showBar);

    void destroy();

    interface View {
        /**
         * A page's items (null when it failed to load); needClear for a first page, which
         * replaces what the list shows; hasMore when a further page follows; totalPage the number
         * of pages.
         */
        void showData(List<BlockItem> items, boolean needClear, boolean hasMore, int totalPage);
    }
}
