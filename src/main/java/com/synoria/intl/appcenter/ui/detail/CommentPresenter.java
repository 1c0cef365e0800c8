package com.synoria.intl.appcenter.ui.detail;

import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.data.bean.AppCommentBean;
import com.synoria.intl.appcenter.data.net.PageParams;
import com.synoria.intl.appcenter.ui.base.BaseMvpView;

import java.util.List;

/**
 * An app's comments page by page, whether the user has written one, signing in, and writing a
 * review.
 */
public interface CommentPresenter {
    void loadComments(String packageName, PageParams pageParams, boolean refresh);

    void loadMyComment(String packageName);

    /** Signs in without showing anything. */
    void login();

    /** Signs in, the account's sign-in asking the user if needed. */
    void loginWithActivity();

    /** Opens the review dialog for the app with the id. */
    void performCommentAction(int parentPackageId);

    void submitComment(int packageId, String comment, int rating);

    void release();

    interface View extends BaseMvpView {
        /** A page of comments; refresh when it follows the first; count of all; mine when the user wrote one. */
        void showComments(List<BlockItem> items, boolean refresh, boolean isLast, int count, boolean mine);

        void showMyComment(boolean mine);

        void onLoginResult(boolean success);

        void showSubmitting();

        void hideSubmitting();

        void onCommentSubmitted(AppCommentBean comment);

        void showSubmitFailed();

        void showNetworkError();
    }
}
