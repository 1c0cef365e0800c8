/*
 * Binds one row of up to three apps, each with icon, name, size and an install button, over an
 * optional collection background and border color. bindApps fills each slot through its item
 * holder, which tags the slot with the package name, reports show, click and exposure statistics
 * and wires click handlers. Later download-state refreshes arrive through bindApp, which uses
 * those tags to find the slot to redraw. One ViewController and one DownloadStatusListener, passed
 * in by the constructor, are shared by all three slots.
 */
package com.synoria.intl.appcenter.ui.main;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.data.bean.CollectionBean;
import com.synoria.intl.appcenter.data.bean.ServerUpdateAppInfo;
import com.synoria.intl.appcenter.domain.download.AppDownloadRequest;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.ui.DownloadStatusListener;
import com.synoria.intl.appcenter.usagestats.DataReportService;
import com.synoria.intl.appcenter.usagestats.StatisticsUtil;
import com.synoria.intl.appcenter.util.CloudImageLoader;
import com.synoria.intl.appcenter.util.FileSizeFormatter;
import com.synoria.intl.appcenter.widget.CirProButton;

import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;

/**
 * 带背景的app显示控件
 */
class ThreeAppWithBgViewHolder extends RecyclerView.ViewHolder {
    /**
     * Holds the views of one app slot. The listener receives install and update clicks from that
     * slot.
     */
    private class AppWithBgItemHolder {
        private final View rootView;
        private final ImageView iconView;
        private final TextView nameView;
        private final TextView sizeView;
        private final CirProButton installButton;
        private DownloadStatusListener listener;

        AppWithBgItemHolder(View root, DownloadStatusListener listener) {
            this.listener = listener;
            rootView = root;
            iconView =  (ImageView) root.findViewById(R.id.apg_icon);
            nameView =  (TextView) root.findViewById(R.id.apg_name);
            sizeView =  (TextView) root.findViewById(R.id.app_sub_title);
            installButton =  (CirProButton) root.findViewById(R.id.apg_install);
        }

        /**
         * The tag set on rootView is what the outer bindApp matches against, so it must be set
         * before any state refresh can reach this slot.
         */
        void bindItem(final AppBean app, final int position, final String collectionId, String adapterTag, Integer textColor, Integer valueColor, Integer firstColor, Integer lastColor) {
            rootView.setTag(app.packageName);

            // A show event is reported only when the slot first gets an icon or gets a different
            // icon URL, so rebinding the same app does not report it again.
            if (iconView.getTag() == null || !app.iconUrl.equals(iconView.getTag())) {
                StatisticsUtil.reportAppShow(app, collectionId, adapterTag);
                iconView.setTag(app.iconUrl);
            }
            CloudImageLoader.loadRounded(rootView.getContext(), app.iconUrl, iconView, adapterTag, null);
            // A null name becomes an empty string before the equality check and before it is
            // stored back on the bean.
            if (null == app.appName) app.appName = "";
            // The text is set only when it differs, which avoids redundant setText calls on
            // rebinds.
            if (!app.appName.equals(nameView.getText())) {
                nameView.setText(app.appName);
            }
            // The size string is built from the byte count and the localized unit names in the
            // sizeUnit array resource.
            String sizeStr = FileSizeFormatter.formatSize(app.sizeInByte, sizeView.getContext().getResources().getStringArray(R.array.sizeUnit));

            sizeView.setText(sizeStr);

            if (textColor != null){
                nameView.setTextColor(textColor);
            }
            if (valueColor != null){
                sizeView.setTextColor(valueColor);
            }

            // 两个颜色都有时设置按钮颜色
            if (firstColor != null && lastColor != null){
                // Both gradient ends must be present. The end color also fills the progress and
                // its background, and the style goes to the ViewController shared by all slots,
                // before bindApp below updates the button.
                AppDownloadRequest request = new AppDownloadRequest();
                request.setUseCustomColors(true);
                request.endColor = lastColor;
                request.startColor = firstColor;
                request.progressColor = lastColor;
                request.progressBackgroundColor = lastColor;
                viewController.setButtonStyle(request);
            }

            // bindApp runs before the bean fields below, so isUpdateBtn reads the button state as
            // this update left it.
            bindApp(app, true);

            // A missing collection id is stored as "-1".
            app.collectionId = collectionId == null? "-1" : collectionId;
            app.position = position;
            app.isUpdate = installButton.isUpdateBtn();
            app.blockType = "gridWithBg";
            // An update button overrides the adapter tag with "updateApp", and the details page
            // opened from this slot receives that tag.
            if (!installButton.isUpdateBtn()){
                app.adapterTag = adapterTag;
            }else {
                app.adapterTag = "updateApp";
            }
            installButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button type is checked at click time, so a button that has since
                    // switched between install and update mode sends the matching callback.
                    if (!installButton.isUpdateBtn()) {
                        listener.onInstallClick(v, app);
                    } else {
                        ServerUpdateAppInfo updateInfo = ServerUpdateAppInfo.toServerUpdateAppInfo(app);
                        listener.onUpdateClick(v, updateInfo);
                    }

                }
            });
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Package and app name are URI-encoded before they go into the query string,
                    // so reserved characters cannot split the parameters.
                    String url = String.format("hotapps://store.example/app?packageName=%s&appName=%s", Uri.encode(app.packageName), Uri.encode(app.appName));
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    intent.putExtra("adapterTag", app.adapterTag);
                    intent.putExtra("keyword", app.searchKeyWord);
                    intent.putExtra("collectionId", app.collectionId);
                    v.getContext().startActivity(intent);
                    StatisticsUtil.reportAppClick(app);
                }
            });

            // Exposure is reported at most once per bean, because the exposured flag stays set,
            // and only while the featured page is active.
            if (!app.exposured && DataReportService.isFeaturedPage()) {
                boolean isButtonOpen = installButton.getContext().getString(R.string.btn_open).equals(installButton.getTextView().getText());
                // The state is "2" for an update button, "1" when the button text equals the open
                // string, and "0" otherwise.
                String installedState = installButton.isUpdateBtn() ? "2" : (isButtonOpen ? "1" : "0");
                // The position passed in is row*3+slot, so position%3 gives the slot and
                // position/3 gives the row. For example, the third app of row 4 arrives as 14 and
                // reports "2" and "4".
                StatisticsUtil.reportExposure(installButton.getContext(), app, "0",
                        position + "", installedState, "0", position%3+"", position/3+"");// 三个应用自动递增序号
                app.exposured = true;
            }
        }

        public void bindApp(AppBean appBean, boolean exposed) {
            viewController.updateButton(appBean, exposed, installButton);
        }
    }

    /**
     * These slots map to the three app views in the layout, left to right, and bindApps fills them
     * in that order.
     */
    private final AppWithBgItemHolder firstApp, secondApp, thirdApp;
    private ViewController viewController;
    private boolean hasBackground;

    private ViewGroup gridRoot;
    private ViewGroup backgroundItem;
    private final Drawable defaultBackground;

    ThreeAppWithBgViewHolder(ViewGroup parent, DownloadStatusListener listener, ViewController viewController, boolean hasBackground) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_three_app_with_bg, parent, false));
        // The layout's own background is kept so bindApps can restore it when a reused holder had
        // a border color from an earlier bind.
        defaultBackground = itemView.getBackground();
        gridRoot = (ViewGroup) itemView.findViewById(R.id.grd_app_with_bg_item);
        backgroundItem = (ViewGroup) itemView.findViewById(R.id.app_bg_item);
        firstApp = new AppWithBgItemHolder(itemView.findViewById(R.id.thap_app1), listener);
        secondApp = new AppWithBgItemHolder(itemView.findViewById(R.id.thap_app2), listener);
        thirdApp = new AppWithBgItemHolder(itemView.findViewById(R.id.thap_app3), listener);
        this.viewController = viewController;
        this.hasBackground = hasBackground;

        // With a background, the grid loses its left and right padding and keeps its top and
        // bottom padding.
        if (hasBackground) {
            itemView.findViewById(R.id.grd_app_with_bg_item).setPadding(0, gridRoot.getPaddingTop(), 0, gridRoot.getPaddingBottom());
        }
    }

    /**
     *
     * @param apps app列表
     * @param position 行在列表中的位置
     * @param collectionBean 包含背景图片属性
     * @param textColor app名字的颜色
     * @param valueColor app大小字颜色
     * @param firstColor 渐变色的参数，如果为空就没有渐变色
     * @param lastColor 渐变色的参数，如果为空就没有渐变色
     */
    public void bindApps(@NonNull ArrayList<AppBean> apps, boolean isFirstGrid, int position, CollectionBean collectionBean, String adapterTag, Integer textColor, Integer valueColor, Integer firstColor, Integer lastColor) {
        // When the collection has an image URL, the grid's own background is cleared. Otherwise
        // the grid gets the default collection drawable. The inner background item is cleared in
        // both cases.
        if (hasBackground) {
            if (collectionBean.imageUrl != null && collectionBean.imageUrl.length() > 0) {
                gridRoot.setBackground(null);
            } else {
                gridRoot.setBackground(gridRoot.getContext().getResources().getDrawable(R.drawable.mc_collection_bg));
            }
            backgroundItem.setBackground(null);
        }

        // Each slot missing from the list is made INVISIBLE rather than GONE, so the remaining
        // apps keep their column positions. A list of two leaves the third column empty.
        if (apps.size() >= 1) {
            firstApp.bindItem(apps.get(0), position * 3, collectionBean.id, adapterTag, textColor, valueColor, firstColor, lastColor);
            firstApp.rootView.setVisibility(View.VISIBLE);
        } else {
            firstApp.rootView.setVisibility(View.INVISIBLE);
        }
        if (apps.size() >= 2) {
            secondApp.bindItem(apps.get(1), position * 3 + 1, collectionBean.id, adapterTag, textColor, valueColor, firstColor, lastColor);
            secondApp.rootView.setVisibility(View.VISIBLE);
        } else {
            secondApp.rootView.setVisibility(View.INVISIBLE);
        }
        if (apps.size() >= 3) {
            thirdApp.bindItem(apps.get(2), position * 3 + 2, collectionBean.id, adapterTag, textColor, valueColor, firstColor, lastColor);
            thirdApp.rootView.setVisibility(View.VISIBLE);
        } else {
            thirdApp.rootView.setVisibility(View.INVISIBLE);
        }

        // Resetting first means a holder rebound to a collection without a border color loses any
        // color set on an earlier bind.
        itemView.setBackground(defaultBackground);
        if(!TextUtils.isEmpty(collectionBean.borderColor)){
            try {
                // The value is parsed as a long and then cast, so 8-digit ARGB values such as
                // FF336699 do not overflow. A 6-digit value gives alpha 0. A malformed string is
                // caught and leaves the default background.
                long color_long = Long.parseLong(collectionBean.borderColor, 16);
                itemView.setBackground(new ColorDrawable((int)color_long));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same routing as the slot lookup: a null or empty package name is ignored, and only the first
     * slot whose tag matches is refreshed.
     */
    void bindApp(AppBean appBean, boolean exposed) {
        if(TextUtils.isEmpty(appBean.packageName)) return;
        if (appBean.packageName.equals(firstApp.rootView.getTag())) {
            firstApp.bindApp(appBean, exposed);
        } else if (appBean.packageName.equals(secondApp.rootView.getTag())) {
            secondApp.bindApp(appBean, exposed);
        } else if (appBean.packageName.equals(thirdApp.rootView.getTag())) {
            thirdApp.bindApp(appBean, exposed);
        }
    }

}
