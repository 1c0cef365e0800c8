package com.meizu.customizecenter.modules.searchPage.presenter;

import com.meizu.customizecenter.model.associated.AssociatedWord;
import com.meizu.customizecenter.model.label.SearchLabel;

import java.util.List;

/**
 * Callbacks through which the search model reports loaded data and failures, plus access to the
 * current input text. The presenter implements it and hands itself to the model.
 */
public interface IOneSearchPresenter {
    /**
     * 请求联想词成功
     * @param list 联想词列表
     */
    void onAssociatedWordsLoaded(List<AssociatedWord> list);
    
    /**
     * 请求热门搜索成功
     * @param list 热门搜索
     */
    void onSearchLabelsLoaded(List<SearchLabel> list);

    /**
     * 请求联想词失败
     * @param type 请求联想词type
     * @param code 返回的错误码
     * @param strError 错误信息
     */
    void onAssociatedWordsError(String type, int code, String strError);
    
    /**
     * 请求热门搜索与搜索历史失败
     *  @param type 请求热门搜索与搜索历史 type
     *  @param code 返回的错误码
     *  @param strError 错误信息
     */
    void onSearchLabelsError(String type, int code, String strError);
    
    /**
     * 返回Action bar 输入框内容
     */
    String getSearchText();
}
