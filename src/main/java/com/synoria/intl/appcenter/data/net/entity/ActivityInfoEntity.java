/*
 * Holds one activity's settings as received from the network and maps them to an ActivityInfoBean
 * for display, renaming the color fields on the way.
 */
package com.synoria.intl.appcenter.data.net.entity;

import com.synoria.intl.appcenter.data.bean.ActivityInfoBean;

public class ActivityInfoEntity {
	public int activityId;
	public String activityName;
	public String activityLanguage;
	public String activityStartTime;
	public String activityEndTime;
	public int onlineFlag;
	public String pageUrl;
	public String actionBarbackGroundColor;
	public String actionBarTextColor;
	public String btnBackgroundColor;
	public String btnTextColor;
	public String upperBackgroundColor;

    /**
     * Returns null for a null entity; otherwise copies the id, page URL, name and five colors,
     * while language, start and end times and onlineFlag are not carried over. Note that
     * btnTextColor lands in btn_selected_color and upperBackgroundColor in statusicon_color.
     */
    public static ActivityInfoBean entityToBean(ActivityInfoEntity activityEntity){
        if (activityEntity == null){
            return null;
        }
        ActivityInfoBean bean = new ActivityInfoBean();
        bean.id = activityEntity.activityId;
        bean.html_url = activityEntity.pageUrl;
        bean.back_color = activityEntity.actionBarbackGroundColor;
        bean.title_color = activityEntity.actionBarTextColor;
        bean.btn_color = activityEntity.btnBackgroundColor;
        bean.btn_selected_color = activityEntity.btnTextColor;
        bean.statusicon_color = activityEntity.upperBackgroundColor;
        bean.activityName = activityEntity.activityName;
        return bean;
    }
}
