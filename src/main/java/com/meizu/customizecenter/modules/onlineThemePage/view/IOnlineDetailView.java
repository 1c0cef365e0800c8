package com.meizu.customizecenter.modules.onlineThemePage.view;

import com.meizu.customizecenter.model.home.BlockInfo;
import com.meizu.customizecenter.model.theme.CommentInfo;
import com.meizu.customizecenter.model.theme.ThemeInfo;
import com.meizu.customizecenter.modules.base.view.IGetTokenView;

import java.util.List;

/**
 * The online theme detail screen as OnlineDetailPresenter drives it. The error callbacks carry
 * the failed URL, an error type (-1 network failure, 0 other failure, else the server's status
 * code) and a message.
 */
public interface IOnlineDetailView extends IGetTokenView {

    void showNoNetwork();

    void showLoadFailed();

    void showThemeDetail(ThemeInfo details);

    void onDetailError(String url, int errorType, String message);

    void showComments(List<CommentInfo> list);

    void onCommentError(String url, int errorType, String message);

    void showDeveloperThemes(List<BlockInfo> list);

    void onDeveloperError(String url, int errorType, String message);

    void showInstalledThemes(List<BlockInfo> list);

    void onInstalledError(String url, int errorType, String message);

    void onCollectionSuccess();

    void onCollectionError(String url, int errorType, String message);

    /**
     * The coupon count changed.
     */
    void onLoadFinished();
}
