/*
 * Holds recommended apps with a last-page flag and a count.
 */
package com.synoria.intl.appcenter.data.bean;

import java.util.List;

public class RecommendListBean {
    public List<AppBean> recommendList;
    public boolean last;
    public int count;
};
