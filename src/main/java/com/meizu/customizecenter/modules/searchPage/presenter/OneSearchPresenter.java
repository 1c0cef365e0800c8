/*
 * Mediates between the search page view and its model, and records in mState which screen is up: 0
 * for history and hot labels, 1 for associated words while typing, 2 after a search is submitted.
 * Typing goes through search, which either falls back to loadSearchHistory or asks the model for
 * associated words. The model, built with this presenter, answers through the IOneSearchPresenter
 * callbacks, which pass results or a load error on to the view. A submit saves the record,
 * switches the view to results and logs a click event. Hot labels instead open the rank page, with
 * a search id shared between intent and log.
 */
package com.meizu.customizecenter.modules.searchPage.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.RankMoreActivity;
import com.meizu.customizecenter.model.associated.AssociatedWord;
import com.meizu.customizecenter.model.label.SearchLabel;
import com.meizu.customizecenter.modules.searchPage.model.IOneSearchModel;
import com.meizu.customizecenter.modules.searchPage.model.OneSearchModel;
import com.meizu.customizecenter.modules.searchPage.view.IOneSearchView;
import com.meizu.customizecenter.util.DebugUtil;
import com.meizu.customizecenter.util.ModuleConstants;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class OneSearchPresenter implements IOneSearchPresenter {
    private IOneSearchView mView;
    private IOneSearchModel mModel;
    /**
     * Read only by isShowingHistory; any value but 0 makes the activity's back key return to the
     * history page instead of closing it.
     */
    protected int mState = 0;
    public OneSearchPresenter(IOneSearchView oneSearchView) {
        mView = oneSearchView;
        mModel = new OneSearchModel(this);
    }

    public void loadSearchHistory() {
        mState = 0;
        // When the model already holds hot labels, history and hot labels are shown at once;
        // otherwise the loading layer stays up until the model answers through
        // onSearchLabelsLoaded or onSearchLabelsError.
        List<SearchLabel> historyList = mModel.getHotLabels();
        if (historyList != null && historyList.size() > 0) {
            mView.showSearchResults(mModel.getHistoryLabels(), historyList);
        } else {
            mView.showLoading();
            mModel.loadHotLabels();
        }
    }

    public void search(String input) {
        mState = 1;
        // The state is set to 1 first, but empty input goes through loadSearchHistory, which
        // resets it to 0, so clearing the box counts as being back on the history page.
        if (TextUtils.isEmpty(input)) {
            loadSearchHistory();
        } else {
            mView.showLoading();
            mModel.loadAssociatedWords(input);
        }
    }

    public void onSearchSubmitted(String type, String keyword, HashMap<String, String> params) {  
        mState = 2;
        // DebugUtil checks the keyword first; then the record is saved, the view switches to
        // results, and the caller's params are logged under the same event name that
        // trackLabelClick uses.
        DebugUtil.checkSecretCode(keyword, mView.getContext());
        saveSearchRecord(type, keyword);
        mView.showSearchKeyword(type, keyword);
        CustomizeCenterApplication.getCacheHelper().onEvent("click_one_search_page", mView.getEventPath(), params);
    }

    @Override
    public void onAssociatedWordsLoaded(List<AssociatedWord> list) {
        mView.showAssociatedWords(list);
    }

    @Override
    public void onSearchLabelsLoaded(List<SearchLabel> getSearchDataList) {
        mView.showSearchResults(mModel.getHistoryLabels(), getSearchDataList);
    }

    @Override
    public void onAssociatedWordsError(String type, int code, String strError) {
        mView.showLoadError();
    }

    @Override
    public void onSearchLabelsError(String type, int code, String strError) {
        mView.showLoadError();
    }

    /** 
    * @desc 热门标签跳转到榜单
    * @param searchLable 热门标签 item
    */
    public void openRankMore(SearchLabel searchLable) {
        // One id goes both into the intent extras and into the tracked event, so the rank page and
        // the click log carry the same search_id.
        String searchId = UUID.randomUUID().toString();
        Intent mIntent = new Intent(mView.getContext(), RankMoreActivity.class);
        // rankTypeOf yields null for a type outside the four it knows, and that null is put as the
        // extra.
        mIntent.putExtra("rank_type", rankTypeOf(searchLable));
        mIntent.putExtra("title", searchLable.getName());
        mIntent.putExtra("url", searchLable.getUrl());
        mIntent.putExtra("need_create_search_menu", false);
        mIntent.putExtra("only_get_ringtone_uri", mView.isOnlyGetRingtoneUri());
        putSearchExtras(searchLable, searchId, mIntent);
        // The view adds its extras last, so any key it shares with the ones above replaces them.
        mView.putIntentExtras(mIntent);

        mView.getContext().startActivity(mIntent);
        trackLabelClick(searchLable, searchId);
    }

    private void putSearchExtras(SearchLabel searchLable, String searchId, Intent mIntent) {
        mIntent.putExtra("event_path", mView.getEventPath());
        mIntent.putExtra("search_action", ModuleConstants.SearchAction.CLICK_HOT_LABEL.getValue());
        mIntent.putExtra("search_id", searchId);
        mIntent.putExtra("search_label_id", String.valueOf(searchLable.getId()));
        mIntent.putExtra("search_content", searchLable.getName());
        mIntent.putExtra("search_content_type", searchLable.getType());
    }

    /**
     * @desc 根据搜索词的type 获取对应榜单的 type
     * @param searchLable 热门标签 item
     */
    private String rankTypeOf(SearchLabel searchLable) {
        // Maps label type to rank type: for example "wallpapers" gives PAP_RANK's value, while an
        // unknown or null type leaves rankType null.
        String rankType = null;
        if ("themes".equals(searchLable.getType())) {
            rankType = ModuleConstants.RankType.THEME_RANK.getValue();
        } else if ("wallpapers".equals(searchLable.getType())) {
            rankType = ModuleConstants.RankType.PAP_RANK.getValue();
        } else if ("ringtones".equals(searchLable.getType())) {
            rankType = ModuleConstants.RankType.RING_RANK.getValue();
        } else if ("fonts".equals(searchLable.getType())) {
            rankType = ModuleConstants.RankType.FONT_RANK.getValue();
        }
        return rankType;
    }

    @Override
    public String getSearchText() {
        // The view's setupActionBar() returns the trimmed box text, or null while the box is not
        // built.
        return mView.setupActionBar();
    }

    public void onPause() {
        mModel.onPause();
    }

    private void saveSearchRecord(String type, String keyword) {
        mModel.saveSearchRecord(type, keyword);
    }

    // 清除历史记录
    public void clearHistory() {
        mModel.clearHistory();
    }

    public boolean isShowingHistory() {
        return mState == 0;
    }
    
    /**
     * Each call draws a new random search_id, so every submitted search gets its own id.
     */
    public HashMap<String, String> buildSearchParams(String type, String keyword, String action) {
        HashMap<String, String> params = new HashMap<>();
        params.put("search_id", UUID.randomUUID().toString());
        params.put("search_action", action);
        params.put("search_content", keyword);
        params.put("search_content_type", type);
        return params;
    }

    public void onDestroy() {
        mModel.onDestroy();
    }

    /**
     * Takes the caller's searchId rather than a fresh one, matching the search_id extra
     * openRankMore put on the intent.
     */
    public void trackLabelClick(SearchLabel searchLable, String searchId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("search_id", searchId);
        params.put("search_action", ModuleConstants.SearchAction.CLICK_HOT_LABEL.getValue());
        params.put("search_label_id", String.valueOf(searchLable.getId()));
        params.put("search_content", searchLable.getName());
        params.put("search_content_type", searchLable.getType());
        CustomizeCenterApplication.getCacheHelper().onEvent("click_one_search_page", mView.getEventPath(), params);
    }
}
