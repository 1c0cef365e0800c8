/*
 * Connects one search-result view to a model that it builds itself. loadResults first shows
 * loading on the view, then asks the model for a page. The model answers through the callbacks
 * below, and each of them forwards to the view.
 */
package com.meizu.customizecenter.modules.searchPage.presenter;

import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.modules.searchPage.model.IOneSearchResultModel;
import com.meizu.customizecenter.modules.searchPage.model.OneSearchResultModel;
import com.meizu.customizecenter.modules.searchPage.view.IOneSearchResultBaseView;

import java.util.List;

public class OneSearchResultPresenter implements IOneSearchResultPresenter {

    private IOneSearchResultModel model;
    private IOneSearchResultBaseView view;

    public OneSearchResultPresenter(IOneSearchResultBaseView oneSearchResultView) {
        this.view = oneSearchResultView;
        // The model receives this presenter as its callback target, so its answers come back
        // through onResultsLoaded and onResultFailed.
        this.model = new OneSearchResultModel(this);
    }

    public void loadResults(String keyword, String searchContentType, boolean isRefresh, int pageId) {
        view.showLoading(isRefresh);
        model.loadResults(keyword, searchContentType, isRefresh, pageId);
    }

    @Override
    public void onResultsLoaded(List<BaseHomeInfo> homeInfoList, boolean isRefresh) {
        view.showResults(homeInfoList, isRefresh);
    }

    @Override
    public void onResultFailed(String url, int errCode, String errMsg, boolean isRefresh) {
        // An error code of zero is shown as an empty result, not as an error. Any other code, for
        // example 500, goes to showError together with the URL and the message.
        if (errCode == 0) {
            view.showEmptyState(isRefresh);
        } else {
            view.showError(url, errCode, errMsg);
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        view.setRefreshing(isLoading);
    }

    public void cancel() {
        model.cancel();
    }
}
