/*
 * Lists ringtones stored on the device, toggling playback on the tapped row and stopping it when
 * the page is hidden or the list is cleared. loadLocalRingtones reads the local ringtones from the
 * ringtone manager and posts them to the fragment's handler as one 1000001 message.
 * deleteRingtones removes the files of the selected ringtones, clears the manager's current path
 * and reports the ids as keys with operate 0.
 */
package com.meizu.customizecenter.fragment;

import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.adapter.RingtoneRecyclerAdapter;
import com.meizu.customizecenter.adapter.SelectableRecyclerAdapter;
import com.meizu.customizecenter.common.theme.common.converter.ThemeFileUtils;
import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.model.ringtone.RingtoneInfo;
import com.meizu.customizecenter.model.ringtone.RingtoneKey;
import com.meizu.customizecenter.widget.RingItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NativeRingtoneLocalFragment extends BaseRingtoneLocalFragment {

    public NativeRingtoneLocalFragment() {
        pageName = "NativeRingtoneLocalFragment";
    }

    @Override
    protected String getMultiSelectionTitle() {
        return getResources().getString(AppResources.string.multi_selection_ringtone_title);
    }

    @Override
    protected String getDeleteHint(int num) {
        return String.format(getResources().getQuantityString(AppResources.plurals.local_delete_ringtone,
                num), num);
    }

    @Override
    protected Uri getMediaContentUri() {
        return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected SelectableRecyclerAdapter createRingtoneAdapter(List<BaseHomeInfo> infos) {
        return new RingtoneRecyclerAdapter(infos);
    }

    @Override
    protected void refreshItemView(View view, int position, List infos) {
        RingItemView ringItem = (RingItemView) view;
        ringItem.togglePlay();
    }

    @Override
    protected void loadLocalRingtones(LoadHandler handler) {
        // The handler argument is not used; the list goes to getHandler() under code 1000001, the
        // same code the wallpaper page re-tags its single tile to.
        List<RingtoneInfo> localList =
                CustomizeCenterApplication.getRingtoneManager().getLocalRingtones();
        getHandler().obtainMessage(1000001, localList)
                .sendToTarget();
    }

    @Override
    protected void deleteRingtones(List<BaseHomeInfo> infos) {
        ArrayList<RingtoneKey> needDelete = new ArrayList<>();
        for (BaseHomeInfo info : infos) {
            if (info instanceof RingtoneInfo) {
                RingtoneInfo ringtone = (RingtoneInfo) info;
                // Ringtones without a file path are skipped entirely, so no key is queued for
                // them.
                if (!TextUtils.isEmpty(ringtone.getFilePath())) {
                    ThemeFileUtils.deleteFile(new File(ringtone.getFilePath()));
                    RingtoneKey key = new RingtoneKey();
                    key.setId(((RingtoneInfo) info).getId());
                    key.setOperate(0);
                    needDelete.add(key);
                }
            }
        }

        // The current path is cleared on every call, even when nothing was deleted.
        CustomizeCenterApplication.getRingtoneManager()
                .setCurrentPath((String) null);
        // All queued keys go out in one call after the loop, and an empty list is still passed on.
        CustomizeCenterApplication.getRingtoneHelper().updatePackageVersions(needDelete);
    }

    @Override
    protected void onClearLocal() {
        CustomizeCenterApplication.getRingtoneManager().stopPlaying();
        // Playback stops first so the refresh does not leave a removed ringtone playing.
        refreshLocalList();
    }

    private void refreshLocalList() {
        markRingtoneUris();
        adapter.notifyDataSetChanged();

        // The empty view is shown when localItems holds no entries, otherwise the list.
        if (localItems.isEmpty()) {
            showEmptyView();
        } else {
            showListView();
        }
    }

    private void markRingtoneUris() {
        if (localItems != null) {
            for (int i = 0; i < localItems.size(); i++) {
                if (localItems.get(i) instanceof RingtoneInfo) {
                    RingtoneInfo ringtone = (RingtoneInfo) localItems.get(i);
                    // Each local ringtone records whether only its URI is wanted and carries this
                    // page name as its "event_path" statistic.
                    ringtone.setOnlyGetRingtoneUri(isOnlyGetUri());
                    ringtone.getStatsProperties()
                            .put("event_path", pageName);
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the page stops playback after the base class has handled the visibility change.
        if (!isVisibleToUser) {
            CustomizeCenterApplication.getRingtoneManager().stopPlaying();
        }
    }
}
