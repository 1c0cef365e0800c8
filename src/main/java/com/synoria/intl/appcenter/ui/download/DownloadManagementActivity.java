/*
 * Hosts a DownloadStatePage in a fragment container and reloads that page whenever a Stub event
 * arrives on the event bus. The activity subscribes in onCreate and unsubscribes in onDestroy, so
 * events only reach it while it exists.
 */
package com.synoria.intl.appcenter.ui.download;

import android.os.Bundle;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.domain.events.EventBusHolder;
import com.synoria.intl.appcenter.domain.events.Stub;
import com.synoria.intl.appcenter.ui.DownloadStatePage;
import com.synoria.intl.appcenter.ui.base.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The download manager: the store's download tasks on a {@link DownloadStatePage}.
 */
public class DownloadManagementActivity extends BaseActivity {
    private DownloadStatePage page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setTitle(R.string.download_manager);
        // After a recreation the fragment manager already holds the page, so it is looked up first
        // and a new one is added only when none is found. This keeps two pages from stacking.
        page = (DownloadStatePage) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (page == null) {
            page = new DownloadStatePage();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, page).commit();
        }
        // Registered only once page is set, because the event handler calls page.reload().
        EventBusHolder.getEventBus().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusHolder.getEventBus().unregister(this);
        super.onDestroy();
    }

    /** A download the system's install request started: it joins the list. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddNewGmsDownloadEvent(Stub event) {
        page.reload();
    }
}
