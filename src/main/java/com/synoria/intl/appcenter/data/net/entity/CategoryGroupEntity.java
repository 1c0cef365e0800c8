/*
 * Pairs a type number with a category list, and converts groups, alone or as a list or array, into
 * CategoryGroupBean objects, reusing CategoryEntity.categoryEntityToBean for each inner category.
 */
package com.synoria.intl.appcenter.data.net.entity;

import com.synoria.intl.appcenter.data.bean.CategoryBean;
import com.synoria.intl.appcenter.data.bean.CategoryGroupBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 不要忘记 添加 无参数的构造
 */

public class CategoryGroupEntity {
    public int type;
    public List<CategoryEntity> categoryList;

    /*
    * entity to bean
    * */
    public static CategoryGroupBean categoryGroupEntityToBean(CategoryGroupEntity entity) {
        CategoryGroupBean bean = new CategoryGroupBean();
        bean.type = entity.type;
        bean.categoryList = new ArrayList<CategoryBean>();
        for (CategoryEntity categoryEntity : entity.categoryList) {
            CategoryBean categoryBean = CategoryEntity.categoryEntityToBean(categoryEntity);
            bean.categoryList.add(categoryBean);
        }
        return bean;
    }

    /**
     * Unlike CategoryEntity's list converter, a null argument throws NullPointerException instead
     * of giving an empty list; output order and length match the input.
     */
    public static List<CategoryGroupBean> categoryGroupEntityListToBeanList(List<CategoryGroupEntity> entities) {
        List<CategoryGroupBean> list = new ArrayList<CategoryGroupBean>();
        for (int index = 0; index < entities.size(); index++) {
            list.add(categoryGroupEntityToBean(entities.get(index)));
        }
        return list;
    }
    /**
     * Array twin of the list overload, following the same rules.
     */
    public static List<CategoryGroupBean> categoryGroupEntityListToBeanList(CategoryGroupEntity[] entities) {
        List<CategoryGroupBean> list = new ArrayList<CategoryGroupBean>();
        for (int index = 0; index < entities.length; index++) {
            list.add(categoryGroupEntityToBean(entities[index]));
        }
        return list;
    }
}
