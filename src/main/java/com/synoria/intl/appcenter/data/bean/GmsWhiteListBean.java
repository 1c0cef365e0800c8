/*
 * Pairs a list of allowed package names with one AppBean.
 */
package com.synoria.intl.appcenter.data.bean;

import java.util.List;

public class GmsWhiteListBean {
    public List<String> gmsWhiteAppList;
    public AppBean gmsAppBean;
}
