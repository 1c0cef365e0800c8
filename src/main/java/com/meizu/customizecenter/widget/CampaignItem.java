/*
 * Shows campaign entrance images side by side at a fixed height, each with an equal share of the
 * width, and passes a tapped image's campaign to the listener. setCampaignList rebuilds the images
 * from a list, and the listener can be set before or after that.
 */
package com.meizu.customizecenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.common.helper.image.ImageLoader;
import com.meizu.customizecenter.model.home.CampaignInfo;

import java.util.List;

/**
 * Row of campaign entrances, one image per campaign sharing the width. A tap on an image hands
 * its campaign to the listener.
 */
public class CampaignItem extends LinearLayout {

    public interface OnCampaignItemClickListener {
        void onItemClick(CampaignInfo campaignInfo);
    }

    private OnCampaignItemClickListener listener;

    public CampaignItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public CampaignItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnCampaignItemClickListener(OnCampaignItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The images are rebuilt for each list.
     */
    public void setCampaignList(List<CampaignInfo> campaigns) {
        // Drops the previous list's images; an empty list leaves the row empty.
        removeAllViews();
        // Half of the spacing goes on each side of each image: with 16 px, neighbouring images sit
        // 16 px apart and the outer ones 8 px from the row's ends.
        int spacing = getResources().getDimensionPixelSize(AppResources.DimenRes.common_item_spacing) / 2;
        int height = getResources().getDimensionPixelSize(AppResources.DimenRes.campaign_item_height);
        for (final CampaignInfo campaign : campaigns) {
            SimpleDraweeView image = new SimpleDraweeView(getContext());
            LayoutParams params = new LayoutParams(0, height, 1);
            params.leftMargin = params.rightMargin = spacing;
            addView(image, params);
            ImageLoader.getInstance().displayImage(image, campaign.getCampaignEntranceImgUrl());
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at tap time, so a listener set after the images were built
                    // still gets the taps.
                    if (listener != null) {
                        listener.onItemClick(campaign);
                    }
                }
            });
        }
    }
}
