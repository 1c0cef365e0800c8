/*
 * Holds a collection code and picture URL with the icons of its apps. The icon list starts empty,
 * not null.
 */
package com.synoria.intl.appcenter.data.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CollectionIconBean implements Serializable{
    public String collectionCode;
    public String collectionPicUrl;
    public List<AppIconBean> appInfoList = new ArrayList<AppIconBean>();
}
