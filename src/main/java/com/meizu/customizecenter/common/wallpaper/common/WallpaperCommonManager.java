/*
 * A singleton, shaped like RingtoneHelper, that fills in BaseHistoryManager's hooks for
 * wallpapers. Its local records are the wallpaper ids in the application's database, each marked
 * with operate 1. A record is valid only if it is a WallpaperKey that has operate 0 or whose id is
 * still among those ids.
 */
package com.meizu.customizecenter.common.wallpaper.common;

import android.content.Context;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.BaseHistoryManager;
import com.meizu.customizecenter.model.home.BaseItemInfo;
import com.meizu.customizecenter.model.wallpaper.WallpaperKey;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.customizecenter.util.PrefUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the account's wallpaper history on the server: the wallpaper-specific hooks of
 * {@link BaseHistoryManager}. The wallpapers on the device are the saved ones.
 */
public class WallpaperCommonManager extends BaseHistoryManager {
    private static WallpaperCommonManager instance;

    /**
     * The inherited context field prefers the application context and falls back to the given one
     * when that is null.
     */
    private WallpaperCommonManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized WallpaperCommonManager getInstance(Context context) {
        if (instance == null) {
            instance = new WallpaperCommonManager(context);
        }
        return instance;
    }

    @Override
    protected String getSubmitUrl() {
        // The submit path is read from preferences under its own key and handed to UrlBuilder.
        return UrlBuilder.buildUrl(false, PrefUtil.getString(context, "WALLPAPER_HISTORY_SUBMIT_URL_KEY"));
    }

    /**
     * Removals always stand; an added wallpaper only while it is still saved.
     */
    @Override
    protected boolean isValidRecord(BaseItemInfo record) {
        // A WallpaperKey with id 9 and operate 1 is kept only while 9 is in getWallpaperIds. Any
        // record with operate 0 is kept, and any other record type is rejected.
        return record instanceof WallpaperKey && (record.getOperate() == 0
                || CustomizeCenterApplication.getDatabaseHelper().getWallpaperIds().contains(((WallpaperKey) record).getId()));
    }

    @Override
    protected String getStorageKey() {
        // Differs from the ringtone key so each history is stored apart.
        return "wallpaper_history_unlogin";
    }

    @Override
    protected ArrayList<BaseItemInfo> getLocalRecords() {
        ArrayList<BaseItemInfo> records = new ArrayList<BaseItemInfo>();
        // Iterated directly, so this relies on getWallpaperIds returning a list rather than null.
        List<Long> ids = CustomizeCenterApplication.getDatabaseHelper().getWallpaperIds();
        for (Long id : ids) {
            WallpaperKey key = new WallpaperKey();
            key.setId(id);
            key.setOperate(1);
            records.add(key);
        }
        return records;
    }

    @Override
    protected BaseItemInfo parseRecord(String json) {
        // Turns one stored JSON record back into a key for the base class.
        return WallpaperKey.fromJson(json);
    }
}
