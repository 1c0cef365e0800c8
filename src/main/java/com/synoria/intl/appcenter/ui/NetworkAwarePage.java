package com.synoria.intl.appcenter.ui;

import com.synoria.intl.appcenter.domain.events.EventBusHolder;
import com.synoria.intl.appcenter.domain.events.NetworkChangeEvent;
import com.synoria.intl.appcenter.ui.base.StateViewFragment;

import org.greenrobot.eventbus.Subscribe;

/**
 * A page told of network changes on the app's bus while it is started; it reloads when the
 * network is back (as StateViewFragment does when it shows an empty view).
 */
public abstract class NetworkAwarePage extends StateViewFragment {

    @Override
    public void onStart() {
        super.onStart();
        EventBusHolder.getEventBus().register(this);
    }

    @Override
    public void onStop() {
        EventBusHolder.getEventBus().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onNetworkChanged(NetworkChangeEvent event) {
        if (event.connected) {
            onNetworkReconnected();
        }
    }
}
