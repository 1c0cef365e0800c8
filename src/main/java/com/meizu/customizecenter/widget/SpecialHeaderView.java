/*
 * Builds a vertical stack in code when constructed: a banner image of fixed height, then a name
 * line and a description line with the common horizontal margin on both sides. bindSpecialDetail
 * fills these from a SpecialDetailInfo and colours the name, the description and the whole
 * background from its colour strings. A colour that is empty or can't be parsed falls back to
 * black text or a transparent background, so one bad colour never stops the rest of the header
 * from binding. Both constructors run initView, so the child views exist before any bind.
 */
package com.meizu.customizecenter.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.common.helper.image.ImageLoader;
import com.meizu.customizecenter.model.theme.SpecialDetailInfo;

/**
 * Head of a special topic: its banner, then its name and description in the topic's colours.
 */
public class SpecialHeaderView extends LinearLayout {

    private SimpleDraweeView bannerView;
    private TextView nameView;
    private TextView descriptionView;

    public SpecialHeaderView(Context context) {
        super(context);
        initView();
    }

    public SpecialHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        bannerView = new SimpleDraweeView(getContext());
        addView(bannerView, new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(AppResources.DimenRes.wallpaper_banner_height)));
        int margin = getResources().getDimensionPixelSize(AppResources.DimenRes.common_horizontal_margin);
        nameView = new TextView(getContext());
        LayoutParams nameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        nameParams.leftMargin = nameParams.rightMargin = margin;
        addView(nameView, nameParams);
        descriptionView = new TextView(getContext());
        // The description gets its own copy of the name's params, so it has the same width, height
        // and margins without sharing one object.
        addView(descriptionView, new LayoutParams(nameParams));
    }

    public void bindSpecialDetail(SpecialDetailInfo info) {
        ImageLoader.getInstance().displayImage(bannerView, info.getBanner());
        nameView.setText(info.getName());
        descriptionView.setText(info.getDescription());
        nameView.setTextColor(parseColor(info.getTitleColor(), Color.BLACK));
        descriptionView.setTextColor(parseColor(info.getTextColor(), Color.BLACK));
        setBackgroundColor(parseColor(info.getBgColor(), Color.TRANSPARENT));
    }

    /**
     * Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB"; for example "#FF0000" gives
     * opaque red, while a malformed string throws, is logged, and the default is returned.
     */
    private static int parseColor(String color, int defaultColor) {
        if (!TextUtils.isEmpty(color)) {
            try {
                return Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return defaultColor;
    }
}
