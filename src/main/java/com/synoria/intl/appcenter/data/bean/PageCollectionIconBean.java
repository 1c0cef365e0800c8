/*
 * Holds a page of collection icon entries with a next-page flag.
 */
package com.synoria.intl.appcenter.data.bean;

import java.util.List;

public class PageCollectionIconBean {
    public List<CollectionIconBean> list;
    public boolean nextFlag;
}
