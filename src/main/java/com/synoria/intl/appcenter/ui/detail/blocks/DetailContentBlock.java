/*
 * Shows an app's description. createView only inflates the layout, and bindView looks the text
 * view up in rootView on each bind and fills it from the detail's detail field.
 */
package com.synoria.intl.appcenter.ui.detail.blocks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.block.structlayout.AbsBlockLayout;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.ui.detail.item.AppDetailContentData;

/**
 * An app's description.
 */
public class DetailContentBlock extends AbsBlockLayout<AppDetailContentData> {

    public DetailContentBlock(ViewGroup parent) {
        this.parent = parent;
    }

    @Override
    public View createView(Context context, AppDetailContentData item) {
        return inflate(context, R.layout.block_app_detail_content, parent, false);
    }

    @Override
    public void bindView(Context context, AppDetailContentData item, ViewController controller, int position) {
        ((TextView) rootView.findViewById(R.id.detail_content)).setText(item.data.detail);
    }
}
