/*
 * Builds, in code, a vertical, horizontally centred column of a full-width icon of fixed height
 * above a centred title, then styles it from a rank's config in bindConfigInfo. The config's
 * colors are strings read by parseColor, which falls back to a default when they are missing or
 * unreadable.
 */
package com.meizu.customizecenter.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.common.helper.image.ImageLoader;
import com.meizu.customizecenter.model.home.ConfigInfo;

/**
 * Title of a styled rank: the rank's top icon over its title, on the rank's title background.
 * The title shows only when the rank shows its name.
 */
public class ConfigTitleView extends LinearLayout {

    private SimpleDraweeView iconView;
    private TextView titleView;

    public ConfigTitleView(Context context) {
        super(context);
        initView();
    }

    public ConfigTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        iconView = new SimpleDraweeView(getContext());
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(AppResources.DimenRes.config_title_icon_height)));
        titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void bindConfigInfo(ConfigInfo config) {
        ImageLoader.getInstance().displayImage(iconView, config.getIcon());
        titleView.setText(config.getTitle());
        // A hidden title takes no space, leaving only the icon on the background.
        titleView.setVisibility(config.isShowTitle() ? VISIBLE : GONE);
        // Without a usable text color the title is black; without a usable background color the
        // title area is transparent.
        titleView.setTextColor(parseColor(config.getTextColor(), Color.BLACK));
        setBackgroundColor(parseColor(config.getTitleBgColor(), Color.TRANSPARENT));
    }

    /**
     * Returns the parsed color for a non-empty string that Color.parseColor accepts, such as
     * #FF0000; a null or empty string, or one it rejects with IllegalArgumentException, gives
     * defaultColor after the stack trace is printed.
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
