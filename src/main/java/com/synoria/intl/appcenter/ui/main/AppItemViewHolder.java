/*
 * Binds one AppBean into an app list row: icon, name, size, a summary line, an optional download
 * count and rank number, and an install button. The constructor inflates the row and copies the
 * display flags from the ItemListener, and those flags decide what bindWithOptions shows.
 * bindWithOptions fills the views and has the ViewController set up the button. It then writes
 * reporting fields onto the bean (collectionId, position, isUpdate, blockType, adapterTag), which
 * the click handlers and the exposure report read later. The exposured flag on the bean limits the
 * exposure report to one per bean.
 */
package com.synoria.intl.appcenter.ui.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.data.bean.ServerUpdateAppInfo;
import com.synoria.intl.appcenter.domain.download.AppDownloadRequest;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.ui.DownloadStatusListener;
import com.synoria.intl.appcenter.ui.base.ItemListener;
import com.synoria.intl.appcenter.usagestats.DataReportService;
import com.synoria.intl.appcenter.usagestats.StatisticsUtil;
import com.synoria.intl.appcenter.util.FileSizeFormatter;
import com.synoria.intl.appcenter.widget.CirProButton;
import com.synoria.intl.appcenter.widget.CloudImageView;

import flyme.support.v7.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class AppItemViewHolder extends RecyclerView.ViewHolder {
    TextView index;
    TextView name;
    TextView size;
    TextView summary;
    CloudImageView icon;
    CirProButton installButton;
    ViewController controller;
    /**
     * These are defaults that apply when no ItemListener is passed. When one is passed, the
     * constructor overwrites all six flags from it.
     */
    private boolean showCategory = true;
    private boolean showRank = false;
    private boolean showDivider = false;
    private boolean showDownloads = false;
    public boolean showPublishDate = false;
    public boolean showVersion = false;
    Typeface rankTypeface;
    View divider;
    TextView downloads;
    DownloadStatusListener clickListener;
    ItemListener adapterConfig;

    public AppItemViewHolder(ViewGroup parent, DownloadStatusListener clickListener, ItemListener itemListener, ViewController controller) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_list, parent, false));
        this.controller = controller;
        this.adapterConfig = itemListener;
        this.clickListener = clickListener;
        icon = (CloudImageView) itemView.findViewById(R.id.ap_icon);
        name = (TextView) itemView.findViewById(R.id.ap_name);
        size = (TextView) itemView.findViewById(R.id.ap_size);
        summary = (TextView) itemView.findViewById(R.id.ap_summary);
        index = (TextView) itemView.findViewById(R.id.app_index);
        installButton = (CirProButton) itemView.findViewById(R.id.ap_install);
        divider = itemView.findViewById(R.id.ap_line);
        downloads = (TextView) itemView.findViewById(R.id.ap_downloads);
        // Without a large-icon setting, the icon is made square, with both sides taken from the
        // same small-icon dimension, and given a top margin.
        if (itemListener != null) {
            if(!itemListener.useLargeIcon){
                RelativeLayout.LayoutParams icon_params = new RelativeLayout.LayoutParams(parent.getContext().getResources().getDimensionPixelOffset(R.dimen.ap_smaill_icon_width), parent.getContext().getResources().getDimensionPixelOffset(R.dimen.ap_smaill_icon_width));
                icon_params.setMargins(0, parent.getContext().getResources().getDimensionPixelOffset(R.dimen.mz_list_icon_large_padding_top), 0, 0);
                icon.setLayoutParams(icon_params);
            }
             showCategory = itemListener.showCategory;
             showRank = itemListener.showRank;
             showDivider = itemListener.showDivider;
             showDownloads = itemListener.showDownloads;
             showPublishDate = itemListener.showPublishDate;
             showVersion = itemListener.showVersion;
        }
        // The rank font is loaded only for ranked lists. If loading fails, rankTypeface stays null
        // and setRankIndex keeps the TextView's own font.
        if (showRank) {
            try {
                rankTypeface = Typeface.createFromFile("/system/fonts/DINPro-Regular.otf");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes null for all four colors, so the existing text colors and button style are kept.
     */
    public void bind(@NonNull AppBean bean, boolean deleteApkFile, int position, String collectionId, String adapterTag) {
        bindWithOptions(bean, deleteApkFile, position, collectionId, adapterTag, null, null, null, null);
    }

    public void bindWithOptions(@NonNull final AppBean bean, boolean deleteApkFile, int position, String collectionId, final String adapterTag, Integer nameColor, Integer summaryColor, Integer secondaryColorBorder, Integer secondaryColorFill) {
        if (bean == null)
            return;
        // A null URL becomes an empty string, so the equals comparison below cannot throw.
        if (bean.iconUrl == null) {
            bean.iconUrl = "";
        }
        // The icon is reloaded and a show_icon event is reported only when the URL differs from
        // the one the view already holds. Rebinding a recycled holder to the same app therefore
        // neither reloads nor reports again.
        if(!bean.iconUrl.equals(icon.getImageUrl())){
            HashMap<String, String>properties = new HashMap<String, String>();
            properties.put("app_name",bean.appName);
            properties.put("app_package",bean.packageName);
            properties.put("url",bean.iconUrl);
            properties.put("collection_id",collectionId);
            DataReportService.addEvent("show_icon:"+bean.iconUrl+"--"+adapterTag,properties);
            icon.setImageUrl(bean.iconUrl, true, adapterTag);
        }
        name.setText(bean.appName);
        if (nameColor != null) {
            name.setTextColor(nameColor);
        }
        // The sizeUnit string array gives the formatter its unit labels.
        String[] stringArray = size.getContext().getResources().getStringArray(R.array.sizeUnit);
        size.setText(FileSizeFormatter.formatSize(bean.sizeInByte, stringArray));
        // The category text set here can be replaced by the publish date or version blocks below.
        if (showCategory) {
            summary.setVisibility(View.VISIBLE);
            summary.setText(bean.category);
        } else {
            summary.setVisibility(View.GONE);
        }
        if (summaryColor != null) {
            size.setTextColor(summaryColor);
            summary.setTextColor(summaryColor);
        }
        // INVISIBLE, unlike GONE, keeps the divider's space in the layout, so rows keep the same
        // height either way.
        int visibility = showDivider ? View.VISIBLE : View.INVISIBLE;
        divider.setVisibility(visibility);
        // && binds tighter than ||, so the count appears when showDownloads is set and downloads
        // is non-null, or whenever the current page is searchpage. A null or empty count is shown
        // as 0, and a non-numeric value makes Long.parseLong throw.
        if (showDownloads && downloads != null || "searchpage".equals(DataReportService.getCurrentPage())) {
            downloads.setVisibility(View.VISIBLE);
            String downloadStr = bean.numDownloads;
            if (downloadStr == null || downloadStr.length() <= 0) {
                downloadStr = "0";
            }
            downloads.setText(String.format(downloads.getContext().getString(R.string.app_install_counts), FileSizeFormatter.formatCount(Long.parseLong(downloadStr))));
        }
        // The publish date and version blocks both overwrite the category text. If both flags are
        // set, the version-only text wins because it is written last.
        if (showPublishDate && summary != null) {
            summary.setVisibility(View.VISIBLE);
            String publishDate = formatDate(bean.updateDate);
            String date = summary.getContext().getString(R.string.publish_date_version_format, publishDate, bean.versionName);
            summary.setText(date);
        }
        if (showVersion && summary != null) {
            summary.setVisibility(View.VISIBLE);
            summary.setText(bean.versionName);
        }
        // Custom button colors apply only when both colors are given. The fill color is also used
        // for progress and text.
        if (secondaryColorBorder != null && secondaryColorFill != null) {
            AppDownloadRequest request = new AppDownloadRequest();
            request.setUseCustomColors(true);
            request.fillColor = secondaryColorFill;
            request.borderColor = secondaryColorBorder;
            request.progressColor = secondaryColorFill;
            request.textColor = secondaryColorFill;
            controller.setButtonStyle(request);
        }
        // The button is bound before isUpdateBtn is read below, because isUpdate and adapterTag
        // depend on the state the controller gives the button.
        setRankIndex(position);
        bindInstallButton(bean, true);
        // A missing collection id is stored as "-1" so the detail intent always carries a value.
        bean.collectionId =collectionId!=null?collectionId:"-1";
        bean.position =position;
        bean.isUpdate = installButton.isUpdateBtn();
        bean.blockType = "list";
        if(!installButton.isUpdateBtn()){
            bean. adapterTag = adapterTag;
        } else {
            bean.adapterTag = "updateApp";
        }
        // The listeners are set again on every bind so that they capture the current bean rather
        // than the one from a recycled row. In update state the bean is converted to
        // ServerUpdateAppInfo for the update callback.
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!installButton.isUpdateBtn()) {
                    clickListener.onAppClick(v, bean);
                } else {
                    ServerUpdateAppInfo updateInfo = ServerUpdateAppInfo.toServerUpdateAppInfo(bean);
                    clickListener.onUpdateClick(v, updateInfo);

                }
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows that show a date or version and whose bean has outterApp equal to 0 show a
                // toast instead of opening the detail page.
                if((showPublishDate||showVersion) && bean.outterApp==0){
                    Toast.makeText(itemView.getContext(), itemView.getContext().getString(R.string.system_app_toast), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Package and app name are URI-encoded into the query. The extras reuse the
                // adapterTag and collectionId stored on the bean during bind.
                String url = String.format("hotapps://appcenter.example/app" + "?packageName=%s&appName=%s", Uri.encode(bean.packageName), Uri.encode(bean.appName));
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.putExtra("adapterTag",bean.adapterTag);
                intent.putExtra("keyword",bean.searchKeyWord);
                intent.putExtra("collectionId",bean.collectionId);
                v.getContext().startActivity(intent);
                StatisticsUtil.reportAppClick(bean);
            }
        });

        // The exposure is reported once per bean, and not on the recommend or featuredpdfpage
        // pages. buttonType is "2" for an update button, "1" when the button text equals the
        // btn_open string, and "0" otherwise.
        if(!bean.exposured && !"recommend".equals(DataReportService.getCurrentPage()) ){
            if(!"featuredpdfpage".equals(DataReportService.getCurrentPage())){
                boolean isOpenOrUpdate = installButton.getContext().getString(R.string.btn_open).equals(installButton.getTextView().getText());
                String buttonType = "0";
                if(installButton.isUpdateBtn()) {
                    buttonType="2";
                }else if(isOpenOrUpdate) {
                    buttonType="1";
                }
                StatisticsUtil.reportExposure(installButton.getContext(), bean,"0",""+position,buttonType ,"0","0",""+position);
                bean.exposured=true;
            }
        }
    }
    public void bindInstallButton(AppBean bean, boolean deleteApkFile) {
        controller.bindButton(bean, deleteApkFile, installButton);
    }

    /**
     * rank is zero-based and shown as rank + 1 with a trailing dot, so 0 is shown as "1.". Ranks 0
     * to 2 take colors from the switch. Higher ranks get the app name color and lose fake bold.
     */
    private void setRankIndex(int rank) {
        if (showRank) {
            Context context = index.getContext();
            if (rank > 2) {
                index.setTextColor(context.getResources().getColor(R.color.app_info_app_name_color));
                index.getPaint().setFakeBoldText(false);
            } else {
                switch (rank) {
                    case 0:
                        index.setTextColor(context.getResources().getColor(R.color.rank_index_first));
                        break;
                    case 1:
                        index.setTextColor(context.getResources().getColor(R.color.rank_index_second));
                        break;
                    case 2:
                        index.setTextColor(context.getResources().getColor(R.color.rank_index_first));
                        break;
                }
            }
            index.setText(String.format("%d.", rank + 1));
            index.setVisibility(View.VISIBLE);
            if (rankTypeface != null) {
                index.setTypeface(rankTypeface);
            }
        } else {
            index.setVisibility(View.GONE);
        }
    }

    /**
     * Converts a yyyy-MM-dd string to month/day without leading zeros, so month 03 and day 07 give
     * "3/7". Empty, unparseable or rejected input falls back to today's date in the same format.
     */
    private static String formatDate(String inputDate){
        SimpleDateFormat thisDateFormat=new SimpleDateFormat("M/d");
        String outputDate="";
        if(!TextUtils.isEmpty(inputDate)){
            try {
                SimpleDateFormat serverDateFormat=new SimpleDateFormat("yyyy-MM-dd");
                Date date=serverDateFormat.parse(inputDate);
                outputDate=thisDateFormat.format(date);
            }catch (ParseException e){
                android.util.Log.e("AppItemViewHolder", e.toString());
                outputDate=thisDateFormat.format(new Date());
            }catch (IllegalArgumentException e){
                android.util.Log.e("AppItemViewHolder", e.toString());
                outputDate=thisDateFormat.format(new Date());
            }
        }else{
             outputDate=thisDateFormat.format(new Date());
        }
        return outputDate;
    }
}
