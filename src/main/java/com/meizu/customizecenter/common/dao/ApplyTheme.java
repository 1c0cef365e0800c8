/*
 * Plain holder for one row: an id that ApplyThemeDao fills with the row id on insert, a name and
 * the packages string, all null after the empty constructor.
 */
package com.meizu.customizecenter.common.dao;

/**
 * Entity mapped to table "APPLY_THEME".
 */
public class ApplyTheme {

    private Long id;
    private String name;
    private String packages;

    public ApplyTheme() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

}
