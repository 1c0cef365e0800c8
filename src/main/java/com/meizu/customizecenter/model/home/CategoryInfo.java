/*
 * A plain holder that a parser fills through setters and a list reads back; it adds an icon, id,
 * name, description and list url to what BaseHomeInfo carries, and checks none of the values it is
 * given.
 */
package com.meizu.customizecenter.model.home;

/**
 * One category of a module (theme, wallpaper, ringtone or font) and the url of its list.
 */
public class CategoryInfo extends BaseHomeInfo {

    private String icon;
    /**
     * Stays 0 until setId is called, because a long field starts at zero.
     */
    private long id;
    private String name;
    private String description;
    private String url;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
