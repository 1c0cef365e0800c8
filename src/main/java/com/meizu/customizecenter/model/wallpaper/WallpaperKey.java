/*
 * Carries a wallpaper keyword's id, read from the JSON field "id", and converts the object to and
 * from JSON with a new Gson instance on each call.
 */
package com.meizu.customizecenter.model.wallpaper;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.meizu.customizecenter.model.home.BaseItemInfo;

/**
 * 壁纸关键词信息
 */
public class WallpaperKey extends BaseItemInfo {

    @SerializedName("id")
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

	@Override
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	public static WallpaperKey fromJson(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, WallpaperKey.class);
	}
}
