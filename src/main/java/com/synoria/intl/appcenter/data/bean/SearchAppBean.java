/*
 * Holds search result apps with a search flag, a collection id and an isSensitive flag.
 */
package com.synoria.intl.appcenter.data.bean;

import java.util.List;

public class SearchAppBean {

    public List<AppBean> appBeenList;

    public int searchFlag;

    public String collectionId;

    public boolean isSensitive;
}
