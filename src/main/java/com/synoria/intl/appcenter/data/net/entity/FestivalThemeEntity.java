/*
 * Maps festival theme records (code, name, resource URL and MD5, and start and end time strings)
 * into FestivalThemeBean objects, renaming code, name, resourceUrl and resourceMd5 to themeCode,
 * themeName, url and fileMd5.
 */
package com.synoria.intl.appcenter.data.net.entity;

import com.synoria.intl.appcenter.data.bean.FestivalThemeBean;

import java.util.ArrayList;
import java.util.List;

public class FestivalThemeEntity {

	public String code;//节日的主题code
	public String name;//主题名称
	public String resourceUrl;//主题对应资源文件下载地址
	public String resourceMd5;//主题包md5值
	public String startTime;//主题开始时间
	public String endTime;//主题结束时间

	/**
	 * A null array yields an empty list and null elements are dropped, so callers never see null
	 * entries, unlike the comment and dye-code converters.
	 */
	public static List<FestivalThemeBean> appEntitiesToBeanList(FestivalThemeEntity[] entities) {
		List<FestivalThemeBean> beans = new ArrayList<>();
		if(entities == null){
			return beans;
		}
		
		for (FestivalThemeEntity entity : entities) {
			if (entity != null) {
				beans.add(appEntityToBean(entity));
			}
		}
		return beans;
	}
	
	public static FestivalThemeBean appEntityToBean(FestivalThemeEntity entity) {
		if (entity == null) return null;
		FestivalThemeBean bean = new FestivalThemeBean();
		bean.themeCode = entity.code;
		bean.themeName = entity.name;
		bean.url = entity.resourceUrl;
		bean.fileMd5 = entity.resourceMd5;
		bean.startTime = entity.startTime;
		bean.endTime = entity.endTime;
		return bean;
	}
}
