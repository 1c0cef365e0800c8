/*
 * Holds one splash screen's id, name, image URL, and show start and end time strings, each mapped
 * from a shorter JSON key.
 */
package com.synoria.intl.appcenter.data.net.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class SplashEntity {
    @JSONField(name = "id")
    public String splashID;
    @JSONField(name = "image")
    public String imageUrl;
    @JSONField(name = "startTime")
    public String showStartTime;
    @JSONField(name = "endTime")
    public String showEndTime;
    @JSONField(name = "name")
    public String splashName;
}
