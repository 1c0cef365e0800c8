package com.meizu.customizecenter.fragment;

import android.support.annotation.NonNull;

import com.meizu.customizecenter.model.font.FontInfo;
import com.meizu.customizecenter.model.home.BaseHomeInfo;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Fonts the user has collected, fetched page by page from the server and removable in bulk. The
 * font's page can take it out of the collection, so the list is asked for again when the page
 * shows after one was opened.
 */
public class CollectFontFragment extends BaseCloudFontFragment {

    public CollectFontFragment() {
        pageName = "CollectFontFragment";
    }

    @NonNull
    @Override
    protected String getUrlKey() {
        return "FONT_COLLECTION_URL_KEY";
    }

    @Override
    protected String getDeleteUrlKey() {
        return "FONT_COLLECTION_DEL_URL_KEY";
    }

    @Override
    protected LinkedList<BasicNameValuePair> buildRequestParams(List<BaseHomeInfo> infos) {
        List<String> ids = new ArrayList<String>();
        for (BaseHomeInfo info : infos) {
            ids.add(String.valueOf(((FontInfo) info).getId()));
        }
        return buildListParams("font_ids", ids);
    }

    @Override
    protected void onDetailOpened() {
        needsRefresh = true;
    }
}
