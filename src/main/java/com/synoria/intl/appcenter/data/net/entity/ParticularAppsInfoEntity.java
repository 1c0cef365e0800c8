/*
 * Copies a timestamp string and two sets of strings into a ParticularAppsInfoBean, passing the
 * sets on as the same references.
 */
package com.synoria.intl.appcenter.data.net.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.synoria.intl.appcenter.data.bean.ParticularAppsInfoBean;

import java.util.Set;

public class ParticularAppsInfoEntity {

    @JSONField(name = "timestamp")
    public String update_time;

    public Set<String> outSysApps;
    public Set<String> innerSysApps;

    public static ParticularAppsInfoBean particularAppsInfoEntityToBaen(ParticularAppsInfoEntity entity) {
        // A bean is returned even for a null entity; its fields then stay at their defaults.
        ParticularAppsInfoBean bean = new ParticularAppsInfoBean();
        if (entity != null) {
            bean.update_time = entity.update_time;
            bean.outSysAppList = entity.outSysApps;
            bean.innerSysAppList = entity.innerSysApps;
        }
        return bean;
    }
}
