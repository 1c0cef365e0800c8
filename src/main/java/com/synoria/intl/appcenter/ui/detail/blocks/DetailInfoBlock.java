/*
 * Shows an app's version and update day, size and developer in one inflated layout. bindView looks
 * each text view up in rootView on every bind and fills it from the AppDetailBean held by the
 * item.
 */
package com.synoria.intl.appcenter.ui.detail.blocks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.block.structlayout.AbsBlockLayout;
import com.synoria.intl.appcenter.data.bean.AppDetailBean;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.ui.detail.item.AppDetailInfoData;
import com.synoria.intl.appcenter.util.FileSizeFormatter;

/**
 * An app's information: its version and update day, its size and its developer.
 */
public class DetailInfoBlock extends AbsBlockLayout<AppDetailInfoData> {

    public DetailInfoBlock(ViewGroup parent) {
        this.parent = parent;
    }

    @Override
    public View createView(Context context, AppDetailInfoData item) {
        return inflate(context, R.layout.block_app_detail_info, parent, false);
    }

    @Override
    public void bindView(Context context, AppDetailInfoData item, ViewController controller, int position) {
        // The version line passes updateTime, then versionName, to publish_date_version_format,
        // and the placeholders must follow that order. The size is formatted from bytes, using the
        // unit names of the sizeUnit array.
        AppDetailBean app = item.data;
        ((TextView) rootView.findViewById(R.id.detail_info_version)).setText(
                String.format(context.getString(R.string.publish_date_version_format), app.updateTime, app.versionName));
        ((TextView) rootView.findViewById(R.id.detail_info_size)).setText(
                FileSizeFormatter.formatSize(app.sizeInByte, context.getResources().getStringArray(R.array.sizeUnit)));
        ((TextView) rootView.findViewById(R.id.detail_info_developer)).setText(app.developer);
    }
}
