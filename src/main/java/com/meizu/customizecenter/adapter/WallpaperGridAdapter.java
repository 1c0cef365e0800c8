/*
 * Binds WallpaperInfo items into grid cells of two kinds: a photo-select cell, used only at
 * position 0, and regular wallpaper cells. A regular cell gets selection icons and dimming from
 * SelectableListAdapter's state, margins based on its position, and a thumbnail loaded through
 * ImageLoader. Each regular bind also records an exposure that stamps the page name and first
 * position on the item. When the context is a RankMoreActivity it additionally sends a one-time
 * exposure report.
 */
package com.meizu.customizecenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.RankMoreActivity;
import com.meizu.customizecenter.common.helper.image.ImageLoader;
import com.meizu.customizecenter.fragment.BaseRankFragment;
import com.meizu.customizecenter.model.wallpaper.WallpaperInfo;

import java.util.List;

public class WallpaperGridAdapter extends SelectableListAdapter {

    private Context context;
    private int margin;
    /**
     * A reused buffer for the id:type string; access goes through the synchronized reportShown.
     */
    private StringBuilder statsBuilder = new StringBuilder();
    /**
     * Set only by the pageName constructor. When it is null, the items' page names are left
     * untouched.
     */
    private String pageName;

    public WallpaperGridAdapter(Context context, List<WallpaperInfo> backingData, List<WallpaperInfo> selectedWallpapers) {
        super(backingData, selectedWallpapers);
        this.context = context;
        margin = this.context.getResources().getDimensionPixelSize(AppResources.DimenRes.activity_vertical_margin);
    }

    public WallpaperGridAdapter(Context context, String pageName, List<WallpaperInfo> backingData) {
        // Passing null means there are no preselected wallpapers.
        this(context, backingData, null);
        this.pageName = pageName;
    }

    public WallpaperGridAdapter(Context context, List<WallpaperInfo> backingData) {
        this(context, backingData, null);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public Object getItem(int position) {
        return getWallpaper(position);
    }

    public WallpaperInfo getWallpaper(int position) {
        return (WallpaperInfo) super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views arrive per view type, so a type-0 cell is always reused for position 0
        // and never for a regular item.
        int viewType = getItemViewType(position);

        if (convertView == null) {
            switch (viewType) {
                case 1:
                    LayoutInflater inflater = LayoutInflater.from(context);
                    convertView = inflater.inflate(AppResources.LayoutRes.wallpaper_grid_item, parent, false);
                    break;
                case 0:
                    LayoutInflater inflaterSelect = LayoutInflater.from(context);
                    convertView = inflaterSelect.inflate(AppResources.LayoutRes.wallpaper_photo_select_item, parent, false);
                    break;
                default:
            }
        }

        switch (viewType) {
            case 1:
                final WallpaperInfo item = getWallpaper(position);
                // A PHOTO_SELECT item at any position other than 0 gets the regular layout, but
                // this guard leaves it unbound.
                if (!WallpaperInfo.WallpaperType.PHOTO_SELECT.equals(item.getType())) {
                    updateSelection(convertView, item);
                    applyMargins(position, convertView);
                    loadThumbnail(convertView, item);
                    reportShown(item);
                    recordPosition(item, position);
                }
                break;
            case 0:
                // The photo-select cell only gets margins, so its layout must also contain
                // wallpaper_grid_item_image_layout for applyMargins to find.
                applyMargins(position, convertView);
                break;
            default:
        }

        return convertView;
    }

    private void recordPosition(WallpaperInfo item, int position) {
        if (pageName != null) {
            item.setPageName(pageName);
        }
        // -1 means no position has been stored yet, so the position from the first bind is kept
        // even if the item is later shown somewhere else.
        if (item.getUxipPosition() == -1) {
            item.setUxipPosition(position);
        }
        // recordExposure is called on every bind of a regular item, unlike reportShown, which
        // sends only once.
        CustomizeCenterApplication.getCacheHelper().recordExposure(item);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 applies only when the first item is PHOTO_SELECT; every other position is type 1.
        // Item 0 must be non-null for getType to be called.
        return (position == 0 && WallpaperInfo.WallpaperType.PHOTO_SELECT.equals(getWallpaper(position).getType())) ? 0 : 1;
    }

    private void updateSelection(View convertView, WallpaperInfo item) {
        boolean selectable = super.isSelectable(item);
        boolean selected = super.isSelected(item);
        // For example, with selection enabled and an item that is selectable but not selected, the
        // hollow icon shows. Once it is selected, only the selected icon shows.
        boolean showSelectableIcon = selectable && super.isSelectionEnabled() && !selected;

        View selectedIcon = ViewHolderHelper.findCachedView(convertView, AppResources.IdRes.wallpaper_grid_item_selected_icon);
        selectedIcon.setVisibility(selected ? View.VISIBLE : View.GONE);

        View availableIcon = ViewHolderHelper.findCachedView(convertView, AppResources.IdRes.wallpaper_grid_item_unselected_icon);
        availableIcon.setVisibility(showSelectableIcon ? View.VISIBLE : View.GONE);

        // Items that cannot be selected are dimmed to 30% opacity, but only while selection is
        // enabled.
        float alpha = ((super.isSelectionEnabled() && !selectable) ? 0.3f : 1.0f);
        convertView.setAlpha(alpha);
    }

    private void applyMargins(int position, View convertView) {
        View imageLayout = ViewHolderHelper.findCachedView(convertView, AppResources.IdRes.wallpaper_grid_item_image_layout);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageLayout.getLayoutParams();
        int newMarginTop = 0;
        int newMarginBottom = 0;
        // The margins go on the image layout inside the cell. With 10 items, positions 0-2 get a
        // top margin, position 9 gets a bottom margin and the rest get none.
        if (position < 3) {
            /*
             * first row (0,1,2) has a top margin only
             */
            newMarginTop = margin;
        } else if (position == getCount() - 1) {
            /*
             * last one has bottom margin only
             */
            newMarginBottom = margin;
        }
        // The params are written back only when a margin actually changes, so rebinding an
        // unchanged cell while scrolling causes no extra layout pass.
        boolean requireUpdate = layoutParams.topMargin != newMarginTop || layoutParams.bottomMargin != newMarginBottom;
        if (requireUpdate) {
            layoutParams.topMargin = newMarginTop;
            layoutParams.bottomMargin = newMarginBottom;
            imageLayout.setLayoutParams(layoutParams);
        }
    }

    private SimpleDraweeView getImageView(View convertView) {
        return ViewHolderHelper.findCachedView(convertView, AppResources.IdRes.wallpaper_grid_item_image);
    }

    private void loadThumbnail(View convertView, WallpaperInfo wallpaper) {
        ImageLoader.getInstance().displayImage(getImageView(convertView), wallpaper.getSmallImageUrl());
    }

    private synchronized void reportShown(WallpaperInfo wallpaperInfo) {
        if (wallpaperInfo != null && !wallpaperInfo.isShow()) {
            if (context instanceof RankMoreActivity) {
                // The flag is set before reporting, so each WallpaperInfo object is reported only
                // once. In other contexts nothing is sent and the flag stays false.
                wallpaperInfo.setIsShow(true);
                if (!TextUtils.isEmpty(statsBuilder)) {
                    statsBuilder.delete(0, statsBuilder.length());
                }
                // The builder is reused, so a wallpaper with id 7 produces "7:wallpaper".
                statsBuilder.append(wallpaperInfo.getId()).append(":").append("wallpaper");
                // The report page and source come from the fragment currently in
                // fragment_container, which must be a BaseRankFragment.
                BaseRankFragment fragment = (BaseRankFragment) ((RankMoreActivity) context).getSupportFragmentManager().findFragmentById(AppResources.IdRes.fragment_container);
                CustomizeCenterApplication.getCacheHelper().reportExposure(context, fragment.getReportPage(), statsBuilder.toString(),
                        fragment.getReportSource(), "recommend_pap");
            }
        }
    }
}
