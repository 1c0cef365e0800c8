/*
 * Declares the requests the online theme detail presenter asks its model to make, along with the
 * collection update, coupon listener registration and a release that cancels them.
 */
package com.meizu.customizecenter.modules.onlineThemePage.model;

import com.meizu.customizecenter.model.theme.ThemeInfo;
import com.meizu.customizecenter.modules.base.model.IBaseModel;

public interface IOnlineDetailModel extends IBaseModel {

    void loadThemeDetail(String url, String packageName);

    void loadComments(long themeId);

    void getTokenHelper();

    void onTokenFailed(int type);

    void loadDeveloperThemes(ThemeInfo details);

    void loadInstalledThemes(long themeId);

    void release();


}
