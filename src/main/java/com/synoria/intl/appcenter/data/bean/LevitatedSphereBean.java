/*
 * Describes a floating sphere entry with its images, a redirect type and id, and start and end
 * times kept as strings.
 */
package com.synoria.intl.appcenter.data.bean;

public class LevitatedSphereBean {
    public int id;
    public String name;

    public String sphereImgUrl;

    public String closeImgUrl;

    public int redirectType;

    public String redirectId;

    // 开始时间结束时间
    public String startTime;
    public String endTime;
}
