/*
 * Keyword search request; the constructor copies the keyword and paging arguments and sets
 * suggestWord only when type equals "predication" exactly.
 */
package com.synoria.intl.appcenter.data.net.request;

import android.content.Context;

public class SearchRequest extends BaseRequest {
    public int page;

    public boolean suggestWord;

    public int limit;

    public String keyword;

    /**
     * Hides BaseRequest.systemLanguage, so the constructor's argument lands in this field while
     * the inherited one keeps the default locale language.
     */
    public String systemLanguage;

    public SearchRequest(Context context, String type,String keyword, int page, int limit, String systemLanguage, String source) {
        super(context,source);
        this.keyword = keyword;
        this.page = page;
        this.limit = limit;
        this.systemLanguage = systemLanguage;
        if("predication".equals(type)) {
            suggestWord = true;
        }
    }
}
