/*
 * Builds a vertical cell with a fixed-size image above a single-line name ellipsized at the end.
 * initView runs from both constructors and must come before any bind, since bindFontInfo writes to
 * the two child views it creates. bindFontInfo sets the name, colours it from the font's colour
 * string and passes the small image address to the shared ImageLoader; bindFont only forwards to
 * it.
 */
package com.meizu.customizecenter.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.common.helper.image.ImageLoader;
import com.meizu.customizecenter.model.font.FontInfo;

/**
 * Cell for one online font: its sample image over its name. The name takes the rank's text
 * colour when the font carries one.
 */
public class FontItemView extends LinearLayout {

    private SimpleDraweeView imageView;
    private TextView nameView;

    public FontItemView(Context context) {
        super(context);
        initView();
    }

    public FontItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        imageView = new SimpleDraweeView(getContext());
        addView(imageView, new LayoutParams(getResources().getDimensionPixelSize(AppResources.DimenRes.font_item_width),
                getResources().getDimensionPixelSize(AppResources.DimenRes.font_item_image_height)));
        nameView = new TextView(getContext());
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setGravity(Gravity.CENTER);
        // The size is applied in pixels because getDimension already converts the resource to
        // pixels; the plain setTextSize would treat it as sp and scale it again.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(AppResources.DimenRes.theme_item_name_text_size));
        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = getResources().getDimensionPixelSize(AppResources.DimenRes.theme_item_name_text_top_spacing);
        addView(nameView, nameParams);
    }

    public void bindFontInfo(FontInfo font) {
        nameView.setText(font.getName());
        // Black stays when the colour string is empty or Color.parseColor rejects it (for example
        // "#FF0000" parses but "#12" throws), so a bad value never fails the bind.
        int textColor = Color.BLACK;
        if (!TextUtils.isEmpty(font.getTextColor())) {
            try {
                textColor = Color.parseColor(font.getTextColor());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // Set on every bind, so a reused cell does not keep an earlier font's colour.
        nameView.setTextColor(textColor);
        ImageLoader.getInstance().displayImage(imageView, font.getSmallImageUrl());
    }

    /**
     * The font lists bind under this name.
     */
    public void bindFont(FontInfo font) {
        bindFontInfo(font);
    }
}
