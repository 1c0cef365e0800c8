package com.meizu.customizecenter.modules.searchPage.view;

import android.content.Context;
import android.content.Intent;

import com.meizu.customizecenter.model.associated.AssociatedWord;
import com.meizu.customizecenter.model.label.SearchLabel;
import com.meizu.customizecenter.modules.base.view.IBaseView;

import java.util.List;

/**
 * Search page view. It switches between history with hot labels, associated words and the result
 * pager, and exposes the input text to the presenter.
 */
public interface IOneSearchView extends IBaseView {
    /**
     * 加载成功
     * 
     * @param historyList
     *            搜索历史记录
     * @param hotWordsList
     *            热词列表
     */
    void showSearchResults(List<SearchLabel> historyList, List<SearchLabel> hotWordsList);

    /**
     * 显示联想词
     */
    void showAssociatedWords(List<AssociatedWord> list);

    /**
     * 搜索完成后打开结果布局
     * @param type 搜索词的type
     * @param keyword 搜索词keyword
     */
    void showSearchKeyword(String type, String keyword);

    /**
     * 返回actionbar 输入框的内容
     */
    String setupActionBar();

    Context getContext();

    /**
     * The screen the user came to the search from, for the stats.
     */
    String getEventPath();

    /**
     * True when the search was started to pick a ringtone for another app.
     */
    boolean isOnlyGetRingtoneUri();

    /**
     * Adds the page's own extras to an intent it starts.
     */
    void putIntentExtras(Intent intent);

    /**
     * A load failed; the page offers to try again.
     */
    void showLoadError();
}
