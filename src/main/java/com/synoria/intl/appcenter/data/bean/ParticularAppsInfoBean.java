/*
 * Holds two sets of system app package names and a timestamp that fastjson reads from the
 * timestamp key. getAllSysAppList builds the union of the two sets once, under the object's lock,
 * and returns that same cached set on every later call.
 */
package com.synoria.intl.appcenter.data.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashSet;
import java.util.Set;

public class ParticularAppsInfoBean {

    public Set<String> innerSysAppList;
    public Set<String> outSysAppList;
    /**
     * Lazily filled cache of the union; it stays null until the first getAllSysAppList call.
     */
    Set<String> mAllSysAppsList;


    @JSONField(name = "timestamp")
    public String update_time;

    /**
     * The union is computed only on the first call, so sets assigned afterwards are not reflected.
     * Null or empty source sets are skipped, and names that appear in both collapse into one entry
     * in the HashSet.
     */
    public synchronized  Set<String> getAllSysAppList(){
        if(mAllSysAppsList == null){
            mAllSysAppsList = new HashSet<>();
            if(outSysAppList !=null && outSysAppList.size() >0){
                for(String packageName : outSysAppList){
                    mAllSysAppsList.add(packageName);
                }
            }
            if (innerSysAppList != null && innerSysAppList.size() > 0){
                for (String packageName:innerSysAppList){
                    mAllSysAppsList.add(packageName);
                }
            }
        }
        return mAllSysAppsList;
    }
}
