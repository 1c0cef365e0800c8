/*
 * Shows locally stored wallpapers in a selectable grid, with an optional leading photo-select tile
 * when the fragment is opened with the export-module argument. loadData posts that tile as a
 * what-0 message before running the local load task. handleMessage wraps any what-0 wallpaper in a
 * one-element list and re-tags it 1000001 before the base class handles it. On a tap,
 * applyWallpaperSelection either opens a gallery picker for the tile or starts
 * ApplyWallpaperActivity. In that case it shifts the index past the tile and publishes the
 * tile-free list through BitmapBlurUtil. Deletion removes image files and database rows and
 * reports the ids as keys with operate 0.
 */
package com.meizu.customizecenter.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.adapter.SelectableListAdapter;
import com.meizu.customizecenter.adapter.WallpaperGridAdapter;
import com.meizu.customizecenter.common.dao.PapContentProvider;
import com.meizu.customizecenter.common.helper.CacheHelper;
import com.meizu.customizecenter.common.wallpaper.common.BitmapBlurUtil;
import com.meizu.customizecenter.common.wallpaper.common.LocalWallpaperLoadTask;
import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.model.wallpaper.WallpaperInfo;
import com.meizu.customizecenter.model.wallpaper.WallpaperKey;
import com.meizu.customizecenter.modules.wallpaperPreview.view.ApplyWallpaperActivity;
import com.meizu.customizecenter.util.IntentKeys;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NativePapLocalFragment extends BaseThemeListFragment implements AdapterView.OnItemClickListener {

    /**
     * Stays false unless the arguments carry "is_from_export_module"; it decides whether loadData
     * posts the photo-select tile.
     */
    private boolean isFromExportModule;

    public NativePapLocalFragment() {
        tag = "NativePapLocalFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both checks cover fragments created without arguments or without this key, which leave
        // the field at false.
        if (getArguments() != null && getArguments().containsKey("is_from_export_module")) {
            isFromExportModule = getArguments().getBoolean("is_from_export_module");
        }
    }

    @Override
    protected void setGridSpacing(View view) {
        super.setGridSpacing(view);
        // The base spacing is applied first, then only the vertical gap is overridden with the
        // wallpaper dimension.
        int spacing = getResources().getDimensionPixelSize(AppResources.dimen.wallpaper_item_spacing);
        getGridView().setVerticalSpacing(spacing);
    }

    @Override
    protected SelectableListAdapter createAdapter(List wallpapers,
            List selectedWallpapers) {
        return new WallpaperGridAdapter(getActivity(), wallpapers, selectedWallpapers);
    }

    @Override
    protected void loadData(LoadCallback handler) {
        // The tile is posted before the load task runs, so it reaches the handler ahead of
        // anything the task sends.
        if (isFromExportModule) {
            sendPhotoSelectMessage(handler);
        }
        new LocalWallpaperLoadTask(handler, 3).run();
    }

    private void sendPhotoSelectMessage(LoadHandler handler) {
        WallpaperInfo photoSelectInfo = new WallpaperInfo(WallpaperInfo.WallpaperType.PHOTO_SELECT);
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = photoSelectInfo;
        handler.sendMessage(msg);
    }

    @Override
    protected List<BaseHomeInfo> filterThemes(List wallpapers) {
        List filteredInfos = new ArrayList<>();
        // Expects at least one entry, since the first is read before any check; a photo-select
        // tile there is kept without passing the availability test.
        WallpaperInfo photoSelectWallpaper = (WallpaperInfo) wallpapers.get(0);
        if (WallpaperInfo.WallpaperType.PHOTO_SELECT
                .equals(photoSelectWallpaper.getType())) {
            filteredInfos.add(wallpapers.get(0));
        }
        // Every entry is then kept only if BitmapBlurUtil reports it available.
        for (WallpaperInfo info : (List<WallpaperInfo>) wallpapers) {
            if (BitmapBlurUtil.isAvailable(info)) {
                filteredInfos.add(info);
            }
        }
        return filteredInfos;
    }

    @Override
    protected void openSelectedTheme(int position, List processedInfos) {
        applyWallpaperSelection(position, (ArrayList<WallpaperInfo>) processedInfos);
    }

    @Override
    protected void deleteThemes(List wallpapers) {
        ArrayList<WallpaperKey> needDelete = new ArrayList<>();
        for (WallpaperInfo wallpaperInfo : (List<WallpaperInfo>) wallpapers) {
            File file = new File(wallpaperInfo.getBigImageUrl().substring("file://".length()));
            if (file.exists()) {
                file.delete();
                // Database rows are dropped only when the large image file existed, while the
                // small file is checked and deleted on its own.
                removeLocalWallpaper(wallpaperInfo);
            }

            File smallFile = new File(wallpaperInfo.getSmallImageUrl()
                    .substring("file://".length()));
            if (smallFile.exists()) {
                smallFile.delete();
            }

            // A key is queued for every selected wallpaper, whether or not its files were found,
            // and all keys go out in one updatePackageVersions call after the loop.
            WallpaperKey key = new WallpaperKey();
            key.setId(wallpaperInfo.getId());
            key.setOperate(0);
            needDelete.add(key);
        }
        CustomizeCenterApplication.getWallpaperCommonManager().updatePackageVersions(needDelete);
    }

    @Override
    protected void handleMessage(Message message) {
        switch (message.what) {
            // a single wallpaper is wrapped into a list and passed on as a refresh message
            case 0:
                List<WallpaperInfo> infos = new ArrayList<>(1);
                WallpaperInfo info = (WallpaperInfo) message.obj;
                infos.add(info);
                message.obj = infos;
                // Re-tagging to 1000001 lets the base handler treat the single tile like a
                // list-load result; other codes pass through unchanged.
                message.what = 1000001;
                break;

            default:
                break;
        }
        super.handleMessage(message);
    }

    @Override
    protected Uri getContentUri() {
        return PapContentProvider.CONTENT_URI;
    }

    @Override
    protected String getMultiSelectionTitle() {
        return getString(AppResources.string.multi_selection_pap_title);
    }

    @Override
    protected String getDeleteMessage(int num) {
        // The plural form is chosen by num and num fills its placeholder, so 3 selected items give
        // the three-item message.
        return String.format(getResources().getQuantityString(
                AppResources.plurals.local_delete_pap, num), num);
    }

    /*
     * 应用所选中的图片
     */
    private void applyWallpaperSelection(int position, ArrayList<WallpaperInfo> wallpaperInfos) {
        // A shallow copy, so removing the tile below leaves the list passed in untouched.
        ArrayList<WallpaperInfo> localWallpaperInfos = (ArrayList<WallpaperInfo>) wallpaperInfos
                .clone();
        WallpaperInfo photoSelectWallpaper = localWallpaperInfos.get(0);
        if (WallpaperInfo.WallpaperType.PHOTO_SELECT.equals(photoSelectWallpaper.getType())) {
            localWallpaperInfos.remove(0);
            // With the tile at index 0, position 0 opens the picker and position 3 becomes index 2
            // in the tile-free list. Without a tile, the position is used as is and the event path
            // is PAP_LOCAL instead of EXPORT_WALLPAPER.
            if (position == 0) {
                openGalleryPicker();
            } else {
                startApplyWallpaperActivity(position - 1,
                        IntentKeys.EventPathType.EXPORT_WALLPAPER.getValue());
            }
        } else {
            startApplyWallpaperActivity(position, IntentKeys.EventPathType.PAP_LOCAL.getValue());
        }
        // The published list has the leading tile removed, matching the index given to
        // ApplyWallpaperActivity.
        BitmapBlurUtil.setWallpaperList(localWallpaperInfos);
    }

    private void openGalleryPicker() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction(Intent.ACTION_SET_WALLPAPER);
        // Targets one gallery activity by explicit package and class name with
        // ACTION_SET_WALLPAPER; SINGLE_TOP reuses it if it is already on top.
        intent.setClassName("com.meizu.media.gallery",
                "com.meizu.media.gallery.GalleryActivity");
        getActivity().startActivity(intent);
    }

    private void startApplyWallpaperActivity(int position, String pathTypeValue) {
        Intent intent = new Intent(getActivity(), ApplyWallpaperActivity.class);
        // The same index is sent under both "APPLY_WALLPAPER_POSITION" and "position"; the event
        // path combines this fragment's tag with the given path type.
        intent.putExtra("APPLY_WALLPAPER_POSITION", position);
        intent.putExtra("WALLPAPER_TYPE", 0);
        intent.putExtra("event_path", CacheHelper.buildEventPath(tag,
                pathTypeValue));
        intent.putExtra("position", position);
        startActivityForResult(intent, 1101);
    }

    /*
     * 删除本地图片
     */
    private void removeLocalWallpaper(WallpaperInfo wallpaperInfo) {
        // Removes both the wallpaper row keyed by id and the image record keyed by the local
        // absolute path.
        CustomizeCenterApplication.getDatabaseHelper().deleteWallpaper(wallpaperInfo.getId());
        CustomizeCenterApplication.getDatabaseHelper().deleteImageRecord(
                wallpaperInfo.getLocalAbsolutePath());
    }
}
