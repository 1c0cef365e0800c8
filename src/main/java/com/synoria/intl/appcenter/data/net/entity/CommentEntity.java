/*
 * Turns server review records into AppCommentBean objects: entitiesToBeanList hands each list
 * element to entityToBean, which copies content, score, nickname and portrait and formats
 * createTime with the dd/MM/yyyy pattern.
 */
package com.synoria.intl.appcenter.data.net.entity;

import com.synoria.intl.appcenter.data.bean.AppCommentBean;
import com.synoria.intl.appcenter.util.FileSizeFormatter;

import java.util.ArrayList;
import java.util.List;

public class CommentEntity {
    public long uid;
    public String portrait;
    public String nickname;
    public long createTime;
    public int score;
    public String content;

    /**
     * A null list returns null rather than an empty list, and a null element becomes a null entry,
     * so output positions match the input.
     */
    public static List<AppCommentBean> entitiesToBeanList(List<CommentEntity> entities) {
        if (entities == null) return null;
        List<AppCommentBean> beans = new ArrayList<>();
        for (CommentEntity entity : entities) {
            beans.add(entityToBean(entity));
        }
        return beans;
    }

    public static AppCommentBean entityToBean(CommentEntity entity) {
        if (entity == null) return null;
        AppCommentBean bean = new AppCommentBean();
        bean.content = entity.content;
        bean.date = FileSizeFormatter.formatDate(entity.createTime, "dd/MM/yyyy");
        bean.score = entity.score;
        bean.userName = entity.nickname;
        bean.iconUrl = entity.portrait;
        return bean;
    }
}
