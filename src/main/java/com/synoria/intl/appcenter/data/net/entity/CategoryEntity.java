/*
 * Holds one category's title, icon and code, and converts single entities or lists into
 * CategoryBean objects; the list converter delegates each element to the single converter.
 */
package com.synoria.intl.appcenter.data.net.entity;

import com.synoria.intl.appcenter.data.bean.CategoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 不要忘记 添加 无参数的构造
 */

public class CategoryEntity {
    public String categoryTitle;
    public String categoryIcon;
    public String categoryCode;

    /*
    * entity to bean
    * */
    public static CategoryBean categoryEntityToBean(CategoryEntity entity){
        CategoryBean bean = new CategoryBean();
        bean.categoryCode = entity.categoryCode;
        bean.categoryTitle = entity.categoryTitle;
        bean.categoryIcon = entity.categoryIcon;
        return bean;
    }
    /**
     * Returns an ArrayList in input order, empty for a null list; a null element inside the list
     * still reaches categoryEntityToBean and fails there.
     */
    public static List<CategoryBean> categoryEntityListToBeanList(List<CategoryEntity> list){
        List<CategoryBean> beanlist = new ArrayList<CategoryBean>();
        if(list!=null){
            for (int i= 0;i<list.size();i++){
                beanlist.add(categoryEntityToBean(list.get(i)));
            }
        }
        return beanlist;

    }

}
