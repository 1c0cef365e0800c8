package com.meizu.customizecenter.modules.searchPage.view;

import android.view.ViewStub;
import android.widget.AbsListView;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.R;
import com.meizu.customizecenter.adapter.RingtoneListAdapter;
import com.meizu.customizecenter.widget.ListViewWithLoadingFooter;

import java.util.HashMap;

/**
 * The search page's third tab: the ringtones found, one a row; a tap plays or stops a ringtone
 * (or picks it, for a search started by a ringtone picker). Playing stops when the page is left.
 */
public class TertiarySearchFragment extends SearchResultFragment {

    /** The search's stats, added to each ringtone's own; filled by each new search. */
    private final HashMap<String, String> extraStats = new HashMap<>();

    @Override
    protected String getSearchContentType() {
        return "ringtones";
    }

    @Override
    protected AbsListView setupListView() {
        ((ViewStub) contentView.findViewById(R.id.viewstub_list_view)).inflate();
        ListViewWithLoadingFooter listView = (ListViewWithLoadingFooter) contentView.findViewById(R.id.list_view);
        listView.setDivider(null);
        adapter = new RingtoneListAdapter(getActivity(), items, extraStats);
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void loadResult(HashMap<String, String> params) {
        super.loadResult(params);
        extraStats.clear();
        if (trackParams != null) {
            extraStats.putAll(trackParams);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        CustomizeCenterApplication.getRingtoneManager().stopPlaying();
    }
}
