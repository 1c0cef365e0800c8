package com.synoria.intl.appcenter.domain.search;

import com.synoria.intl.appcenter.block.structitem.BlockItem;

import java.util.List;

/**
 * The search screen's side of a search.
 */
public interface AppSearchPresenter {

    interface View {
        /**
         * The apps found, each an item of the results list; isSensitive when the keyword is one
         * the store does not search for openly, noResult when nothing was found.
         */
        void showResults(List<BlockItem> items, boolean isSensitive, boolean noResult);
    }
}
