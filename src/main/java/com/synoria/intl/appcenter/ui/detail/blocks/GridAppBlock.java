/*
 * Binds one app cell of the recommendation grid: icon, name, rating and an install button whose
 * state comes from the ViewController. Each bindView makes a new GridAppViewHolder for the root
 * view and passes in the app's own collectionId and adapterTag. updateView reuses that holder to
 * refresh only the button, so it needs a bindView first. Tapping the button asks the controller to
 * download or update the app. Tapping the cell opens the app's detail URI, notifies the listener
 * and reports the click.
 */
package com.synoria.intl.appcenter.ui.detail.blocks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meizu.common.widget.MzRatingBar;
import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.block.structlayout.AbsBlockLayout;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.data.bean.ServerUpdateAppInfo;
import com.synoria.intl.appcenter.domain.download.DownloadRequest;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.ui.detail.item.AppItemData;
import com.synoria.intl.appcenter.usagestats.DataReportService;
import com.synoria.intl.appcenter.usagestats.StatisticsUtil;
import com.synoria.intl.appcenter.widget.CirProButton;
import com.synoria.intl.appcenter.widget.CloudImageView;

import java.util.HashMap;
import java.util.Map;

public class GridAppBlock extends AbsBlockLayout<AppItemData> {

    /**
     * Holds the cell's child views and the controller that draws and drives the install button.
     */
    public class GridAppViewHolder {
        final View itemView;
        private ViewController controller;
        private final CloudImageView iconView;
        private final TextView nameText;
        private final MzRatingBar ratingBar;
        private final CirProButton installButton;

        GridAppViewHolder(View itemView,ViewController controller) {
            this.controller = controller;
            this.itemView = itemView;
            iconView = (CloudImageView) itemView.findViewById(R.id.apg_icon);
            nameText = (TextView) itemView.findViewById(R.id.apg_name);
            ratingBar = (MzRatingBar) itemView.findViewById(R.id.apg_rating);
            installButton = (CirProButton) itemView.findViewById(R.id.apg_install);

        }

        /**
         * bind writes back into the bean: a null iconUrl or appName becomes empty, and
         * collectionId, adapterTag, position and isUpdate are set for later download and
         * reporting.
         */
        void bind(Context context,final AppBean app, final int position, final String collectionId, final String adapterTag) {
            itemView.setTag(app.packageName);

            if(app.iconUrl == null) {
                app.iconUrl = "";
            }
            // The icon is reloaded and a show_icon event logged only when the URL differs from
            // what the view already shows, so rebinding the same app logs nothing.
            if (!app.iconUrl.equals(iconView.getImageUrl())) {
                HashMap<String, String> values = new HashMap<>();
                values.put("app_name", app.appName);
                values.put("app_package", app.packageName);
                values.put("url", app.iconUrl);
                values.put("collection_id", collectionId);
                DataReportService.addEvent("show_icon:"+app.iconUrl+"--"+adapterTag,values);
                iconView.setImageUrl(app.iconUrl,true,adapterTag);
            }
            if(app.appName == null){
                app.appName = "";
            }
            // The name is set only when it differs from the current text.
            if(!app.appName.equals(nameText.getText())){
                nameText.setText(app.appName);
            }
            ratingBar.setRating(app.score);
            // The button is updated before isUpdateBtn is read below, so isUpdate copies the state
            // the controller just set.
            updateInstallState(app,true);
            // A null collectionId is stored as "-1", both here and again on each install click.
            app.collectionId = collectionId != null ? collectionId : "-1";
            app.adapterTag = adapterTag;
            app.position = position;
            app.isUpdate = installButton.isUpdateBtn();
            installButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pos_1 is 0 for this grid, and pos_2 counts from 1: position 2 gives 3.
                    app.pos_1 = 0;
                    app.pos_2 = position + 1;
                    app.page = "appdetailpage";
                    app.collectionId = collectionId != null ? collectionId : "-1";
                    app.adapterTag = adapterTag;
                    DownloadRequest req = null;
                    // The button's mode at click time picks the request: a plain AppBean download,
                    // or an update built from a ServerUpdateAppInfo conversion.
                    if(!installButton.isUpdateBtn()) {
                        req = new DownloadRequest(new AppBean[]{app});
                        controller.performDownload(req);
                    } else {
                        ServerUpdateAppInfo serverUpdateAppInfo =  ServerUpdateAppInfo.toServerUpdateAppInfo(app);

                        req = new DownloadRequest(new ServerUpdateAppInfo[]{serverUpdateAppInfo});
                        controller.performDownload(req);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Package name and app name are URI-encoded so spaces or '&' can't break the
                    // query; for example "A & B" becomes A%20%26%20B.
                    String uri = String.format("hotapps://appcenter.example/app?packageName=%s&appName=%s", Uri.encode(app.packageName), Uri.encode(app.appName));
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    intent.putExtra("adapterTag",adapterTag);
                    intent.putExtra("keyword",app.searchKeyWord);
                    intent.putExtra("collectionId",collectionId);
                    v.getContext().startActivity(intent);
                    if(listener !=null){
                        // Passes the cell position as the second argument and a fixed 0 as the
                        // third.
                        listener.onAppClick(app,position,0);
                    }
                    StatisticsUtil.reportAppClick(app);
                    DataReportService.reportUsageStats("","event_block_app_more_click",app.collectionId,"singleApp",app.appName,app.packageName);
                }
            });

        }


        public void updateInstallState(AppBean appBean,boolean setProgressText) {
            controller.updateButton(appBean,setProgressText,installButton);
        }
    }

    /**
     * Replaced on each bindView. updateView uses whichever holder the latest bind created.
     */
    GridAppViewHolder holder;

    public GridAppBlock(ViewGroup parent) {
        this.parent = parent;
    }

    @Override
    public View createView(Context context, AppItemData dataWrapper) {
        View itemView =inflate(context,R.layout.item_app_recommend_grid, parent,false);
        return itemView;
    }

    @Override
    public void bindView(final Context context, final AppItemData dataWrapper, ViewController controller, final int position) {
        holder = new GridAppViewHolder(rootView,controller);
        holder.bind(context,dataWrapper.app,position,dataWrapper.app.collectionId,dataWrapper.app.adapterTag);
    }

    @Override
    public void updateView(Context context, Object payload, ViewController controller, int position) {
        // payload must be an AppBean, or the cast throws. The progress text is not set on this
        // refresh.
        holder.updateInstallState(((AppBean) payload),false);
    }
}
