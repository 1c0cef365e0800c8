package com.meizu.customizecenter.modules.searchPage.model;

import com.meizu.customizecenter.model.label.SearchLabel;

import java.util.List;

/**
 * Data of the search page: the search history kept on the device, the hot labels and the words
 * associated with the input, both from the server. Loaded data and failures go to the presenter
 * through IOneSearchPresenter.
 */
public interface IOneSearchModel {
    /**
     * The searched words, newest first. The list is the model's own: rows the user deletes from it
     * are stored when the page pauses.
     */
    List<SearchLabel> getHistoryLabels();

    /**
     * The hot labels of the last load; empty before one succeeded.
     */
    List<SearchLabel> getHotLabels();

    void loadHotLabels();

    void loadAssociatedWords(String input);

    /**
     * Puts the keyword first in the history and stores it.
     */
    void saveSearchRecord(String type, String keyword);

    void clearHistory();

    void onPause();

    void onDestroy();
}
