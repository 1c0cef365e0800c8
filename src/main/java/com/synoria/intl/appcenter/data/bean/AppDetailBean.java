/*
 * Extends AppBean with detail-page data: developer, update time, permission count and list,
 * category fields, source name, recommendation values and a status.
 */
package com.synoria.intl.appcenter.data.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class AppDetailBean extends AppBean {
    @Expose
    public String developer;

    @Expose
    public String updateTime;

    @Expose
    public int permissionsNum;


    @Expose
    public String appCategoryId;

    /**
     * Neither the permission list nor the category list carries Expose, so a Gson instance that
     * requires Expose skips them both.
     */
    public List<AppPermissonBean> permissonList;

    @Expose
    public String categoryIcon;

    @Expose
    public String sourceName;

    @Expose
    public int recomendOver;

    public boolean recommendFlag;

    public ArrayList<CategoryBean> categoryList;

    public int status;
}
