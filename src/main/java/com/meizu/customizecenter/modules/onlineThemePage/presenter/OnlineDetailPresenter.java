/*
 * Connects the online theme detail view to its model: load calls go to the model, and the model's
 * results and errors come back here to be forwarded to the view. The view shows loading before the
 * detail request, and a detail error also chooses between the no-network and load-failed states.
 * Collection updates, coupon listener registration and cancellation are passed on to the model's
 * onTokenFailed, getTokenHelper and release.
 */
package com.meizu.customizecenter.modules.onlineThemePage.presenter;

import com.meizu.customizecenter.model.home.BlockInfo;
import com.meizu.customizecenter.model.theme.CommentInfo;
import com.meizu.customizecenter.model.theme.ThemeInfo;
import com.meizu.customizecenter.modules.base.presenter.BasePresenter;
import com.meizu.customizecenter.modules.onlineThemePage.model.IOnlineDetailModel;
import com.meizu.customizecenter.modules.onlineThemePage.model.OnlineDetailModel;
import com.meizu.customizecenter.modules.onlineThemePage.view.IOnlineDetailView;

import java.util.List;

public class OnlineDetailPresenter extends BasePresenter implements IOnlineDetailPresenter {
    private IOnlineDetailModel detailModel;
    private IOnlineDetailView detailView;

    public OnlineDetailPresenter(IOnlineDetailView view) {

        super(view);
        detailView = view;
        // The model is created with this presenter so that its callbacks land here; it is also
        // stored in the inherited model field.
        detailModel = new OnlineDetailModel(this);
        model = detailModel;

    }

    @Override
    public void loadThemeDetail(String url, String packageName) {

        // Loading is shown before the request starts; showThemeDetail or onDetailError arrives
        // later from the model.
        detailView.showLoading();
        detailModel.loadThemeDetail(url, packageName);
    }

    @Override
    public void showThemeDetail(ThemeInfo details) {

        detailView.showThemeDetail(details);
    }

    @Override
    public void onDetailError(String url, int errorType, String message) {

        // Only -1, a Volley network failure, shows the no-network state; 0 and any server status,
        // such as 404, show load failed, and the view receives the original values either way.
        if (errorType == -1) {
            detailView.showNoNetwork();
        } else
            detailView.showLoadFailed();
        detailView.onDetailError(url, errorType, message);
    }

    @Override
    public void loadComments(long themeId) {

        detailModel.loadComments(themeId);
    }

    @Override
    public void showComments(List<CommentInfo> list) {

        detailView.showComments(list);
    }

    @Override
    public void onCommentError(String url, int errorType, String message) {

        detailView.onCommentError(url, errorType, message);
    }

    @Override
    public void registerCouponListener() {

        detailModel.getTokenHelper();
    }

    @Override
    public void updateCollection(int type) {

        // The model returns without a request or callback unless the user is logged in.
        detailModel.onTokenFailed(type);
    }

    @Override
    public void loadDeveloperThemes(ThemeInfo details) {

        detailModel.loadDeveloperThemes(details);
    }

    @Override
    public void showDeveloperThemes(List<BlockInfo> list) {

        detailView.showDeveloperThemes(list);
    }

    @Override
    public void onDeveloperError(String url, int errorType, String message) {

        detailView.onDeveloperError(url, errorType, message);
    }

    @Override
    public void loadInstalledThemes(long themeId) {

        detailModel.loadInstalledThemes(themeId);
    }

    @Override
    public void onCollectionSuccess() {

        detailView.onCollectionSuccess();
    }

    @Override
    public void showInstalledThemes(List<BlockInfo> list) {

        detailView.showInstalledThemes(list);
    }

    @Override
    public void onCollectionError(String url, int errorType, String message) {

        detailView.onCollectionError(url, errorType, message);
    }

    @Override
    public void cancelRequests() {

        // Cancels every model request and unregisters the coupon listener, so onLoadFinished no
        // longer arrives from coupon updates.
        detailModel.release();
    }

    @Override
    public void onLoadFinished() {

        // Reached from the model's coupon listener after a coupon count change.
        detailView.onLoadFinished();
    }

    @Override
    public void onInstalledError(String url, int errorType, String message) {

        detailView.onInstalledError(url, errorType, message);
    }

}
