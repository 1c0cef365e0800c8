/*
 * Lists RingtoneInfo items in a ListView, each row drawn by a reusable RingItemView. Before
 * binding, getView merges the shared extra statistics into the item's stats properties, records
 * whether the hosting activity only wants a ringtone URI, and stores the list position. A click on
 * the row is forwarded to the view's own ring-click handling. When the context is a
 * RankMoreActivity, the first display of each item is also reported as an exposure, and the item's
 * isShow flag keeps repeated binds from reporting it again.
 */
package com.meizu.customizecenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.BaseFragmentActivity;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.RankMoreActivity;
import com.meizu.customizecenter.fragment.BaseRankFragment;
import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.model.ringtone.RingtoneInfo;
import com.meizu.customizecenter.widget.RingItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RingtoneListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Copied into every bound item's stats properties; with Map.putAll, keys from here replace the
     * item's own values for the same key.
     */
    private HashMap<String, String> extraStats = new HashMap<>();
    private List<? extends BaseHomeInfo> items = new ArrayList<>();
    /**
     * Reused buffer for the exposure key; it is emptied before each report.
     */
    private StringBuilder keyBuilder = new StringBuilder();

    public RingtoneListAdapter(Context context, List<BaseHomeInfo> items, HashMap<String, String> extraStats) {
        this.context = context;
        this.items = items;
        this.extraStats = extraStats;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v;
        if (convertView == null) {
            v = new RingItemView(this.context);
        } else {
            v = convertView;
        }

        final RingItemView ringItemView = (RingItemView) v;
        // Every entry is cast to RingtoneInfo, so the list passed in must hold only RingtoneInfo
        // items despite its BaseHomeInfo element type.
        RingtoneInfo info = (RingtoneInfo) this.items.get(position);
        info.getStatsProperties().putAll(this.extraStats);
        info.setOnlyGetRingtoneUri(isChoiceMode());
        info.setUxipPosition(position);
        ringItemView.bindData(info);
        // A new listener replaces the previous one on a recycled view each time it is bound.
        ringItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ringItemView.performRingClick();
            }
        });
        this.reportRingtoneShown((RingtoneInfo) this.items.get(position));
        return v;
    }

    private boolean isChoiceMode() {
        // False for any context that is not a BaseFragmentActivity.
        return context instanceof BaseFragmentActivity ? ((BaseFragmentActivity) context).isOnlyGetRingtoneUri() : false;
    }

    // Reports the first display of a ringtone on the rank page.
    private synchronized void reportRingtoneShown(RingtoneInfo ringtoneInfo) {
        if (ringtoneInfo != null && !ringtoneInfo.isShow() && this.context instanceof RankMoreActivity) {
            ringtoneInfo.setIsShow(true);
            // Empties the builder so the key holds only this item's id, e.g. id 42 gives
            // "42:ring".
            if (!TextUtils.isEmpty(this.keyBuilder)) {
                this.keyBuilder.delete(0, this.keyBuilder.length());
            }

            this.keyBuilder.append(ringtoneInfo.getId()).append(":ring");
            // The report page and source come from the BaseRankFragment currently in the
            // activity's fragment container, so that container must hold one when rows are shown.
            BaseRankFragment fragment = (BaseRankFragment)((RankMoreActivity)context).getSupportFragmentManager().findFragmentById(AppResources.ViewIds.fragment_container);
            CustomizeCenterApplication.getCacheHelper().reportExposure(this.context, fragment.getReportPage(), this.keyBuilder.toString(), fragment.getReportSource(), "recommend_ring");
        }
    }
}
