package com.meizu.customizecenter.modules.onlineThemePage.presenter;

import com.meizu.customizecenter.model.home.BlockInfo;
import com.meizu.customizecenter.model.theme.CommentInfo;
import com.meizu.customizecenter.model.theme.ThemeInfo;
import com.meizu.customizecenter.modules.base.presenter.BasePresenter;
import com.meizu.customizecenter.modules.onlineThemePage.model.IOnlineDetailModel;
import com.meizu.customizecenter.modules.onlineThemePage.model.OnlineDetailModel;
import com.meizu.customizecenter.modules.onlineThemePage.view.IOnlineDetailView;

import java.util.List;

/**
 * Forwards view requests to OnlineDetailModel and model results to the view. It keeps no state
 * beyond these two references.
 */
public class OnlineDetailPresenter extends BasePresenter implements IOnlineDetailPresenter {
    private IOnlineDetailModel model2;
    private IOnlineDetailView view2;

    public OnlineDetailPresenter(IOnlineDetailView view) {

        super(view);
        view2 = view;
        // The model gets this presenter as its callback target. It is also stored in the base
        // class field so base behaviour reaches the same instance.
        model2 = new OnlineDetailModel(this);
        model = model2;

    }

    @Override
    public void loadThemeDetail(String url, String packageName) {

        view2.showLoading();
        model2.loadThemeDetail(url, packageName);
    }

    @Override
    public void showThemeDetail(ThemeInfo details) {

        view2.showThemeDetail(details);
    }

    @Override
    public void onDetailError(String url, int errorType, String message) {

        // -1 is the model's network-failure type. Any other value, including a server status code,
        // shows the generic failed state before the view receives the details.
        if (errorType == -1) {
            view2.showNoNetwork();
        } else
            view2.showLoadFailed();
        view2.onDetailError(url, errorType, message);
    }

    @Override
    public void loadComments(long themeId) {

        model2.loadComments(themeId);
    }

    @Override
    public void showComments(List<CommentInfo> list) {

        view2.showComments(list);
    }

    @Override
    public void onCommentError(String url, int errorType, String message) {

        view2.onCommentError(url, errorType, message);
    }

    @Override
    public void registerCouponListener() {

        model2.getTokenHelper();
    }

    @Override
    public void updateCollection(int type) {

        // Sends the collection request. Type 1 builds the delete URL and any other value builds
        // the add URL.
        model2.onTokenFailed(type);
    }

    @Override
    public void loadDeveloperThemes(ThemeInfo details) {

        model2.loadDeveloperThemes(details);
    }

    @Override
    public void showDeveloperThemes(List<BlockInfo> list) {

        view2.showDeveloperThemes(list);
    }

    @Override
    public void onDeveloperError(String url, int errorType, String message) {

        view2.onDeveloperError(url, errorType, message);
    }

    @Override
    public void loadInstalledThemes(long themeId) {

        model2.loadInstalledThemes(themeId);
    }

    @Override
    public void onCollectionSuccess() {

        view2.onCollectionSuccess();
    }

    @Override
    public void showInstalledThemes(List<BlockInfo> list) {

        view2.showInstalledThemes(list);
    }

    @Override
    public void onCollectionError(String url, int errorType, String message) {

        view2.onCollectionError(url, errorType, message);
    }

    @Override
    public void cancelRequests() {

        // Cancels all of the model's requests and releases the coupon manager.
        model2.release();
    }

    @Override
    public void onLoadFinished() {

        view2.onLoadFinished();
    }

    @Override
    public void onInstalledError(String url, int errorType, String message) {

        view2.onInstalledError(url, errorType, message);
    }

}
