package com.synoria.intl.appcenter.ui.main;

import android.content.Context;
import android.view.Gravity;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.domain.events.PositionEvent;
import com.synoria.intl.appcenter.ui.updates.UpdatesPositionView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen's tab of the updates page, drawn as the other tabs' titles: its title with the
 * number of updates, counted again whenever the main screen moves to another page.
 */
public class MainPositionView extends UpdatesPositionView {

    public MainPositionView(Context context) {
        super(context, null, android.support.v7.appcompat.R.attr.actionBarTabTextStyle);
        setGravity(Gravity.CENTER);
    }

    /** Declared here as well, since the event index looks the handler up on this class. */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PositionEvent event) {
        super.onEventMainThread(event);
    }

    @Override
    protected String countText(int count) {
        return count > 0 ? getContext().getString(R.string.main_tab_updates_count, count)
                : getContext().getString(R.string.main_tab_updates);
    }
}
