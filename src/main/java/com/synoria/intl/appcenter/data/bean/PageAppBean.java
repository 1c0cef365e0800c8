/*
 * Holds a page of apps with a flag telling whether a next page exists.
 */
package com.synoria.intl.appcenter.data.bean;

import java.util.List;

public class PageAppBean {
    public List<AppBean> list;
    public boolean nextFlag;
}
