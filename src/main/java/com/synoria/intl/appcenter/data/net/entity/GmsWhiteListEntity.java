/*
 * Pairs one AppEntity with a list of strings and converts them into a GmsWhiteListBean; the list
 * is handed over as the same reference, while the AppEntity goes through
 * AppEntity.appEntityToBean.
 */
package com.synoria.intl.appcenter.data.net.entity;

import com.synoria.intl.appcenter.data.bean.GmsWhiteListBean;

import java.util.List;

public class GmsWhiteListEntity {

	private AppEntity googlePackage;

	private List<String> gmsWhiteAppList;

	public AppEntity getGooglePackage() {
		return googlePackage;
	}

	public void setGooglePackage(AppEntity googlePackage) {
		this.googlePackage = googlePackage;
	}

	public List<String> getGmsWhiteAppList() {
		return gmsWhiteAppList;
	}

	public void setGmsWhiteAppList(List<String> gmsWhiteAppList) {
		this.gmsWhiteAppList = gmsWhiteAppList;
	}

	public static GmsWhiteListBean gmsWhiteListEntityToBean(GmsWhiteListEntity gmsWhiteListEntity) {
		GmsWhiteListBean bean = new GmsWhiteListBean();
		bean.gmsWhiteAppList = gmsWhiteListEntity.gmsWhiteAppList;
		// "-1" is passed in the argument slot where ItemEntity passes its collectionPosition.
		bean.gmsAppBean= AppEntity.appEntityToBean(gmsWhiteListEntity.getGooglePackage(), "-1");
		return bean;
	}
}
