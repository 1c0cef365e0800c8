/*
 * Maps floating sphere records into LevitatedSphereBean objects field by field: name, id, the
 * close-button and sphere image URLs, the start and end time strings, and the redirect id and
 * type. appEntitiesToBeanList feeds each non-null array element to appEntityToBean.
 */
package com.synoria.intl.appcenter.data.net.entity;

import com.synoria.intl.appcenter.data.bean.LevitatedSphereBean;

import java.util.ArrayList;
import java.util.List;

public class LevitatedSphereEntity {

     public String name;//浮球名称
     public int id;//浮球ID
     public String closeImgUrl;//浮球关闭按钮图片地址
     public String sphereImgUrl;//浮球图片地址
     public String startTime;//浮球开始时间
     public String endTime;//浮球结束时间
     public String redirectId;//浮球重定向ID
     public int redirectType;//浮球重定向类型

    /**
     * A null array gives an empty list and null elements are skipped, so the result has no null
     * entries and can be shorter than the input.
     */
    public static List<LevitatedSphereBean> appEntitiesToBeanList(LevitatedSphereEntity[] entities) {
        List<LevitatedSphereBean> beans = new ArrayList<>();
        if(entities == null){
            return beans;
        }

        for (LevitatedSphereEntity entity : entities) {
            if (entity != null) {
                beans.add(appEntityToBean(entity));
            }
        }
        return beans;
    }

    public static LevitatedSphereBean appEntityToBean(LevitatedSphereEntity entity) {
        if (entity == null) return null;
        LevitatedSphereBean bean = new LevitatedSphereBean();
        bean.name = entity.name;
        bean.id = entity.id;
        bean.closeImgUrl = entity.closeImgUrl;
        bean.sphereImgUrl = entity.sphereImgUrl;
        bean.startTime = entity.startTime;
        bean.endTime = entity.endTime;
        bean.redirectId = entity.redirectId;
        bean.redirectType = entity.redirectType;
        return bean;
    }
}
