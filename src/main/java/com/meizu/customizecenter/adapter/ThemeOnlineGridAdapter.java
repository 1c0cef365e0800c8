/*
 * Binds ThemeInfo items into grid cells, and shows selection state from SelectableListAdapter. The
 * fully flag given at construction decides whether each cell gets the full data or a placeholder.
 * Margins depend on position, with the first three positions treated as the top row. Every bind
 * also tries to report an exposure. That report is sent only when the context is a
 * RankMoreActivity, and the isShow flag on each ThemeInfo stops repeat reports as cells are
 * rebound while scrolling.
 */
package com.meizu.customizecenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.RankMoreActivity;
import com.meizu.customizecenter.fragment.BaseRankFragment;
import com.meizu.customizecenter.model.theme.ThemeInfo;
import com.meizu.customizecenter.widget.ThemeOnlineGridItem;

import java.util.List;

public class ThemeOnlineGridAdapter extends SelectableListAdapter {

    private Context context;
    /**
     * Chooses between bindThemeInfo (true) and bindPlaceholder (false). It is fixed for the life
     * of the adapter.
     */
    private boolean fullBinding = true;
    private int margin;
    private StringBuilder statsBuilder = new StringBuilder();
    private FrameLayout.LayoutParams layoutParams;

    @Override
    public Object getItem(int position) {
        return getThemeInfo(position);
    }

    public ThemeOnlineGridAdapter(Context context, List<ThemeInfo> backingData, boolean fully) {
        // The one-argument super constructor starts with no preselected items.
        super(backingData);
        this.context = context;
        this.fullBinding = fully;
        this.margin = context.getResources().getDimensionPixelSize(AppResources.DimenRes.activity_vertical_margin);
    }

    public ThemeInfo getThemeInfo(int position) {
        return (ThemeInfo) super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(AppResources.LayoutRes.theme_online_grid_item, parent, false);
        }

        final ThemeOnlineGridItem resourceItemView = ViewHolderHelper.findCachedView(convertView, AppResources.IdRes.theme_online_grid_item);
        final ThemeInfo resource = getThemeInfo(position);

        if (fullBinding) {
            resourceItemView.bindThemeInfo(resource);
        } else {
            resourceItemView.bindPlaceholder(resource);
        }
        // The selection state is set again on every bind, since the cell may be recycled.
        resourceItemView.setSelectionState(super.isSelectionEnabled(), super.isSelected(resource));

        applyMargins(position, resourceItemView);

        // This call is made on every bind, and reportShown skips items already marked as shown.
        reportShown(resource);

        return convertView;
    }

    private void applyMargins(int position, ThemeOnlineGridItem convertView) {
        // Every branch sets both margins, so a recycled cell never keeps old ones. With 10 items,
        // positions 0-2 get a top margin, position 9 gets a bottom margin and the rest get none.
        if (position < 3) {
            /*
             * first row (0,1,2) has a top margin only
             */
            layoutParams = (FrameLayout.LayoutParams) convertView.getLayoutParams();
            layoutParams.topMargin = margin;
            layoutParams.bottomMargin = 0;
        } else if (position == getCount() - 1) {
            /*
             * last one has bottom margin only
             */
            layoutParams = (FrameLayout.LayoutParams) convertView.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = margin;
        } else {
            /*
             * No top or bottom margin for other positions
             */
            layoutParams = (FrameLayout.LayoutParams) convertView.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
        }
        convertView.setLayoutParams(layoutParams);
    }

    /**
     * Synchronized because the shared statsBuilder is cleared and refilled on each report.
     */
    private synchronized void reportShown(ThemeInfo themeInfo) {
        if (themeInfo != null && !themeInfo.isShow()) {
            // In any other context nothing is reported and isShow stays false.
            if (context instanceof RankMoreActivity) {
                // The flag is set before reporting, so each ThemeInfo object is reported only
                // once.
                themeInfo.setIsShow(true);
                if (!TextUtils.isEmpty(statsBuilder)) {
                    statsBuilder.delete(0, statsBuilder.length());
                }
                // The builder is reused, so a theme with id 42 produces the string "42:theme".
                statsBuilder.append(themeInfo.getId()).append(":").append("theme");
                // The report page and source come from the fragment that is currently in
                // fragment_container, which must be a BaseRankFragment.
                BaseRankFragment fragment = (BaseRankFragment) ((RankMoreActivity) context).getSupportFragmentManager().findFragmentById(AppResources.IdRes.fragment_container);
                CustomizeCenterApplication.getCacheHelper().reportExposure(context, fragment.getReportPage(), statsBuilder.toString(),
                        fragment.getReportSource(), "recommend_theme");
            }
        }
    }
}
