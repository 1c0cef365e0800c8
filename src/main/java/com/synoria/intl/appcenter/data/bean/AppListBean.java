/*
 * Holds a page of apps with a flag telling whether it is the last one.
 */
package com.synoria.intl.appcenter.data.bean;

import java.util.List;

public class AppListBean {
    public List<AppBean> appList;
    public boolean last;
}
