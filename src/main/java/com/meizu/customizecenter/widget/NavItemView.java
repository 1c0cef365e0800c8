/*
 * Builds a navigation tile in code from an AdvertiseInfo. setAdvertiseInfo stores the data, then
 * adds a rounded gradient background, a centered icon that Fresco loads from the info's icon URL,
 * and a white title pinned to the bottom. The child views exist only after setAdvertiseInfo, so
 * the public titleView and iconView fields are null until then.
 */
package com.meizu.customizecenter.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.model.home.AdvertiseInfo;

/**
 * 导航列表的item view
 */
public class NavItemView extends RelativeLayout {
    public AdvertiseInfo advertiseInfo;//数据
    public TextView titleView;
    public SimpleDraweeView iconView;

    public NavItemView(Context context) {
        super(context);
    }

    public NavItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置数据，然后开始装填所有的view
     */
    public void setAdvertiseInfo(AdvertiseInfo advertiseInfo) {
        this.advertiseInfo = advertiseInfo;
        setupViews();
    }

    /**
     * 开始装填所有view
     */
    private void setupViews() {
        // Order matters: children added later draw on top, so the background goes first and the
        // icon and title go over it.
        assignViewId();
        addBackground();
        addIcon();
        addTitle();
    }


    /**
     * 给这个view自动分配一个id
     */
    private void assignViewId() {
        // generateViewId returns an id that does not clash with resource-generated ids.
        setId(View.generateViewId());
    }

    /**
     * 构建背景图片
     */
    private void addBackground() {
        final ImageView imageView = new ImageView(getContext());
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The radius is in raw pixels, not dp.
        gradientDrawable.setCornerRadius(4);
        final String defaultTopColor = "#FF000000";
        final String defaultBottomColor = "#FFFFFFFF";
        // Missing colors fall back to black at the top and white at the bottom. Color.parseColor
        // throws IllegalArgumentException for values it cannot parse.
        String top = TextUtils.isEmpty(advertiseInfo.getUpColor()) ? defaultTopColor : advertiseInfo.getUpColor();
        String bottom = TextUtils.isEmpty(advertiseInfo.getDownColor()) ? defaultBottomColor : advertiseInfo.getDownColor();
        // GradientDrawable's default orientation is top to bottom, so the first color is the top.
        gradientDrawable.setColors(new int[]{Color.parseColor(top), Color.parseColor(bottom)});
        imageView.setBackground(gradientDrawable);
        imageView.setImageResource(AppResources.DrawableRes.mz_item_image_background);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_HORIZONTAL);
        addView(imageView, lp);
    }

    /**
     * 构建icon图标
     */
    private void addIcon() {
        // The icon is square, with both sides taken from one dimension.
        int width = getResources().getDimensionPixelOffset(AppResources.DimenIds.nav_item_icon_WH);
        int height = width;
        LayoutParams lp = new LayoutParams(width, height);
        lp.topMargin = getResources().getDimensionPixelOffset(AppResources.DimenIds.nav_item_icon_margin_top);
        lp.addRule(CENTER_HORIZONTAL);
        iconView = new SimpleDraweeView(getContext());
        // Fresco fades the loaded icon in over 250 ms.
        iconView.getHierarchy().setFadeDuration(250);
        Uri uri = Uri.parse(advertiseInfo.getIconUrl());
        iconView.setImageURI(uri);
        addView(iconView, lp);
    }

    /**
     * 构建文字标题
     */
    private void addTitle() {
        titleView = new TextView(getContext());
        titleView.setText(advertiseInfo.getTitle());
        titleView.setTextColor(0xffffffff);
        // The size is read in pixels and passed as COMPLEX_UNIT_PX, so it is not scaled a second
        // time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(AppResources.DimenIds.nav_item_title_font_size));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_HORIZONTAL);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = getResources().getDimensionPixelOffset(AppResources.DimenIds.nav_item_title_marginBottom_min);
        lp.alignWithParent = true;
        addView(titleView, lp);
    }

}
