/*
 * Binds one row of a small app list: icon, name, size, a download-count line, an index label and
 * an install button. createView makes the single SmallAppViewHolder that bindView and updateView
 * both reuse, so createView must run first. bind fills the texts, asks the ViewController to draw
 * the button and the index, and then wires the button to a download or update request. Tapping the
 * row goes to the listener's onAppClick.
 */
package com.synoria.intl.appcenter.ui.detail.blocks;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.block.structlayout.AbsBlockLayout;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.data.bean.ServerUpdateAppInfo;
import com.synoria.intl.appcenter.domain.download.DownloadRequest;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.ui.detail.item.AppListData;
import com.synoria.intl.appcenter.usagestats.DataReportService;
import com.synoria.intl.appcenter.usagestats.StatisticsUtil;
import com.synoria.intl.appcenter.util.FileSizeFormatter;
import com.synoria.intl.appcenter.widget.CirProButton;
import com.synoria.intl.appcenter.widget.CloudImageView;

import java.util.HashMap;
import java.util.Map;

public class SmallAppListBlock extends AbsBlockLayout<AppListData> {
    /**
     * Created once in createView for the row this block inflates.
     */
    private SmallAppViewHolder holder;

    public SmallAppListBlock(ViewGroup parent) {
        this.parent = parent;
    }

    private class SmallAppViewHolder {
        View itemView;
        CloudImageView iconView;
        TextView nameText,sizeText,indexText,downloadsText;
        CirProButton installButton;
        View dividerLine;

        public SmallAppViewHolder(View itemView) {
            this.itemView = itemView;
            iconView = (CloudImageView) itemView.findViewById(R.id.ap_icon);
            nameText = (TextView) itemView.findViewById(R.id.ap_name);
            sizeText = (TextView) itemView.findViewById(R.id.ap_size);
            indexText = (TextView)itemView.findViewById(R.id.app_index);
            installButton = (CirProButton) itemView.findViewById(R.id.ap_install);
            dividerLine = itemView.findViewById(R.id.ap_line);
            downloadsText = (TextView)itemView.findViewById(R.id.ap_downloads2);
            // The downloads line starts visible; bind hides it when the count is empty.
            downloadsText.setVisibility(View.VISIBLE);
        }

        /**
         * Fills the row from the bean and sets position and isUpdate on it for later download
         * requests.
         */
        public void bind(Context context, final AppBean app, final ViewController controller,final int position) {
            // iconUrl must be non-null, since equals is called on it. The icon is reloaded and a
            // show_icon event logged only when the URL changes.
            if (!app.iconUrl.equals(iconView.getImageUrl())) {
                HashMap<String, String> values = new HashMap<>();
                values.put("app_name", app.appName);
                values.put("app_package", app.packageName);
                values.put("url", app.iconUrl);
                values.put("collection_id", app.collectionId);
                DataReportService.addEvent("show_icon:" + app.iconUrl + "--" + app.adapterTag, values);
                iconView.setImageUrl(app.iconUrl, true, app.adapterTag);
            }
            nameText.setText(app.appName);
            // The size in bytes is formatted with unit names from the sizeUnit string array.
            sizeText.setText(FileSizeFormatter.formatSize(app.sizeInByte, sizeText.getContext().getResources().getStringArray(R.array.sizeUnit)));
            String downloads = app.numDownloads;
            // A null or empty count hides the line. Otherwise the count must parse as a long, and
            // it is formatted with formatCount into the app_install_counts template.
            if(TextUtils.isEmpty(downloads)){
                downloadsText.setVisibility(View.GONE);
            }else{
                downloadsText.setVisibility(View.VISIBLE);
                downloadsText.setText(String.format(downloadsText.getContext().getString(R.string.app_install_counts), FileSizeFormatter.formatCount(Long.parseLong(downloads))));
            }
            updateInstallState(app, true, controller);
            // The controller draws the row's index label from the position.
            controller.bindIndex(indexText,position);
            app.position = position;
            // Read after updateInstallState, so isUpdate matches the mode the controller just gave
            // the button.
            app.isUpdate = installButton.isUpdateBtn();
            installButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pos_1 counts from 1 here: the row at position 2 is reported as 3. The page
                    // is marked "similarpage".
                    app.pos_1 = position + 1;
                    app.page = "similarpage";
                    final DownloadRequest req;

                    // The button's mode at click time decides between a plain AppBean download and
                    // an update built from ServerUpdateAppInfo.
                    if (!installButton.isUpdateBtn()) {
                        req = new DownloadRequest(new AppBean[]{app});
                        controller.performDownload(req);
                    } else {
                        ServerUpdateAppInfo serverUpdateAppInfo = ServerUpdateAppInfo.toServerUpdateAppInfo(app);
                        req = new DownloadRequest(new ServerUpdateAppInfo[]{serverUpdateAppInfo});
                        controller.performDownload(req);
                    }
                }
            });
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwarded only when a listener is attached. It passes the row position and a
                    // fixed 0, and the click report runs either way.
                    if(listener !=null){
                        listener.onAppClick(app,position,0);
                    }
                    StatisticsUtil.reportAppClick(app);
                }
            });
        }


        public void updateInstallState(AppBean appBean,boolean setProgressText,ViewController controller) {
            controller.updateButton(appBean,setProgressText,installButton);
        }
    }

    @Override
    public View createView(Context context, AppListData dataWrapper) {
        View itemView = inflate(context,R.layout.item_smaill_app_list, parent, false);
        holder = new SmallAppViewHolder(itemView);
        return itemView;
    }

    @Override
    public void bindView(final Context context, final AppListData dataWrapper, final ViewController controller, final int position) {
        holder.bind(context, dataWrapper.app, controller,position);
    }

    @Override
    public void updateView(Context context, Object payload, ViewController controller, int position) {
        // payload must be an AppBean, or the cast throws. Only the install button is refreshed,
        // without progress text.
        holder.updateInstallState(((AppBean) payload),false,controller);
    }
}
