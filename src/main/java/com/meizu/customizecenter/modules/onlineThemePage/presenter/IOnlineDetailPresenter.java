/*
 * Declares the presenter side of the online theme detail screen. It has load methods that forward
 * to the model, and show and error callbacks the model reports into for detail, comments,
 * developer themes and installed themes, plus hooks for collections and coupons.
 */
package com.meizu.customizecenter.modules.onlineThemePage.presenter;

import com.meizu.customizecenter.model.home.BlockInfo;
import com.meizu.customizecenter.model.theme.CommentInfo;
import com.meizu.customizecenter.model.theme.ThemeInfo;
import com.meizu.customizecenter.modules.base.presenter.IBasePresenter;

import java.util.List;

public interface IOnlineDetailPresenter extends IBasePresenter {

    void loadThemeDetail(String url, String packageName);

    void showThemeDetail(ThemeInfo details);

    /**
     * errorType is -1 for a network failure, 0 for another request error, or otherwise the server
     * status.
     */
    void onDetailError(String url, int errorType, String message);

    void loadComments(long themeId);

    void showComments(List<CommentInfo> list);

    void onCommentError(String url, int errorType, String message);

    void registerCouponListener();

    /**
     * A type of 1 removes the collection and any other value adds it.
     */
    void updateCollection(int type);

    void loadDeveloperThemes(ThemeInfo details);

    void showDeveloperThemes(List<BlockInfo> list);

    void onDeveloperError(String url, int errorType, String message);

    void loadInstalledThemes(long themeId);

    void onCollectionSuccess();

    void showInstalledThemes(List<BlockInfo> list);

    void onCollectionError(String url, int errorType, String message);

    void cancelRequests();

    void onLoadFinished();

    void onInstalledError(String url, int errorType, String message);

}
