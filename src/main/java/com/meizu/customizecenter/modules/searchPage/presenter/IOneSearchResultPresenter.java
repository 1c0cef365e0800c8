/*
 * Callback contract through which a search-result model reports loading changes, loaded results
 * and failures back to its presenter.
 */
package com.meizu.customizecenter.modules.searchPage.presenter;

import com.meizu.customizecenter.model.home.BaseHomeInfo;

import java.util.List;

public interface IOneSearchResultPresenter {
    void onLoadingChanged(boolean refresh);

    void onResultsLoaded(List<BaseHomeInfo> baseHomeInfos, boolean loadMore);

    void onResultFailed(String url, int errCode, String errMsg, boolean loadMore);
}
