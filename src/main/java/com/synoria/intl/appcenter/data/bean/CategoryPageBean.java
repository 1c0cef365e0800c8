/*
 * Holds a category page's two lists, the category list and the popular list. toString prints both
 * lists through their own toString.
 */
package com.synoria.intl.appcenter.data.bean;

import java.io.Serializable;
import java.util.List;

public class CategoryPageBean implements Serializable, Cloneable {
    //应用分类
    public List<CategoryBean> categroyList;
    //热门应用
    public List<CategoryBean> popularList;


    @Override
    public String toString() {
        return "CategoryPageBean{" +
                "categroyList=" + categroyList +
                ", popularList=" + popularList +
                '}';
    }
}
