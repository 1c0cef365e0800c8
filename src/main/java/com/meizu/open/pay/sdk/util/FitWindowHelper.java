/*
 * Computes action bar, status bar and navigation bar sizes, caching each in a static field on
 * first use, and shifts a view group's top and bottom padding by them. applyFitPadding finds the
 * view carrying the fit-action-view tag under the content view and passes it to applyPadding.
 * There, paddingType picks which insets are added or removed.
 */
package com.meizu.open.pay.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.ViewGroup;

import java.lang.reflect.Field;

public class FitWindowHelper {

    // cache
    private static int actionBarSizePx = -1;
    /**
     * Negative means not yet computed. After the first call the value is reused for the whole
     * process, even with a different Context.
     */
    private static int actionBarSizeDp = -1;
    private static int statusBarHeight = -1;
    private static int cachedNavigationBarHeight = -1;
    private static int cachedStatusBarHeightPx = -1;
    private static int cachedHeightOffset = -1;

    /**
     * Read from resources on the first applyFitPadding call and reused after that.
     */
    private static String fitActionViewTag;

    public static void applyFitPadding(Activity activity, int paddingType) {
        if (fitActionViewTag == null) {
            fitActionViewTag = activity.getString(com.meizu.common.R.string.fit_action_view);
        }
        ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content)
                .findViewWithTag(fitActionViewTag);
        // When no view carries the tag, nothing changes.
        if (viewGroup != null) {
            applyPadding(activity, viewGroup, paddingType);
        }
    }

    public static int getActionBarHeight(Context context) {
        if (actionBarSizePx < 0) {
            TypedValue tv = new TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionBarSizePx = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
            } else {
                // This fallback is used when the theme does not resolve actionBarSize.
                actionBarSizePx = 120;
            }
        }
        return actionBarSizePx;
    }

    public static int getActionBarSizeDp(Context context) {
        if (actionBarSizeDp < 0) {
            TypedValue tv = new TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                // complexToDimension converts to pixels as a float. Truncating it gives the pixel
                // size rather than the rounded one from getActionBarHeight.
                actionBarSizeDp = (int) TypedValue.complexToDimension(tv.data, context.getResources().getDisplayMetrics());
            } else {
                actionBarSizeDp = 120;
            }
        }
        return actionBarSizeDp;
    }

    public static int getStatusBarHeight(Context context) {
        if (statusBarHeight < 0) {
            try {
                // The internal status_bar_height id is read by reflection and resolved to pixels.
                // Any failure falls back to 62 px.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
                statusBarHeight = 62;
            }
        }
        return statusBarHeight;
    }

    public static int getTopInset(Context context) {
        // For example, a 144 px action bar plus a 72 px status bar gives 216.
        return getActionBarHeight(context) + getStatusBarHeight(context);
    }

    public static void applyPadding(Context context, ViewGroup viewGroup, int paddingType) {
        // Clipping to padding keeps children from drawing into the inset areas.
        viewGroup.setClipChildren(true);
        viewGroup.setClipToPadding(true);

        // 2/3/4 add the top/bottom/both insets, 5/6/7 remove them again
        int topPadding = viewGroup.getPaddingTop();
        if (paddingType == 4 || paddingType == 2) {
            topPadding += getTopInset(context);
        } else if (paddingType == 7 || paddingType == 5) {
            topPadding -= getTopInset(context);
        }

        int bottomPadding = viewGroup.getPaddingBottom();
        // The bottom action-bar inset is applied only on API 19 and later.
        if (Build.VERSION.SDK_INT >= 19) {
            if (paddingType == 4 || paddingType == 3) {
                bottomPadding += getActionBarSizeDp(context);
            } else if (paddingType == 7 || paddingType == 6) {
                bottomPadding -= getActionBarSizeDp(context);
            }
        }

        // For other brands the navigation bar height is added on every call, except for the remove
        // types, which subtract it again.
        if (!DeviceUtil.isMeizuDevice()) {
            if (DeviceUtil.hasNavigationBar(context)) {
                if (paddingType == 5 || paddingType == 6 || paddingType == 7) {
                    bottomPadding -= DeviceUtil.getNavigationBarHeight(context);
                } else {
                    bottomPadding += DeviceUtil.getNavigationBarHeight(context);
                }
            }
        }

        // Padding changes relative to the current values. Applying an add type twice doubles the
        // insets; the matching remove type (2→5, 3→6, 4→7) undoes one application.
        viewGroup.setPadding(viewGroup.getPaddingLeft(), topPadding, viewGroup.getPaddingRight(), bottomPadding);
    }

}
