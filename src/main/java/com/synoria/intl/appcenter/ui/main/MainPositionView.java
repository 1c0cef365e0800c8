package com.synoria.intl.appcenter.ui.main;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.domain.events.EventBusHolder;
import com.synoria.intl.appcenter.domain.events.PositionEvent;
import com.synoria.intl.appcenter.domain.updates.UpdateAppManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen's tab of the updates page: its title with the number of updates, counted again
 * whenever the main screen moves to another page.
 */
public class MainPositionView extends TextView {

    public MainPositionView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBusHolder.getEventBus().register(this);
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBusHolder.getEventBus().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PositionEvent event) {
        refresh();
    }

    private void refresh() {
        int count = UpdateAppManager.getInstance(getContext()).getUpdateApps(getContext()).size();
        setText(count > 0 ? getContext().getString(R.string.main_tab_updates_count, count)
                : getContext().getString(R.string.main_tab_updates));
    }
}
