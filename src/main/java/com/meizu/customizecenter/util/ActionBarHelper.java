/*
 * Static helpers for the bar area of the screen: they paint an ActionBar or any view with resource
 * colors, change a container's bottom padding, and report bar heights in pixels.
 * setDividerBackground builds a two-layer drawable through createDividerDrawable.
 * getTotalBarHeight adds the action bar height to a status bar height that is looked up once and
 * then kept in a static field.
 */
package com.meizu.customizecenter.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.customizecenter.AppResources;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.util.ResourceUtils;

public class ActionBarHelper {
    private static final String TAG = ActionBarHelper.class.getSimpleName();
    public static int dividerColorRes = AppResources.ColorRes.mc_smartbar_divider;
    public static int dividerHeightRes = AppResources.DimenRes.mc_smartbarbar_divider_height;
    public static int backgroundColorRes = AppResources.ColorRes.mc_smartbar_background;
    /**
     * -1 means the value has not been looked up yet; getStatusBarHeight fills it from the first
     * context passed, and later calls reuse that number whatever context they bring.
     */
    public static int statusBarHeight = -1;

    /**
     * Only the bottom edge changes: left, top and right padding are read back and passed through
     * unchanged, and a null group is ignored.
     */
    public static void setBottomPadding(ViewGroup viewGroup, int bottomPadding) {
        if (viewGroup != null) {
            viewGroup.setPadding(viewGroup.getPaddingLeft(), viewGroup.getPaddingTop(),
                    viewGroup.getPaddingRight(), bottomPadding);
        }
    }

    public static void setActionBarBackground(ActionBar actionBar, Context context,
            int backgroundColorRes) {
        if (context != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(
                    context.getResources().getColor(backgroundColorRes)));
        }
    }

    public static void setDividerBackground(View v, Context context, int dividerColorRes,
            int dividerHeightRes, int barHeight, int backgroundColorRes) {
        if (context != null) {
            int dividerColor = context.getResources().getColor(dividerColorRes);
            int backgroundColor = context.getResources().getColor(backgroundColorRes);
            int pxDividerHeight = context.getResources().getDimensionPixelSize(
                    dividerHeightRes);
            // Passing -1 means the caller gives no height, so the default action button height
            // dimension is used.
            if (barHeight == -1) {
                barHeight = context.getResources().getDimensionPixelSize(
                        AppResources.DimenRes.mz_action_button_height);
            }

            Rect dividerpadding = new Rect();
            // The bottom inset leaves the divider layer only the top pxDividerHeight pixels of a
            // bar barHeight tall. With barHeight 144 and a 2 px divider, the inset is 142, so the
            // divider is a 2 px line at the top and the background color shows below it.
            dividerpadding.set(0, 0, 0, barHeight - pxDividerHeight);
            v.setBackground(createDividerDrawable(backgroundColor, dividerColor, dividerpadding));
        }
    }

    public static int getActionBarHeight(Context context) {
        return ResourceUtils.getAppCompatActionBarHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        if (statusBarHeight < 0) {
            statusBarHeight = ResourceUtils.getStatusBarHeight(context);
        }
        return statusBarHeight;
    }

    public static int getSplitBarHeight(Context context) {
        return context.getResources().getDimensionPixelSize(
                AppResources.DimenRes.mz_action_bar_default_height_appcompat_split);
    }

    public static int getTotalBarHeight(Context context) {
        return getActionBarHeight(context) + getStatusBarHeight(context);
    }

    /**
     * Layer 0 fills the whole area with the background color. Layer 1, the divider, is drawn over
     * it and shrunk by the Rect's insets, so the Rect's bottom decides how much background stays
     * visible below the divider.
     */
    private static Drawable createDividerDrawable(int backgroundColor, int dividerColor,
            Rect pading) {
        ColorDrawable dividerColorDrawable = new ColorDrawable(dividerColor);
        ColorDrawable backgroundDrawable = new ColorDrawable(backgroundColor);
        Drawable[] layerDrawables = new Drawable[] {
                backgroundDrawable, dividerColorDrawable };
        LayerDrawable ld = new LayerDrawable(layerDrawables);
        ld.setLayerInset(1, pading.left, pading.top, pading.right, pading.bottom);
        return ld;
    }
}
