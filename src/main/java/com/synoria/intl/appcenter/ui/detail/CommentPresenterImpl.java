/*
 * Drives the comment list screen. It pages comments through the shared ApiClient, builds rows on
 * the executor and posts them back to the main thread, and also handles account login and comment
 * submission. With refresh false, a load shows a loading state and, if it fails, an error view
 * with retry; with refresh true, a failed load keeps the list already shown. A successful
 * submission marks the package as both commented and rated for the current user, then hands the
 * view a comment bean built locally. Every request uses one fixed tag, which release cancels
 * before logging the account out.
 */
package com.synoria.intl.appcenter.ui.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.annotation.Nullable;

import com.meizu.account.oauth.OnMzAuthListener;
import com.meizu.customizecenter.util.SystemUtils;
import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.application.AppCenterApplication;
import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.data.bean.AppCommentBean;
import com.synoria.intl.appcenter.data.bean.AppCommentListBean;
import com.synoria.intl.appcenter.data.net.ApiClient;
import com.synoria.intl.appcenter.data.net.DataListener;
import com.synoria.intl.appcenter.data.net.PageParams;
import com.synoria.intl.appcenter.data.net.request.CommentSubmitRequest;
import com.synoria.intl.appcenter.domain.account.AccountInfoManager;
import com.synoria.intl.appcenter.domain.comment.CommentDialog;
import com.synoria.intl.appcenter.domain.updates.EntranceDismissStore.CommentRatingPrefs;
import com.synoria.intl.appcenter.ui.detail.item.AppCommentItemData;
import com.synoria.intl.appcenter.util.FileSizeFormatter;
import com.synoria.intl.appcenter.util.NetworkUtils;
import com.synoria.intl.appcenter.util.UiHandler;
import com.synoria.intl.domain.executor.Executor;
import com.synoria.intl.domain.executor.MainThread;
import com.synoria.intl.domain.interactors.base.AsyncInteractor;
import com.synoria.intl.domain.presenter.AbstractPresenter;

import java.util.ArrayList;
import java.util.List;

public class CommentPresenterImpl extends AbstractPresenter implements CommentPresenter {

    private final ApiClient dataManager;
    private AccountInfoManager authManager;
    private View view;
    private Context context;
    /**
     * Created once for each presenter and reused by every performCommentAction call.
     */
    private CommentDialog commentHelper;

    public CommentPresenterImpl(Context context, Executor executor, MainThread mainThread, View view) {
        super(executor, mainThread);
        this.view = view;

        dataManager = AppCenterApplication.getApiClient();
        this.context = context;
        authManager = AccountInfoManager.getInstance();
        commentHelper = new CommentDialog(this);
    }

    @Override
    public void loadComments(final String packageName, final PageParams pageParams, final boolean refresh) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            // A refresh skips the loading indicator, and hideLoading is likewise skipped for it
            // below.
            if (!refresh)
                view.showLoading();
            dataManager.getComments(packageName, pageParams, new DataListener<AppCommentListBean>() {
                @Override
                public void onResult(final AppCommentListBean commentList) {
                    execute(new AsyncInteractor(executor,
                            mainThread) {
                        @Override
                        public void run() {
                            // A null response is treated as the last page.
                            final boolean isLast = commentList == null ? true : commentList.last;
                            final List<BlockItem> blockItems = buildCommentItems(AppCenterApplication.getContext(), commentList);
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(!refresh)
                                        view.hideLoading();
                                    // Rows are null only when the response was null; on a
                                    // non-refresh load, retry repeats the same call with the same
                                    // arguments.
                                    if (blockItems == null && !refresh) {
                                        view.showEmptyView(context.getString(R.string.tip_connection_error),context.getDrawable(R.drawable.mz_ic_empty_view_refresh), new android.view.View.OnClickListener() {
                                            @Override
                                            public void onClick(android.view.View view) {
                                                loadComments(packageName, pageParams, refresh);
                                            }
                                        });
                                    } else if (blockItems == null) {
                                        // a failed page load keeps the list already shown
                                    } else if (blockItems.isEmpty()) {
                                        // An empty list means the response had no comments, and
                                        // this applies whether or not it was a refresh.
                                        view.showEmptyView(context.getString(R.string.comment_no_review),context.getDrawable(R.drawable.noreview), null);
                                    } else {
                                        // commentList is non-null in this branch, because a null
                                        // response produces null rows.
                                        view.showComments(blockItems, refresh, isLast, commentList == null ? 0 : commentList.count, commentList.myComment);
                                    }
                                }
                            });
                        }
                    });
                }
            }, "HotApps.CommentPresenter");
        } else {
            view.showEmptyView(context.getString(R.string.tip_no_network),context.getDrawable(R.drawable.mz_ic_empty_view_no_network), new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            });
        }
    }

    @Override
    public void loadMyComment(String packageName) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            // A one-item first page is enough, since only myComment is read from the response.
            PageParams pageParams = new PageParams(1);
            pageParams.pageSize = 1;
            dataManager.getComments(packageName, pageParams, new DataListener<AppCommentListBean>() {
                @Override
                public void onResult(AppCommentListBean data) {
                    // A null response leaves the view untouched.
                    if (data != null) {
                        view.showMyComment(data.myComment);
                    }
                }
            }, "HotApps.CommentPresenter");
        }
    }

    @Nullable
    private List<BlockItem> buildCommentItems(Context context, AppCommentListBean commentList) {
        List<BlockItem> items = new ArrayList<>();
        if (commentList != null) {
            if (commentList.commentList != null && !commentList.commentList.isEmpty()) {
                for (AppCommentBean comment : commentList.commentList) {
                    AppCommentItemData itemData = new AppCommentItemData();
                    itemData.comment = comment;
                    items.add(itemData);
                }
                ((AppCommentItemData) items.get(items.size() - 1)).isLast = true;
            }
        } else {
            items = null;
        }
        return items;
    }


    @Override
    public void login() {
        // Requests a token without an activity; any intent handed back is reported as a failed
        // login and is not launched.
        authManager.requestAuthToken(false, null, new OnMzAuthListener() {

            @Override
            public void onHandleIntent(Intent intent) {
                view.onLoginResult(false);
            }

            @Override
            public void onError(int errorCode, String message, String detailMessage) {
                view.onLoginResult(false);
            }

            @Override
            public void onSuccess(String userId, String token) {
                view.onLoginResult(true);
                // After a successful login, user info is refreshed on the executor with no handler
                // or activity attached.
                execute(new AsyncInteractor(executor,
                        mainThread) {
                    @Override
                    public void run() {
                        authManager.refreshUserInfo(false, (UiHandler) null, (Activity) null);
                    }
                });
            }
        });
    }

    @Override
    public void loginWithActivity() {
        // The cast requires the presenter's context to be an Activity; unlike login, success here
        // does not refresh user info.
        authManager.requestAuthToken(true, (Activity) context, new OnMzAuthListener() {

            @Override
            public void onHandleIntent(Intent intent) {
                view.onLoginResult(false);
            }

            @Override
            public void onError(int errorCode, String message, String detailMessage) {
                view.onLoginResult(false);
            }

            @Override
            public void onSuccess(String userId, String token) {
                view.onLoginResult(true);
            }
        });

    }

    @Override
    public void performCommentAction(int parentPackageId) {
        commentHelper.show(context, parentPackageId);
    }

    @Override
    public void submitComment(final int packageId, final String comment, final int rating) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            view.showSubmitting();
            // The endpoint path is fixed, and the content, package id and score are set before
            // sending.
            CommentSubmitRequest request = new CommentSubmitRequest(context, "/oversea/hotapp/check/review/addReview");
            request.content = comment;
            request.packageId = packageId;
            request.score = rating;
            dataManager.submitComment(context, request, new DataListener<Boolean>() {
                @Override
                public void onResult(Boolean data) {
                    view.hideSubmitting();
                    // A null or false result counts as a failure.
                    if (data != null && data) {
                        // Both keys join the package id and user id with no separator, so package
                        // 12 and user 345 give "12345".
                        CommentRatingPrefs.markCommented(context, packageId + "" + AccountInfoManager.getInstance().getUserId());
                        CommentRatingPrefs.markRated(context, packageId + "" + AccountInfoManager.getInstance().getUserId());
                        AppCommentBean bean = new AppCommentBean();
                        bean.content = comment;
                        bean.score = rating;
                        // The date is the device's current time formatted as day/month/year.
                        bean.date = FileSizeFormatter.formatDate(System.currentTimeMillis(),"dd/MM/yyyy");
                        bean.userName = SystemUtils.getAccountName(context);
                        bean.iconUrl = AccountInfoManager.getInstance().getAvatarUrl();
                        view.onCommentSubmitted(bean);
                    } else {
                        view.showSubmitFailed();
                    }
                }
            }, "HotApps.CommentPresenter");
        } else {
            // When offline, nothing is sent and the view shows a network error.
            view.showNetworkError();
        }
    }

    @Override
    public void release() {
        // Cancels by the tag used for all of this presenter's requests, then logs the account out.
        dataManager.cancelRequests("HotApps.CommentPresenter");
        authManager.logout();
    }
}
