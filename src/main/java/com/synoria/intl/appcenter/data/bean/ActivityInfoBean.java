/*
 * Holds an activity's id, page URL, name, and colors for its background, buttons, selected button,
 * status icon and title.
 */
package com.synoria.intl.appcenter.data.bean;

public class ActivityInfoBean {
    public long id;
    public String back_color;
    public String html_url;
    public String btn_color;
    public String btn_selected_color;
    public String statusicon_color;
    public String title_color;
    public String activityName;
}
