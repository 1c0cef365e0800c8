/*
 * Converts a search response into a SearchAppBean: the sensitive-word flag read from the key
 * sensiticeWords, the search flag, the collection id, and the app array, which goes through
 * AppEntity.appEntitiesToBeanList.
 */
package com.synoria.intl.appcenter.data.net.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.synoria.intl.appcenter.data.bean.SearchAppBean;

public class SearchAppEntity {

    @JSONField(name = "sensiticeWords")
    public boolean isSensitive;
    public int searchFlag;
    @JSONField(name = "searchInfoList")
    public AppEntity[] appBeenList;
    public String collectionId;

    public static SearchAppBean searchAppEntityToBeans(SearchAppEntity entity) {
        SearchAppBean bean = new SearchAppBean();
        bean.isSensitive = entity.isSensitive;
        bean.searchFlag = entity.searchFlag;
        bean.collectionId = entity.collectionId;
        bean.appBeenList = AppEntity.appEntitiesToBeanList(entity.appBeenList);
        return bean;
    }
}
