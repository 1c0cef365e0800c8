/*
 * Shows the number of apps in UpdateAppManager's update list. The count is read again on attach
 * and on every PositionEvent. The view stays on the event bus only while attached. Subclasses
 * change only the shown text through countText.
 */
package com.synoria.intl.appcenter.ui.updates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.domain.events.EventBusHolder;
import com.synoria.intl.appcenter.domain.events.PositionEvent;
import com.synoria.intl.appcenter.domain.updates.UpdateAppManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The updates page's count of the updates there are; counted again whenever the main screen
 * moves to another page.
 */
public class UpdatesPositionView extends TextView {

    public UpdatesPositionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * For subclasses that pass a style attribute, as MainPositionView does with the action-bar tab
     * text style.
     */
    protected UpdatesPositionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers only while attached, so a detached view receives no events; the refresh right
        // after shows the current count at once.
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
        // Recounts on every page change, whatever the page.
        refresh();
    }

    public void refresh() {
        // Example: three apps in the manager's list give countText(3).
        setText(countText(UpdateAppManager.getInstance(getContext()).getUpdateApps(getContext()).size()));
    }

    /** What the view shows for the number of updates. */
    protected String countText(int count) {
        return getContext().getString(R.string.updates_count, count);
    }
}
