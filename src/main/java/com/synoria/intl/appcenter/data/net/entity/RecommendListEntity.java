/*
 * Converts a recommendation response into a RecommendListBean, copying count and last.
 */
package com.synoria.intl.appcenter.data.net.entity;

import com.synoria.intl.appcenter.data.bean.RecommendListBean;

import java.util.List;

public class RecommendListEntity {
    public String bizId;
    public int count;
    public boolean last;
    public String scnrType;
    public List<AppEntity> recommendList;
    public String algoVer;

    public static RecommendListBean entityToBean(RecommendListEntity entity) {
        if (entity == null) return null;
        RecommendListBean bean = new RecommendListBean();
        bean.count = entity.count;
        bean.last = entity.last;
        // The whole entity is passed rather than recommendList alone; bizId, scnrType and algoVer
        // are not copied in this method.
        bean.recommendList = AppEntity.recommendEntitiesToBeanList(entity);
        return bean;
    }
}
