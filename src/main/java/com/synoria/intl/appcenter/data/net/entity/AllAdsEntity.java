/*
 * Holds a list of ad app beans plus an sdkAds flag.
 */
package com.synoria.intl.appcenter.data.net.entity;

import com.synoria.intl.appcenter.data.bean.AdsAppBean;

import java.util.List;

public class AllAdsEntity {
    public List<AdsAppBean> adsList;
    public boolean sdkAds;
}
