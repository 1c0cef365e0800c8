/*
 * View contract for a search-result screen, adding results, empty-state and loading display to the
 * base view.
 */
package com.meizu.customizecenter.modules.searchPage.view;

import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.modules.base.view.IBaseView;

import java.util.List;

public interface IOneSearchResultBaseView extends IBaseView{
    /**
     * isRefresh is the flag the presenter passed into loadResults, passed through unchanged.
     */
    void showResults(List<BaseHomeInfo> baseHomeInfos, boolean isRefresh);

    void showEmptyState(boolean isRefresh);

    void showLoading(boolean isRefresh);
}
