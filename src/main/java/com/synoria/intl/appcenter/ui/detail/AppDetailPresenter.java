/*
 * Declares the calls a detail screen makes and the view callbacks through which blocks return: the
 * detail with its bean, the comments and the recommendations, each as a separate list.
 * cancelRequests drops whatever is still pending.
 */
package com.synoria.intl.appcenter.ui.detail;

import com.quarelix.nativesdk.NativeAd;
import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.data.bean.AppDetailBean;
import com.synoria.intl.appcenter.data.net.PageParams;
import com.synoria.intl.appcenter.ui.base.BaseMvpView;

import java.util.List;

/**
 * Builds an app's detail as block items: the detail itself, its comments and the apps like it.
 */
public interface AppDetailPresenter {
    void loadAppDetail(String packageName);

    void loadAppFromPromotion(NativeAd promotion);

    void loadComments(String packageName, PageParams pageParams);

    void loadRecommendations(int relatedItemId, PageParams pageParams);

    void cancelRequests();

    interface View extends BaseMvpView {
        void showDetail(List<BlockItem> items, AppDetailBean detail);

        void showComments(List<BlockItem> items);

        void showRecommendations(List<BlockItem> items);
    }
}
