/*
 * Carries color strings for the action bar's status icon, background and title.
 */
package com.synoria.intl.appcenter.data.bean;

public class ActionBarInfoBean {
    public String statusicon_color;
    public String bg_color;
    public String title_color;
}
