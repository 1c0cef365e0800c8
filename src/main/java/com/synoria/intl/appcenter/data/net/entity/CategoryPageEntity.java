/*
 * Holds a page's category list and popular list, and converts both into CategoryPageBean lists
 * through CategoryEntity.categoryEntityToBean.
 */
package com.synoria.intl.appcenter.data.net.entity;

import com.synoria.intl.appcenter.data.bean.CategoryBean;
import com.synoria.intl.appcenter.data.bean.CategoryPageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 不要忘记 添加 无参数的构造
 */

public class CategoryPageEntity {
    public List<CategoryEntity> categroyList;
    public List<CategoryEntity> popularList;

    /*
    * entity to bean
    * */
    public static CategoryPageBean categoryPageEntityToBean(CategoryPageEntity entity) {
        CategoryPageBean bean = new CategoryPageBean();
        bean.categroyList = new ArrayList<CategoryBean>();
        bean.popularList = new ArrayList<CategoryBean>();
        for (CategoryEntity categoryEntity : entity.categroyList) {
            CategoryBean categoryBean = CategoryEntity.categoryEntityToBean(categoryEntity);
            bean.categroyList.add(categoryBean);
        }
        for (CategoryEntity categoryEntity : entity.popularList) {
            CategoryBean categoryBean = CategoryEntity.categoryEntityToBean(categoryEntity);
            bean.popularList.add(categoryBean);
        }
        return bean;
    }

}
