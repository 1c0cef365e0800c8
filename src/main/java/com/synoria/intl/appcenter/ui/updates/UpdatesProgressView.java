/*
 * A text view that shows the state of the update check from ProgressEvents on the shared event
 * bus. It listens only while attached to a window, and it replaces its text on the main thread for
 * each event that arrives.
 */
package com.synoria.intl.appcenter.ui.updates;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.domain.events.EventBusHolder;
import com.synoria.intl.appcenter.domain.events.ProgressEvent;
import com.synoria.intl.appcenter.domain.updates.UpdateAppManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * How the update check goes: checking, checked at a time, or failed.
 */
public class UpdatesProgressView extends TextView {

    public UpdatesProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach keep the bus from holding on to a view
        // that has left the screen.
        EventBusHolder.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBusHolder.getEventBus().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so setText is allowed even when a
     * worker thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProgressEvent event) {
        if (event.code == UpdateAppManager.CHECK_STARTED) {
            setText(R.string.checking_app_update);
        } else if (event.code == UpdateAppManager.CHECK_FINISHED) {
            // The event's timestamp is formatted in the device's own 12- or 24-hour time style and
            // placed into the string's argument.
            setText(getContext().getString(R.string.updates_checked,
                    DateFormat.getTimeFormat(getContext()).format(event.timestamp)));
        } else {
            // Any code other than the two handled ones shows the failure text.
            setText(R.string.updates_check_failed);
        }
    }
}
