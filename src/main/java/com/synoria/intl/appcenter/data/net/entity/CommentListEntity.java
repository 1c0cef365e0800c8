/*
 * Converts one page of reviews into an AppCommentListBean, copying count and the last and
 * myComment flags and passing the review list to CommentEntity.entitiesToBeanList.
 */
package com.synoria.intl.appcenter.data.net.entity;

import com.synoria.intl.appcenter.data.bean.AppCommentListBean;

import java.util.List;

public class CommentListEntity {
    public int count;
    public List<CommentEntity> reviewList;
    public boolean last;
    public boolean myComment;

    public static AppCommentListBean entityToBean(CommentListEntity entity) {
        if (entity == null) return null;
        AppCommentListBean bean = new AppCommentListBean();
        bean.count = entity.count;
        bean.last = entity.last;
        bean.myComment = entity.myComment;
        // A null reviewList leaves commentList null.
        bean.commentList = CommentEntity.entitiesToBeanList(entity.reviewList);
        return bean;
    }
}
