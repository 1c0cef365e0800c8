/*
 * Declares the account data contract: typed cloud lists for themes, wallpapers, fonts and
 * ringtones, count queries answered through a callback, and accessors for pending, local and
 * remote identifiers, plus methods to add and remove unsynced ids.
 */
package com.meizu.customizecenter.modules.myAccount.model;

import com.meizu.customizecenter.model.font.FontInfo;
import com.meizu.customizecenter.model.ringtone.RingtoneInfo;
import com.meizu.customizecenter.model.theme.ThemeInfo;
import com.meizu.customizecenter.model.wallpaper.WallpaperInfo;

import java.util.List;

public interface IAccountModel {

    /**
     * Receives the result of the queryCountBy methods, which return nothing themselves, so callers
     * get the count only through onCountLoaded.
     */
    interface GetCloudDataCountListener {
        void onCountLoaded(int count);
    }

    AccountModel.CloudList<ThemeInfo> getThemeList();

    AccountModel.CloudList<WallpaperInfo> getWallpaperList();

    AccountModel.CloudList<FontInfo> getFontList();

    AccountModel.CloudList<RingtoneInfo> getRingtoneList();

    void queryCountByKeys(List<String> keys,
                          GetCloudDataCountListener listener);

    void queryCountByNames(List<String> names,
                           GetCloudDataCountListener listener);

    void queryCountByIds(List<Long> ids,
                         GetCloudDataCountListener listener);

    void queryCountByRemoteIds(List<Long> ids,
                               GetCloudDataCountListener listener);

    List<String> getPendingKeys();

    List<String> getPendingNames();

    List<Long> getLocalIds();

    List<Long> getRemoteIds();

    int getUnsyncedCount();

    int getCloudCount();

    void clearCache();

    void addUnsyncedId(String remoteId);

    void removeUnsyncedId(String remoteId);
}
