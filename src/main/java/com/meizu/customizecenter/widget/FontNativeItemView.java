package com.meizu.customizecenter.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.common.dao.FontEntity;
import com.meizu.customizecenter.common.font.FontFactory;
import com.meizu.customizecenter.common.font.FontManager2;
import com.meizu.customizecenter.common.helper.image.ImageLoader;
import com.meizu.customizecenter.common.theme.common.converter.DaoConverter;
import com.meizu.customizecenter.model.font.FontInfo;

import java.io.File;

/**
 * Cell of the "my fonts" grids. An online font (history, collection) shows its sample image, a
 * stored font its name written in the font itself; the name goes below, with "in use" for the
 * font applied. During selection a check mark tells whether the cell is selected.
 */
public class FontNativeItemView extends LinearLayout {

    private SimpleDraweeView imageView;
    private TextView sampleView;
    private TextView nameView;
    private ImageView checkView;

    public FontNativeItemView(Context context) {
        super(context);
        initView();
    }

    public FontNativeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int width = getResources().getDimensionPixelSize(AppResources.DimenRes.font_item_width);
        int height = getResources().getDimensionPixelSize(AppResources.DimenRes.font_item_image_height);
        FrameLayout imageFrame = new FrameLayout(getContext());
        imageView = new SimpleDraweeView(getContext());
        imageFrame.addView(imageView, new FrameLayout.LayoutParams(width, height));
        sampleView = new TextView(getContext());
        sampleView.setGravity(Gravity.CENTER);
        sampleView.setSingleLine(true);
        sampleView.setEllipsize(TextUtils.TruncateAt.END);
        imageFrame.addView(sampleView, new FrameLayout.LayoutParams(width, height));
        checkView = new ImageView(getContext());
        imageFrame.addView(checkView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
        addView(imageFrame, new LayoutParams(width, height));
        nameView = new TextView(getContext());
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setGravity(Gravity.CENTER);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(AppResources.DimenRes.theme_item_name_text_size));
        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = getResources().getDimensionPixelSize(AppResources.DimenRes.theme_item_name_text_top_spacing);
        addView(nameView, nameParams);
    }

    public void bindFontInfo(FontInfo font) {
        nameView.setText(font.getName());
        sampleView.setVisibility(GONE);
        imageView.setVisibility(VISIBLE);
        ImageLoader.getInstance().displayImage(imageView, font.getSmallImageUrl());
    }

    /**
     * A stored font: its name, as its package gives it, is written in the font, read from its file.
     */
    public void bindLocalFont(FontEntity font) {
        boolean using = FontManager2.getInstance(getContext()).isUsing(font.getIdentifier());
        String title = FontFactory.getTitle(font, DaoConverter.getLanguageTag(getContext()));
        nameView.setText(using ? getContext().getString(AppResources.StringIds.font_in_use, title) : title);
        imageView.setVisibility(GONE);
        sampleView.setVisibility(VISIBLE);
        sampleView.setText(title);
        Typeface typeface = Typeface.DEFAULT;
        if (font.getPath() != null && new File(font.getPath()).isFile()) {
            try {
                typeface = Typeface.createFromFile(font.getPath());
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
        }
        sampleView.setTypeface(typeface);
    }

    /**
     * During selection the check mark shows whether the cell is selected; it is hidden otherwise.
     */
    public void updateSelection(boolean selectionEnabled, boolean selected) {
        checkView.setVisibility(selectionEnabled ? View.VISIBLE : View.GONE);
        checkView.setImageResource(selected ? AppResources.DrawableRes.mz_btn_check_on : AppResources.DrawableRes.mz_btn_check_off);
    }

    /**
     * The same for a stored font; one that cannot be selected (the system's) shows no check mark.
     */
    public void updateLocalFontSelection(FontEntity font, boolean selectionEnabled, boolean selected) {
        boolean system = font != null && font.getPath() != null
                && !font.getPath().startsWith(com.meizu.customizecenter.common.font.FontConstants.localFontDir);
        updateSelection(selectionEnabled && !system, selected);
        setAlpha(selectionEnabled && system ? 0.3f : 1f);
    }
}
