/*
 * Lists ringtones from the server-side history that are not also stored locally, and tapping a row
 * toggles its playback in place. getListUrl builds a paged request URL and parseResponse turns a
 * response into RingtoneInfo items. filterHistory trims a parsed list by dropping local ringtones
 * and blanking presentation fields. It also stops playback if the playing ringtone is no longer
 * listed. Playback also stops when the page is hidden or the history is cleared. A static flag in
 * RingtoneFileNames is read, set and cleared through the three playback hooks, and clearing it may
 * load another page.
 */
package com.meizu.customizecenter.fragment;

import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.adapter.RingtoneRecyclerAdapter;
import com.meizu.customizecenter.adapter.SelectableRecyclerAdapter;
import com.meizu.customizecenter.common.ringtone.RingtoneFileNames;
import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.model.ringtone.RingtoneInfo;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.PrefUtil;
import com.meizu.customizecenter.util.SystemUtils;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.customizecenter.widget.RingItemView;

import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class NativeRingtoneHistoryFragment extends BaseRingtoneListFragment {

    public NativeRingtoneHistoryFragment() {
        pageName = "NativeRingtoneHistoryFragment";
    }

    @Override
    protected Uri getMediaContentUri() {
        return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }

    @NonNull
    @Override
    protected String getUrlKey() {
        return "RING_HISTORY_URL_KEY";
    }

    @Override
    protected String getListUrl() {
        // The base URL is read from preferences under "RING_HISTORY_URL_KEY" and combined with the
        // inherited pageIndex, pageSize and requestTag paging values.
        return UrlBuilder.buildUrl(false, PrefUtil.getString(getActivity(), getUrlKey()),
                SystemUtils.buildPageParams(getActivity(), pageIndex, pageSize, requestTag));
    }

    @Override
    protected String getDeleteUrlKey() {
        return "RING_HISTORY_DELETE_URL_KEY";
    }

    @Override
    protected LinkedList<BasicNameValuePair> buildRequestParams(List<BaseHomeInfo> infos) {
        // Builds the delete request parameters from the selected items, tagged with the same
        // requestTag used for listing.
        return RingtoneFileNames.buildDeleteParams(getActivity(), requestTag, infos);
    }

    @Override
    protected void refreshItemView(View view, int position, List infos) {
        RingItemView ringItem = (RingItemView) view;
        ringItem.togglePlay();
    }

    @Override
    protected List<? extends BaseHomeInfo> parseResponse(String response) {
        ArrayList<RingtoneInfo> parsedList = new ArrayList<>();
        // The parser fills the passed list in place, and that list is returned as is.
        JsonParser.parseRingtoneList(response, parsedList);
        return parsedList;
    }

    @NonNull
    @Override
    protected SelectableRecyclerAdapter createAdapter(List<BaseHomeInfo> infos) {
        return new RingtoneRecyclerAdapter(infos);
    }

    @Override
    protected String getMultiSelectionTitle() {
        return getResources().getString(AppResources.string.multi_selection_ringtone_title);
    }

    @Override
    protected String getDeleteHint(int num) {
        return String.format(getResources().getQuantityString(
                AppResources.plurals.local_delete_ringtone, num), num);
    }

    @Override
    protected List<BaseHomeInfo> filterHistory(List<BaseHomeInfo> parsedList) {
        // Local ids are fetched once per call and each parsed ringtone is checked against them;
        // for local ids [5, 7] and parsed ids [5, 6, 7] only 6 is kept.
        List<Long> localRingtoneIds =
                CustomizeCenterApplication.getRingtoneManager().getLocalRingtoneIds();

        List<BaseHomeInfo> filteredList = new ArrayList<>();
        for (BaseHomeInfo info : parsedList) {
            // Every parsed entry is cast to RingtoneInfo here, so the list is expected to hold
            // only ringtones.
            RingtoneInfo ringtone = (RingtoneInfo) info;
            if (!localRingtoneIds.contains(ringtone.getId())) {
                BaseHomeInfo clean = clearRingtoneFields(info);
                if (clean != null) {
                    filteredList.add(clean);
                }
            }
        }

        updateCurrentRingtone(filteredList);
        return filteredList;
    }

    private BaseHomeInfo clearRingtoneFields(BaseHomeInfo info) {
        if (info instanceof RingtoneInfo) {
            RingtoneInfo ringtone = (RingtoneInfo) info;
            // These fields are cleared on the parsed object itself, not a copy, so the entry later
            // shown lacks them.
            ringtone.setIntroduction(null);
            ringtone.setArtist(null);
            ringtone.setBgColor(null);
            ringtone.setButtonColor(null);
            ringtone.setButtonEndColor(null);
            ringtone.setColorRing(false);
        }
        return info;
    }

    private void updateCurrentRingtone(List<BaseHomeInfo> filteredList) {
        long currentId =
                CustomizeCenterApplication.getRingtoneManager().getPlayingRingtoneId();
        // -1 stands for nothing playing; otherwise a playing id 6 keeps playing if 6 survives the
        // filter and is stopped if it was dropped.
        if (currentId != -1 && isRingtoneRemoved(currentId, filteredList)) {
            CustomizeCenterApplication
                    .getRingtoneManager().stopPlaying();
        }
    }

    /**
     * Returns true when no RingtoneInfo in the list has the id, including for an empty list.
     */
    private boolean isRingtoneRemoved(long ringtoneId, List<BaseHomeInfo> filteredList) {
        for (BaseHomeInfo info : filteredList) {
            if (info instanceof RingtoneInfo
                    && ((RingtoneInfo) info).getId() == ringtoneId) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        RingItemView ringItem = (RingItemView) view;
        ringItem.togglePlay();
    }

    @Override
    protected void onClearHistory() {
        // Playback stops before the list is rebound, so no row keeps playing a cleared ringtone.
        CustomizeCenterApplication.getRingtoneManager().stopPlaying();
        refreshList();
    }

    private void refreshList() {
        // allItems is rebound before the adapter is notified, while the empty-or-list choice looks
        // at visibleItems.
        bindRingtoneProperties();
        adapter.notifyDataSetChanged();

        if (visibleItems.isEmpty()) {
            showEmptyView();
        } else {
            showListView();
        }
    }

    private void bindRingtoneProperties() {
        if (allItems != null) {
            for (int i = 0; i < allItems.size(); i++) {
                if (allItems.get(i) instanceof RingtoneInfo) {
                    RingtoneInfo ringtone = (RingtoneInfo) allItems.get(i);
                    // Each ringtone records whether only its URI is wanted and carries this page
                    // name as its "event_path" statistic.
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
        if (!isVisibleToUser) {
            CustomizeCenterApplication.getRingtoneManager().stopPlaying();
        }
    }

    @Override
    protected boolean isPlaybackSuppressed() {
        return RingtoneFileNames.playbackSuppressed;
    }

    @Override
    protected void resumePlayback() {
        RingtoneFileNames.playbackSuppressed = false;
        // With more pages available, 99 items trigger one more load and 100 do not.
        if (canLoadMore && allItems.size() <= 99) {
            loadMore();
        }
    }

    @Override
    protected void suppressPlayback() {
        // The flag is static, so its value is shared with every other reader of
        // RingtoneFileNames.playbackSuppressed.
        RingtoneFileNames.playbackSuppressed = true;
    }
}
