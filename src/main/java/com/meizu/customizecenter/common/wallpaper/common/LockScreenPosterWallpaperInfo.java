/*
 * Holds one lock-screen poster wallpaper read from JSON: with no setters, Gson fills the private
 * fields by reflection from the keys id, lock_text, big, width and height, and callers only read
 * them through the getters. A field keeps 0 or null when its key is absent.
 */
package com.meizu.customizecenter.common.wallpaper.common;

import com.google.gson.annotations.SerializedName;
import com.meizu.customizecenter.model.home.BaseHomeInfo;

/**
 * 锁屏美图 壁纸数据
 */
public class LockScreenPosterWallpaperInfo extends BaseHomeInfo {

    @SerializedName("id")
    private int wallpaperId;
    @SerializedName("lock_text")
    private String posterDescription;
    @SerializedName("big")
    private String bigWallpaperUrl;
    @SerializedName("width")
    private int wallpaperWidth;
    @SerializedName("height")
    private int wallpaperHeight;


    public int getWallpaperId() {
        return wallpaperId;
    }


    public String getPosterDescription() {
        return posterDescription;
    }


    public String getBigWallpaperUrl() {
        return bigWallpaperUrl;
    }


    public int getWallpaperWidth() {
        return wallpaperWidth;
    }


    public int getWallpaperHeight() {
        return wallpaperHeight;
    }

}
