/*
 * Copies the featured-upload and comment switches into a SwitchControlBean; the entity must not be
 * null, because its fields are read directly.
 */
package com.synoria.intl.appcenter.data.net.entity;

import com.synoria.intl.appcenter.data.bean.SwitchControlBean;

/**
 * 后台开关控制实体类
 * 如果是true，打开按钮；反之关闭
 */
public class SwitchControlEntity {

    /**
     * 应用精选模块上传
     */
    public boolean featuredUploadOnOff;

    /**
     * 评论开关
     */
    public boolean commentOnOff;

    public static SwitchControlBean switchControlEntityToBean(SwitchControlEntity entity) {
        SwitchControlBean bean = new SwitchControlBean();
        bean.featuredUploadOnOff = entity.featuredUploadOnOff;
        bean.commentOnOff = entity.commentOnOff;
        return bean;
    }
}
