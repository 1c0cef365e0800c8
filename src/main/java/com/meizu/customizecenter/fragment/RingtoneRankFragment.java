/*
 * Shows a ringtone ranking in a list that is inflated from a ViewStub, with a RingtoneListAdapter
 * over the shared items. The adapter receives stats extras built from the event path and rank
 * type. When a fresh first page arrives, the first ringtone's provider name goes to the source
 * listener. Stopping on the last row with hasMore set loads the next page. Pausing stops any
 * ringtone playing through the application's ringtone manager.
 */
package com.meizu.customizecenter.fragment;

import android.text.TextUtils;
import android.view.ViewStub;
import android.widget.AbsListView;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.R;
import com.meizu.customizecenter.adapter.RingtoneListAdapter;
import com.meizu.customizecenter.interfaces.ISourceUpdateListener;
import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.model.ringtone.RingtoneInfo;
import com.meizu.customizecenter.widget.ListViewWithLoadingFooter;

import java.util.HashMap;
import java.util.List;

/**
 * Ringtone ranking list, one ringtone a row; a tap plays or stops a ringtone (or picks it, for a
 * host started as a ringtone picker). The provider of the first page's ringtones is told to the
 * source listener, which shows it in the host's title. Playing stops when the page is left.
 */
public class RingtoneRankFragment extends BaseRankFragment implements AbsListView.OnScrollListener {

    private ListViewWithLoadingFooter listView;
    /**
     * Optional: while it is null, onPageLoaded reports no source.
     */
    private ISourceUpdateListener sourceUpdateListener;

    public RingtoneRankFragment() {
        this.tag = "RingtoneRankFragment";
    }

    public void setSourceUpdateListener(ISourceUpdateListener listener) {
        this.sourceUpdateListener = listener;
    }

    @Override
    protected void setupGridView() {
        ViewStub listRootView = (ViewStub) contentView.findViewById(R.id.viewstub_list_view);
        listRootView.inflate();
        // The list does not exist until the stub is inflated. The stub can be inflated only once.
        listView = (ListViewWithLoadingFooter) contentView.findViewById(R.id.list_view);
        listView.setDivider(null);
        listView.setSelector(getResources().getDrawable(R.color.transparent));
        listView.setOnScrollListener(this);
        // A key is added only when its value is non-empty, so the adapter may receive an empty
        // map.
        HashMap<String, String> extraStats = new HashMap<>();
        if (!TextUtils.isEmpty(eventPath)) {
            extraStats.put("event_path", eventPath);
        }
        if (!TextUtils.isEmpty(rankType)) {
            extraStats.put("rank_type", rankType);
        }
        adapter = new RingtoneListAdapter(getActivity(), items, extraStats);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDataReset() {
    }

    @Override
    protected void onPageLoaded(List<BaseHomeInfo> page, boolean loadMore) {
        // Only the first page reports a source. Later pages, a missing listener or an empty page
        // change nothing.
        if (loadMore || sourceUpdateListener == null || page.isEmpty()) {
            return;
        }
        // Only the first entry is read, and it is cast to RingtoneInfo. An empty provider name is
        // not passed on.
        String source = ((RingtoneInfo) page.get(0)).getCpName();
        if (!TextUtils.isEmpty(source)) {
            sourceUpdateListener.onSourceUpdate(source);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is stopped on pause so a ringtone does not keep sounding once the page is left.
        CustomizeCenterApplication.getRingtoneManager().stopPlaying();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page when scrolling halts with the last row visible and the base class
        // reports hasMore.
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && hasMore) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
