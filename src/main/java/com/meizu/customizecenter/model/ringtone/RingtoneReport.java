/*
 * Collects what is reported about one ringtone: id and name taken from a RingtoneInfo, its stats
 * map, optional category and subcategory, and a player config.
 */
package com.meizu.customizecenter.model.ringtone;

import java.util.HashMap;

public class RingtoneReport {

    private long id;
    private String name;// 铃声名称
    private String category;
    private String subCategory;

    private PlayerConfig detail;
    private HashMap<String, String> statsProperties = new HashMap<String, String>();

    /**
     * Replaces the empty map from the field initializer with whatever map the info returns, and
     * starts detail as a blank PlayerConfig so getDetail is non-null unless setDetail is later
     * given null.
     */
    public RingtoneReport(RingtoneInfo info) {
        this.id = info.getId();
        this.name = info.getName();
        this.statsProperties = info.getStatsProperties();
        this.detail = new PlayerConfig();
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public PlayerConfig getDetail() {
        return detail;
    }

    public void setDetail(PlayerConfig detail) {
        this.detail = detail;
    }

    public HashMap<String, String> getStatsProperties() {
        return statsProperties;
    }

}
