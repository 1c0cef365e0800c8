/*
 * Supplies the preview images of one theme to a Gallery. If the theme's package name equals
 * ThemePathConfig.systemThemeName, the previews are fixed default images. Otherwise they are the
 * preview entries found inside the theme archive. reload rebuilds the paths and realCount, and
 * notifyDataSetChanged calls it only when the package name changes, so rebinding the same theme
 * keeps the image views already loaded. Images are loaded through ImageLoader, using detail or
 * preview display options depending on isDetailView.
 */
package com.meizu.customizecenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.common.AppConstants;
import com.meizu.customizecenter.common.helper.image.ImageLoader;
import com.meizu.customizecenter.common.theme.common.ThemePathConfig;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Endless gallery. It reports Integer.MAX_VALUE items and maps each position to one of realCount
 * previews via position % realCount. holders keeps one ImageView per preview index, shared by
 * positions with that index; a position whose shared view is already attached gets its own view.
 */
public class ThemePreviewGalleryAdapter extends BaseAdapter {

    /**
     * For non-system themes this holds one entry per category that has a preview image, written as
     * the archive path, a separator and the category.
     */
    private ArrayList<String> previewPaths = new ArrayList<String>();
    private SparseArray<PreviewHolder> holders = new SparseArray<PreviewHolder>();

    private ThemeData themeData;
    private String packageName;

    private Context context;
    private boolean isDetailView;

    /**
     * The number of distinct previews. Zero makes getCount, getItem, getItemId and getPreviewUrl
     * return empty results.
     */
    private int realCount;

    /**
     * themeData may be null. In that case nothing is loaded, realCount stays 0 and the gallery is
     * empty.
     */
    public ThemePreviewGalleryAdapter(Context context, ThemeData themeData, boolean isDetailView) {
        this.context = context;
        this.themeData = themeData;
        this.isDetailView = isDetailView;
        if (themeData != null) {
            reload();
            packageName = this.themeData.getPackageName();
        }
    }

    @Override
    public int getCount() {
        return (realCount > 0) ? Integer.MAX_VALUE : 0;
    }
    public int getStartPosition(){
        // Starts near the middle, rounded down to a multiple of realCount, so that preview 0 shows
        // first with room to scroll both ways. Example: Integer.MAX_VALUE / 2 is 1073741823, and
        // with realCount 5 the remainder 3 is subtracted, giving 1073741820, which maps to index
        // 0.
        return (realCount > 0) ? getCount() / 2 -( getCount()/2 % realCount) : 0;
    }

    @Override
    public Object getItem(int position) {
        return (realCount > 0) ? position % realCount : 0;
    }

    @Override
    public long getItemId(int position) {
        return (realCount > 0) ? position % realCount : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // There are four cases. With no holder for this index, one is created and loaded below. If
        // the holder's view already has a parent, as when the same index is on screen twice, a
        // separate view is returned. If the tag is true, the image was already requested and the
        // view is returned unchanged. An untagged holder, such as one cleared by recycleViews,
        // falls through and is loaded again.
        if(holders.get(position % realCount) == null) {
            holders.put(position % realCount, new PreviewHolder());
        } else if(holders.get(position % realCount).imageView.getParent() != null) {
            // This extra holder is never stored in holders, so the image is requested again each
            // time this case is hit.
            PreviewHolder extraHolder = new PreviewHolder();
            ImageLoader.getInstance().displayImage(getPreviewUrl(position), extraHolder.imageView,
                    isDetailView ? ImageLoader.getDetailOptions() : ImageLoader.getPreviewOptions());
            return extraHolder.imageView;
        } else if(holders.get(position % realCount).imageView.getTag() != null){
            return holders.get(position % realCount).imageView;
        }
        DisplayImageOptions options;
        if (isDetailView) {
            options = ImageLoader.getDetailOptions();
        } else {
            options = ImageLoader.getPreviewOptions();
        }
        ImageLoader.getInstance().displayImage(getPreviewUrl(position), holders.get(position % realCount).imageView, options);

        // Marks that the image was requested for this holder, so later calls skip displayImage.
        holders.get(position % realCount).imageView.setTag(true);
        return holders.get(position % realCount).imageView;
    }

    /**
     * The ImageView is stretched with FIT_XY. It fills both axes in detail view; otherwise it
     * takes a fixed width from a dimension resource and fills the height.
     */
    private class PreviewHolder {
        ImageView imageView;
        Gallery.LayoutParams layoutParams;

        public PreviewHolder() {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            layoutParams = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT);
            if (!isDetailView) {
                layoutParams.width = context.getResources().getDimensionPixelSize(AppResources.DimenRes.online_theme_detail_preview_width);
            }
            imageView.setLayoutParams(layoutParams);
            // A null tag means no image has been requested yet, which getView checks for.
            imageView.setTag(null);
        }
    }

    public String getPreviewUrl(int position) {
        String path = "";
        if (realCount == 0) {
            return path;
        }
        // For the system theme, indexes 0 to 2 map to three fixed files in defaultThemePreviewDir,
        // and higher indexes map to defaultPreviewIds[index - 3]. With realCount set to ids.length
        // + 3, index 4 uses defaultPreviewIds[1].
        if (TextUtils.equals(packageName, ThemePathConfig.systemThemeName)) {
            switch (position % realCount) {
                case 0:
                    path = "file://" + AppConstants.defaultThemePreviewDir + "lock_view_preview.jpg";
                    break;
                case 1:
                    path = "file://" + AppConstants.defaultThemePreviewDir + "homepage_preview.jpg";
                    break;
                case 2:
                    path = "file://" + AppConstants.defaultThemePreviewDir + "a_page_preview.jpg";
                    break;
                default:
                    //静态资源的中按照图标id来加载
                    path = "drawable://" + ThemePathConfig.defaultPreviewIds[(position % realCount - 3)];
                    break;
            }
        } else {
            path = previewPaths.get(position % realCount);
        }

        return path;
    }

    /**
     * The key combines the preview URL and its target size in the same way as the loader's memory
     * cache, so callers can find a bitmap already decoded. It returns "" when there are no
     * previews.
     */
    public String getPreviewCacheKey(int i) {
        if (realCount > 0) {
            return MemoryCacheUtils.generateKey(getPreviewUrl(i), getImageSize(i));
        } else {
            return "";
        }
    }

    private ImageSize getImageSize(int position) {
        // The holder for this index must already exist, which means getView has run for it.
        // Non-positive sizes such as MATCH_PARENT fall back to 480x800. For example, in non-detail
        // mode the width is the dimension size and the height becomes 800.
        int width = holders.get(position % realCount).layoutParams.width <= 0 ? 480 : holders.get(position % realCount).layoutParams.width;
        int height = holders.get(position % realCount).layoutParams.height <= 0 ? 800 : holders.get(position % realCount).layoutParams.height;
        ImageSize imageSize = new ImageSize(width, height);
        return imageSize;
    }

    @Override
    public void notifyDataSetChanged() {
        // A null theme clears all state, so getCount returns 0.
        if (themeData == null) {
            realCount = 0;
            packageName = null;
            previewPaths.clear();
        } else if (!TextUtils.equals(packageName, themeData.getPackageName())) {
            reload();
            packageName = themeData.getPackageName();
        }
        super.notifyDataSetChanged();
    }

    private void reload() {
        previewPaths.clear();
        loadPreviewPaths();
        // The system theme counts three fixed previews plus its default drawables. Any other theme
        // counts the archive previews it found.
        realCount = TextUtils.equals(themeData.getPackageName(), ThemePathConfig.systemThemeName) ? ThemePathConfig.defaultPreviewIds.length + 3 : previewPaths.size();
        // Images and tags are cleared from the old views before the map is emptied, so views still
        // on screen do not keep showing the previous theme.
        if (holders.size() > 0) {
            recycleViews();
            holders.clear();
        }
    }

    /**
     * 获取主题预览图片列表
     */
    private void loadPreviewPaths() {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(themeData.getPath());
            // For each category this looks for preview/<category>.png and then falls back to .jpg.
            // Categories with neither are skipped, so previewPaths keeps the order of
            // themeCategories.
            for (String category : ThemePathConfig.themeCategories) {
                ZipEntry zipEntry = zipFile.getEntry(
                        "preview" + File.separator + category + ".png");
                if (zipEntry == null) {
                    zipEntry = zipFile.getEntry(
                            "preview" + File.separator + category + ".jpg");
                }
                if (zipEntry != null) {
                    previewPaths.add(themeData.getPath() + File.separator + category);
                }
            }
        } catch (Exception e) {
            // If the archive fails to open or read, previewPaths keeps whatever entries were found
            // before the failure, possibly none.
            e.printStackTrace();
        } finally {
            // The archive is closed in finally, whether or not the scan succeeded.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void recycleViews(){
        // Clearing the drawable and the tag makes the next getView for each index request its
        // image again.
        for(int i = 0; i < holders.size(); i++){
            holders.valueAt(i).imageView.setImageDrawable(null);
            holders.valueAt(i).imageView.setTag(null);
        }
    }
}
