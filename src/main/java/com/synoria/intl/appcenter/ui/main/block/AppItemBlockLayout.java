/*
 * Binds an AppItem to a list row by handing its AppBean to a CommonAppItemView and wiring the
 * row's clicks. The install and update buttons each build a DownloadRequest and pass it to the
 * ViewController given at bind time. A tap on the row opens the app detail URI with the bean's
 * tracking fields as intent extras, then reports the click. Partial refreshes go through
 * bindPayloads, which hands an AppBean straight to the item view.
 */
package com.synoria.intl.appcenter.ui.main.block;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.synoria.intl.appcenter.block.structlayout.AbsBlockLayout;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.data.bean.ServerUpdateAppInfo;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.domain.download.DownloadRequest;
import com.synoria.intl.appcenter.ui.detail.item.AppItem;
import com.synoria.intl.appcenter.usagestats.StatisticsUtil;
import com.synoria.intl.appcenter.widget.listitemview.CommonAppItemView;
import com.synoria.intl.appcenter.widget.listitemview.CommonListItemView;

/**
 * Subclasses must assign itemView before bindData or bindPayloads run, since both dereference it
 * without a null check.
 */
public abstract class AppItemBlockLayout<T extends AppItem> extends AbsBlockLayout<AppItem> {
    protected CommonAppItemView itemView;

    @Override
    public void bindData(Context context, final AppItem entity, final ViewController controller, int position) {
        // A null context, data bean or controller skips the whole bind, so a reused view keeps its
        // earlier content and click listeners.
        if (context != null && entity.data != null && controller != null) {
            AppBean app = entity.data;
            // Only the first controller is kept on the view. The click listeners below still
            // capture the controller of the current bind.
            if (itemView.mViewController == null) {
                itemView.mViewController = controller;
            }
            // The tag is written into the bean before bindView, so the view and the detail intent
            // built on click both see this layout's tag.
            entity.data.adapterTag = getAdapterTag();
            itemView.bindView(entity.data, position);
            itemView.setOnInstallBtnClickListener(new CommonListItemView.OnInstallBtnClickListener() {
                @Override
                public void onInstallBtnClick(AppBean apkInfo, View installBtn) {
                    // A fresh install wraps the single bean. The update path instead converts the
                    // bean to a ServerUpdateAppInfo and sends a one-element array.
                    DownloadRequest request = new DownloadRequest(apkInfo);
                    controller.performDownload(request);
                }

                @Override
                public void onUpdateBtnClick(AppBean apkInfo, View updateBtn) {
                    ServerUpdateAppInfo updateData = ServerUpdateAppInfo.toServerUpdateAppInfo(apkInfo);
                    DownloadRequest request = new DownloadRequest(new ServerUpdateAppInfo[]{updateData});
                    controller.performDownload(request);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the app name is URI-encoded; the package name goes into the query as it
                    // is. The extras read entity.data at click time.
                    String targetUrl = String.format("hotapps://synoria.com/app?packageName=%s&appName=%s", entity.data.packageName, Uri.encode(entity.data.appName));
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(targetUrl));
                    intent.putExtra("campaign", entity.data.campaign);
                    intent.putExtra("adapterTag", entity.data.adapterTag);
                    intent.putExtra("keyword", entity.data.searchKeyWord);
                    intent.putExtra("collectionId", entity.data.collectionId);
                    intent.putExtra("search_id", entity.data.searchGlobalId);
                    intent.putExtra("channel", entity.data.channel);
                    v.getContext().startActivity(intent);
                    StatisticsUtil.reportAppClick(entity.data);
                }
            });
        }

    }

    @Override
    public void bindPayloads(Context context, Object payload, ViewController controller, int position) {
        // The payload must be an AppBean, or the cast fails. The item view refreshes from it
        // without a full rebind.
        AppBean entity = (AppBean) payload;
        itemView.updatePayloadsView(entity,
                controller, position);
    }
}
