/*
 * Renders one featured app card from a SingleAppItem. The card background, icon, title and size
 * text come from the child collection and its AppBean, and the install button's state comes from
 * the ViewController. createView caches the views; bindData fills them, wires the install and card
 * clicks, and reports one exposure per bean on the featured page. bindPayloads only refreshes the
 * button through the controller saved by the last bindData, so a full bind must come first.
 */
package com.synoria.intl.appcenter.ui.main.block;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.block.structlayout.AbsBlockLayout;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.data.bean.CollectionBean;
import com.synoria.intl.appcenter.data.bean.ServerUpdateAppInfo;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.domain.download.DownloadRequest;
import com.synoria.intl.appcenter.ui.main.items.SingleAppItem;
import com.synoria.intl.appcenter.usagestats.DataReportService;
import com.synoria.intl.appcenter.usagestats.StatisticsUtil;
import com.synoria.intl.appcenter.util.CloudImageLoader;
import com.synoria.intl.appcenter.widget.CirProButton;

import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

public class SingleAppLayout extends AbsBlockLayout<SingleAppItem> {
    CardView cardView;
    ImageView bigBgIcon;
    ImageView appIcon;
    TextView titleView, subTitleView;
    CirProButton installButton;
    /**
     * Saved on each bindData and used by refreshButton and the install click. bindPayloads also
     * relies on it and ignores its own controller argument.
     */
    ViewController viewController;
    View bgView;
    /**
     * Reset to 0 on each bind, where 0 means no usable color was given.
     */
    int backgroundColor;

    public SingleAppLayout(ViewGroup mParent) {
        this.mParent = mParent;
    }

    @Override
    public View createView(Context context, SingleAppItem entity) {
        View rv = inflate(context, R.layout.item_single_app, mParent, false);
        cardView = (CardView) rv.findViewById(R.id.app_big_carview);
        bigBgIcon = (ImageView) rv.findViewById(R.id.app_big_bg_icon);
        appIcon = (ImageView) rv.findViewById(R.id.app_icon);
        titleView = (TextView) rv.findViewById(R.id.app_title);
        subTitleView = (TextView) rv.findViewById(R.id.app_sub_title);
        installButton = (CirProButton) rv.findViewById(R.id.ap_install);
        bgView = rv.findViewById(R.id.big_app_bg);
        return rv;
    }

    @Override
    public void bindData(Context context, SingleAppItem entity, final ViewController mViewController, int position) {
        setCardMargin(context, entity);
        viewController = mViewController;
        final CollectionBean.ChildCollectionBean childCollectionBean = entity.childCollection;
        final AppBean apkInfo = entity.data;
        backgroundColor = 0;
        if (!TextUtils.isEmpty(childCollectionBean.cardBackgroundColor)) {
            try {
                // The hex text is parsed as a long and cut to int, so an eight-digit ARGB value
                // works: "FF336699" gives the opaque color 0xFF336699. Six digits such as "336699"
                // leave alpha at 0. An unparseable string, or one that parses to 0, falls back to
                // white.
                backgroundColor = (int) Long.parseLong(childCollectionBean.cardBackgroundColor, 16);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (backgroundColor != 0) {
            bgView.setBackgroundColor(backgroundColor);
        } else {
            bgView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        titleView.setText(apkInfo.appName);
        subTitleView.setText(apkInfo.sizeInMb);
        CloudImageLoader.loadRounded(context, apkInfo.iconUrl, appIcon, "", null);
        CloudImageLoader.loadWithListener(context, childCollectionBean.imageUrl, bigBgIcon, "", null, null);
        // These fields are written onto the bean itself, so the click intent and the reports carry
        // them.
        apkInfo.collectionId = childCollectionBean.collectionId;
        apkInfo.blockType = "singleApp";
        // The button is refreshed before the adapter tag is chosen, because isUpdateBtn reads the
        // state that updateButton has just set.
        refreshButton(apkInfo, true);
        if (!installButton.isUpdateBtn()) {
            apkInfo.adapterTag = "collection_summary";
        } else {
            apkInfo.adapterTag = "updateApp";
        }
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is checked again at click time, so one that became an update button
                // after binding sends an update request.
                if (!installButton.isUpdateBtn()) {
                    DownloadRequest request = new DownloadRequest(new AppBean[]{apkInfo});
                    viewController.performDownload(request);
                } else {
                    ServerUpdateAppInfo updateData = ServerUpdateAppInfo.toServerUpdateAppInfo(apkInfo);
                    DownloadRequest request = new DownloadRequest(new ServerUpdateAppInfo[]{updateData});
                    viewController.performDownload(request);
                }
            }
        });

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the package and the app name are URI-encoded here.
                String targetUrl = String.format("hotapps://synoria.com/app?packageName=%s&appName=%s", Uri.encode(apkInfo.packageName), Uri.encode(apkInfo.appName));
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(targetUrl));
                intent.putExtra("adapterTag", apkInfo.adapterTag);
                intent.putExtra("keyword", apkInfo.searchKeyWord);
                intent.putExtra("collectionId", apkInfo.collectionId);
                intent.putExtra("campaign", apkInfo.campaign);
                intent.putExtra("channel", apkInfo.channel);
                v.getContext().startActivity(intent);
                StatisticsUtil.reportAppClick(apkInfo);
                DataReportService.reportUsageStats("", "event_block_app_more_click",
                        childCollectionBean.collectionId, "singleApp", apkInfo.appName, apkInfo.packageName);

            }
        });

        boolean hasExposured = apkInfo.exposured;
        // Reported once per bean and only while on the featured page. exposured is set afterwards,
        // so rebinding the same bean sends nothing.
        if (!hasExposured && DataReportService.isFeaturedPage()) {
            Context installCtx = installButton.getContext();
            String blockType = installCtx.getString(R.string.btn_open);
            // The open state is found by comparing the button's visible text with the open string
            // resource.
            boolean isOpenBtn = blockType.equals(installButton.getTextView().getText());
            String enterSearh = "0";
            String enterSearchFlag = enterSearh;
            // "2" for an update button, "1" for an open button, else "0"
            String isUpdate = installButton.isUpdateBtn() ? "2" : isOpenBtn ? "1" : "0";
            String insId = "0";
            String installTime = "0";
            String installStatus = "0";
            StatisticsUtil.reportExposure(installCtx, apkInfo, enterSearh, enterSearchFlag, isUpdate, insId, installTime, installStatus);
            apkInfo.exposured = true;

        }


    }

    @Override
    public void bindPayloads(Context context, Object object, ViewController mViewController, int position) {
        AppBean update = (AppBean) object;
        // Passing false keeps the button text as it is, unlike the full bind, which passes true.
        refreshButton(update, false);
    }

    public void refreshButton(AppBean update, boolean modifyText) {
        viewController.updateButton(update, modifyText, installButton);
    }

    protected void setCardMargin(Context context, SingleAppItem entity) {
        // Only the bottom margin is changed, on the existing params object; the other margins keep
        // their layout values.
        ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
        marginLp.bottomMargin = (int) context.getResources().getDimension(R.dimen.cls_image_margin_top);
    }

    @Override
    public void animateCard(MzRecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Registers the card, not the whole row, for the recycler's animation.
        recyclerView.addAnimateView(cardView, viewHolder);
    }
}
