/*
 * Fetches the hot search words through ApiClient and hands them to the callback given at
 * construction. When the result is null, the callback gets a new empty list instead, so it always
 * receives a list.
 */
package com.synoria.intl.appcenter.domain.search;

import android.content.Context;

import com.synoria.intl.appcenter.data.net.ApiClient;
import com.synoria.intl.appcenter.data.net.DataListener;
import com.synoria.intl.appcenter.data.net.entity.SearchHotEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the search page's hot words for it; a failed fetch gives none.
 */
public class SearchHotDatasHelper {
    private final Context context;
    private final updateHotDataCallback callback;

    public interface updateHotDataCallback {
        void onHotDataUpdate(List<SearchHotEntity> hotEntryList);
    }

    public SearchHotDatasHelper(Context context, updateHotDataCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void requestHotData() {
        // The last string labels this request in ApiClient, as the tags passed to cancelRequests
        // do.
        ApiClient.getInstance(context).requestSearchHotWords(new DataListener<List<SearchHotEntity>>() {
            @Override
            public void onResult(List<SearchHotEntity> words) {
                // Replacing null with an empty list lets the callback iterate the words without
                // its own null check.
                callback.onHotDataUpdate(words == null ? new ArrayList<SearchHotEntity>() : words);
            }
        }, "HotApps.SearchHotDatasHelper");
    }
}
