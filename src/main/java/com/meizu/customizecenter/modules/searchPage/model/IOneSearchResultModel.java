package com.meizu.customizecenter.modules.searchPage.model;

/**
 * Loads one page of search results of one module ("themes", "fonts", "ringtones" or
 * "wallpapers") and reports it through IOneSearchResultPresenter.
 */
public interface IOneSearchResultModel {
    /**
     * @param isRefresh true for the first page of a search, false for a following page
     * @param pageId    the page, from 0
     */
    void loadResults(String keyword, String searchContentType, boolean isRefresh, int pageId);

    /**
     * Drops the request on its way; nothing is reported for it.
     */
    void cancel();
}
