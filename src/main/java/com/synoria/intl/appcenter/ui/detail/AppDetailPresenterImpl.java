/*
 * Drives the app detail screen. It fetches the detail, comments and recommendations through the
 * shared ApiClient, builds BlockItem rows inside an AsyncInteractor on the executor, and posts
 * each view call back through runOnMainThread. A detail load has three outcomes, chosen by the
 * built list: null shows a connection error with retry, an empty list shows the
 * no-longer-available view, and anything else shows the detail. A promoted ad can take the place
 * of the network detail by being converted through AdCache. Every request carries logTag, which
 * cancelRequests uses to drop them.
 */
package com.synoria.intl.appcenter.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quarelix.nativesdk.NativeAd;
import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.application.AppCenterApplication;
import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.data.bean.AppCommentBean;
import com.synoria.intl.appcenter.data.bean.AppCommentListBean;
import com.synoria.intl.appcenter.data.bean.AppDetailBean;
import com.synoria.intl.appcenter.data.bean.RecommendListBean;
import com.synoria.intl.appcenter.data.net.ApiClient;
import com.synoria.intl.appcenter.data.net.DataListener;
import com.synoria.intl.appcenter.data.net.PageParams;
import com.synoria.intl.appcenter.domain.account.AccountInfoManager;
import com.synoria.intl.appcenter.domain.cp.AdCache;
import com.synoria.intl.appcenter.domain.updates.EntranceDismissStore.CommentRatingPrefs;
import com.synoria.intl.appcenter.ui.AppItemController;
import com.synoria.intl.appcenter.ui.detail.item.AppCommentItemData;
import com.synoria.intl.appcenter.ui.detail.item.AppDetailContentData;
import com.synoria.intl.appcenter.ui.detail.item.AppDetailEvent;
import com.synoria.intl.appcenter.ui.detail.item.AppDetailInfoData;
import com.synoria.intl.appcenter.ui.detail.item.AppDetailStatsData;
import com.synoria.intl.appcenter.ui.detail.item.AppDetailTagData;
import com.synoria.intl.appcenter.ui.detail.item.AppHeaderData;
import com.synoria.intl.appcenter.ui.detail.item.AppItemData;
import com.synoria.intl.appcenter.ui.detail.item.DividerData;
import com.synoria.intl.appcenter.ui.detail.item.RecommendAppsData;
import com.synoria.intl.appcenter.ui.detail.item.ScreenshotData;
import com.synoria.intl.appcenter.util.DisplayUtils;
import com.synoria.intl.appcenter.util.NetworkUtils;
import com.synoria.intl.appcenter.widget.PreviewImage;
import com.synoria.intl.domain.executor.Executor;
import com.synoria.intl.domain.executor.MainThread;
import com.synoria.intl.domain.interactors.base.AsyncInteractor;
import com.synoria.intl.domain.presenter.AbstractPresenter;

import java.util.ArrayList;
import java.util.List;

public class AppDetailPresenterImpl extends AbstractPresenter implements AppDetailPresenter {

    private final ApiClient dataManager;
    private Context context;
    private View view;

    /**
     * Appends this instance's toString(), so each presenter tags its requests with its own string;
     * field initializers run before the constructor body.
     */
    private String logTag = "HotApps.AppDetailPresenter" + toString();

    public AppDetailPresenterImpl(Executor executor, MainThread mainThread, View view) {
        super(executor, mainThread);
        this.view = view;

        dataManager = AppCenterApplication.getApiClient();
        // This is the application context, so the settings intent launched from it later needs
        // FLAG_ACTIVITY_NEW_TASK.
        context = AppCenterApplication.getContext();
    }

    @Override
    public void loadAppDetail(final String packageName) {
        // When there is no network, no request is made and the empty view's button opens system
        // settings instead.
        if (NetworkUtils.isNetworkAvailable(context)) {
            view.showLoading();
            dataManager.getAppDetail(packageName, new DataListener<AppDetailBean>() {
                @Override
                public void onResult(final AppDetailBean detail) {
                    // Rows are built on the executor, and only the view calls are posted back to
                    // the main thread.
                    execute(new AsyncInteractor(executor,
                            mainThread) {
                        @Override
                        public void run() {
                            // Uses the application context for strings and dimensions rather than
                            // the context passed to any caller.
                            final List<BlockItem> blockItems = buildDetailItems(AppCenterApplication.getContext(), detail);
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.hideLoading();
                                    // Rows are null only when the detail bean was null; the retry
                                    // button calls loadAppDetail again with the same final
                                    // packageName.
                                    if (blockItems == null) {
                                        view.showEmptyView(context.getString(R.string.tip_connection_error),context.getDrawable(R.drawable.mz_ic_empty_view_refresh), new android.view.View.OnClickListener() {
                                            @Override
                                            public void onClick(android.view.View view) {
                                                loadAppDetail(packageName);
                                            }
                                        });
                                    } else if (blockItems.isEmpty()){
                                        // An empty list means detail.status was 0, and this view
                                        // offers no retry action.
                                        view.showEmptyView(context.getString(R.string.tip_app_no_longer_available),context.getDrawable(R.drawable.app_no_longer), null);
                                    } else {
                                        // The raw detail bean is handed over with the rows so the
                                        // view has the fields the rows do not carry.
                                        view.showDetail(blockItems, detail);
                                    }
                                }
                            });
                        }
                    });
                }
            }, logTag);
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
    public void loadAppFromPromotion(final NativeAd promotion) {
        // No network check is made here, because the detail comes from the promotion instead of a
        // detail request.
        view.showLoading();
        execute(new AsyncInteractor(executor,
                mainThread) {
            @Override
            public void run() {
                final List<BlockItem> blockItems = buildDetailItems(AppCenterApplication.getContext(),
                        AdCache.getInstance().toAppDetail(promotion));
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        view.hideLoading();
                        if (blockItems == null) {
                            view.showEmptyView(context.getString(R.string.tip_connection_error),context.getDrawable(R.drawable.mz_ic_empty_view_refresh), new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(android.view.View view) {
                                }
                            });
                        } else if (blockItems.isEmpty()){
                            view.showEmptyView(context.getString(R.string.tip_app_no_longer_available),context.getDrawable(R.drawable.app_no_longer), null);
                        } else {
                            view.showDetail(blockItems, AdCache.getInstance().toAppDetail(promotion));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void loadComments(String packageName, PageParams pageParams) {
        // When offline, the view receives no call at all: neither a loading state nor an error.
        if (NetworkUtils.isNetworkAvailable(context)) {
            dataManager.getComments(packageName, pageParams, new DataListener<AppCommentListBean>() {
                @Override
                public void onResult(final AppCommentListBean commentList) {
                    execute(new AsyncInteractor(executor,
                            mainThread) {
                        @Override
                        public void run() {
                            final List<BlockItem> blockItems = buildCommentItems(AppCenterApplication.getContext(), commentList);
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // buildCommentItems returns a list in every case, possibly
                                    // empty, so showComments never receives null.
                                    view.showComments(blockItems);
                                }
                            });
                        }
                    });
                }
            }, logTag);
        }
    }

    @Override
    public void loadRecommendations(final int related_item_id, PageParams pageParams) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            dataManager.getRecommendations(related_item_id, pageParams, new DataListener<RecommendListBean>() {
                @Override
                public void onResult(final RecommendListBean recommend) {
                    execute(new AsyncInteractor(executor,
                            mainThread) {
                        @Override
                        public void run() {
                            final List<BlockItem> blockItems = buildRecommendItems(AppCenterApplication.getContext(), recommend, related_item_id);
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty list still reaches showRecommendations, because
                                    // buildRecommendItems returns a list in every case.
                                    if(blockItems != null)
                                        view.showRecommendations(blockItems);
                                }
                            });
                        }
                    });
                }
            }, logTag);
        }
    }

    @NonNull
    private List<BlockItem> buildRecommendItems(Context context, RecommendListBean recommend, int related_item_id) {
        List<BlockItem> items = new ArrayList<>();
        if (recommend != null && recommend.recommendList != null && !recommend.recommendList.isEmpty()) {

            // This replaces recommend.recommendList in place using the field context. An empty
            // filtered result leaves the list empty.
            recommend.recommendList = AppItemController.filterApps(this.context, recommend.recommendList, null);
            // Filtering can remove every app, and in that case no title is added either.
            if (recommend.recommendList == null || recommend.recommendList.isEmpty()) {
                return items;
            }

            // When recommend.last is true, the title has no More action; otherwise it carries the
            // "more" label and the recommend_title_block key.
            AppDetailEvent title = recommend.last?new AppDetailEvent(context.getString(R.string.appdetail_similar_app))
            : new AppDetailEvent(context.getString(R.string.appdetail_similar_app), context.getString(R.string.btn_more), "recommend_title_block");
            RecommendAppsData data = new RecommendAppsData();

            List<BlockItem> itemList = new ArrayList<>();
            for (AppBean app : recommend.recommendList) {
                AppItemData itemData = new AppItemData();
                app.related_item_id = related_item_id;
                itemData.app = app;
                itemList.add(itemData);
            }
            data.apps = itemList;
            items.add(title);
            items.add(data);
        }

        return items;
    }

    @NonNull
    private List<BlockItem> buildCommentItems(Context context, AppCommentListBean commentList) {
        // Writing a review requires both the comment setting to be enabled and a logged-in
        // account.
        boolean canWrite = CommentRatingPrefs.isCommentEnabled(context) && AccountInfoManager.getInstance().isLoggedIn();
        List<BlockItem> items = new ArrayList<>();
        if (commentList != null && commentList.commentList != null && !commentList.commentList.isEmpty()) {
            AppDetailEvent event ;

            // Picks the title: with more than 3 comments it shows the total, so a count of 12
            // formats the title string with "12"; otherwise it offers a write-review action when
            // allowed; otherwise it is a plain title.
            if (commentList.count > 3)
                event = new AppDetailEvent(context.getString(R.string.appdetail_comments), String.format(context.getString(R.string.comment_content_title_name), commentList.count+""), "comments_title_block");
            else if (canWrite)
                event = new AppDetailEvent(context.getString(R.string.appdetail_comments), context.getString(R.string.comment_write_review), "comments_title_block");
            else
                event = new AppDetailEvent(context.getString(R.string.appdetail_comments));
            // The count is stored as a string whichever title branch was taken.
            event.count = commentList.count + "";
            event.showDivider = false;
            items.add(event);
            // After this loop, the last row is flagged as isLast; the list is non-empty here, so
            // that last row is a comment and not the title.
            for (AppCommentBean comment : commentList.commentList) {
                AppCommentItemData itemData = new AppCommentItemData();
                itemData.comment = comment;
                itemData.showInDetail = true;
                items.add(itemData);
            }
            ((AppCommentItemData) items.get(items.size() - 1)).isLast = true;
        } else if (canWrite) {
                // With no comments but permission to write, only a title with a write-review
                // action is shown.
                AppDetailEvent event = new AppDetailEvent(context.getString(R.string.appdetail_comments), context.getString(R.string.comment_write_review), "comments_title_block");
                event.showDivider = false;
                items.add(event);
        }
        return items;
    }

    // null means the load failed, an empty list means the app is no longer available
    @Nullable
    private List<BlockItem> buildDetailItems(Context context, AppDetailBean detail) {
        List<BlockItem> items = new ArrayList<>();
        // When status is 0, the list stays empty, and callers show that as the app no longer being
        // available.
        if (detail != null) {
            if (detail.status != 0) {
                DividerData dividerData = new DividerData(0);
                // The blank spacer's height is the dialog top padding minus the status bar height;
                // for example, 96 px of padding and a 72 px status bar give a 24 px spacer, and
                // the result is negative if the bar is taller.
                dividerData.height = context.getResources().getDimensionPixelSize(R.dimen.details_dialog_padding_top)
                        - DisplayUtils.getStatusBarHeight(context);
                dividerData.style = DividerData.STYLE_BLANK;
                items.add(dividerData);

                AppHeaderData headerData = new AppHeaderData();
                items.add(headerData);

                AppDetailStatsData detailStatsData = new AppDetailStatsData(detail);
                items.add(detailStatsData);

                AppDetailTagData tagsData = new AppDetailTagData(detail);
                items.add(tagsData);

                ScreenshotData screenshotData = new ScreenshotData();
                screenshotData.detail = detail;
                // screenShot must be non-null here; each URL is used for both the small and the
                // full image, at the fixed gallery item size.
                for (int i = 0; i < detail.screenShot.length; i++) {
                    PreviewImage pi = new PreviewImage();
                    pi.small = detail.screenShot[i];
                    pi.image = detail.screenShot[i];
                    pi.width = context.getResources()
                            .getDimensionPixelSize(R.dimen.detail_gallery_item_view_width);
                    pi.height = context.getResources()
                            .getDimensionPixelSize(R.dimen.detail_gallery_item_view_height);
                    screenshotData.images.add(pi);
                }
                // The gallery row is added only when there is at least one screenshot.
                if (!screenshotData.images.isEmpty()) {
                    items.add(screenshotData);
                }

                // The description title and content appear only for non-empty detail text, while
                // the information section is always added after them.
                if (!TextUtils.isEmpty(detail.detail)) {
                    AppDetailEvent contentTitle = new AppDetailEvent(context.getString(R.string.details_content_title_name));
                    contentTitle.showDivider = false;
                    items.add(contentTitle);
                    AppDetailContentData contentData = new AppDetailContentData(detail);
                    items.add(contentData);
                }
                AppDetailEvent infoTitle = new AppDetailEvent(context.getString(R.string.appdetail_information));
                infoTitle.showDivider = false;
                items.add(infoTitle);
                AppDetailInfoData infoData = new AppDetailInfoData(detail);
                items.add(infoData);
            }
        } else {
            items = null;
        }
        return items;
    }

    @Override
    public void cancelRequests() {
        // Cancels by this instance's logTag, which was passed to every request made above.
        dataManager.cancelRequests(logTag);
    }
}
