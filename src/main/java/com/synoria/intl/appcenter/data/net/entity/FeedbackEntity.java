/*
 * Copies the server's feedback id into a FeedBackBean; a null entity gives null.
 */
package com.synoria.intl.appcenter.data.net.entity;

import com.synoria.intl.appcenter.data.bean.FeedBackBean;

/**
 * 应用反馈
 */
public class FeedbackEntity {

	public int feedBackId;

	public static FeedBackBean entityToBean(FeedbackEntity entity) {
		if (entity == null) return null;
		FeedBackBean bean = new FeedBackBean();
		bean.feedBackId = entity.feedBackId;
		return bean;
	}
}
