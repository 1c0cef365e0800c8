/*
 * Lists the installed apps that have updates, with per-row download progress, an "update all"
 * button and a link to the download manager. loadData asks UpdateAppManager to check for updates,
 * and the list is filled when the UpdateListEvent handler runs show. The fragment stays on the
 * event bus from onCreate to onDestroy. A finished install re-reads the manager's list, and moving
 * to this page asks again. While the view exists, download callbacks redraw the rows whose package
 * matches.
 */
package com.synoria.intl.appcenter.ui.updates;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.data.bean.ServerUpdateAppInfo;
import com.synoria.intl.appcenter.domain.download.AppDownloadTask;
import com.synoria.intl.appcenter.domain.download.DownloadRequest;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.domain.events.AppStateChangeEvent;
import com.synoria.intl.appcenter.domain.events.EventBusHolder;
import com.synoria.intl.appcenter.domain.events.PositionEvent;
import com.synoria.intl.appcenter.domain.events.UpdateListEvent;
import com.synoria.intl.appcenter.domain.updates.UpdateAppManager;
import com.synoria.intl.appcenter.ui.DownloadStatusListener;
import com.synoria.intl.appcenter.ui.base.ItemListener;
import com.synoria.intl.appcenter.ui.base.StateViewFragment;
import com.synoria.intl.appcenter.ui.download.DownloadManagementActivity;
import com.synoria.intl.appcenter.ui.main.AppItemViewHolder;
import com.synoria.intl.appcenter.ui.main.MainActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's updates page: the installed apps the store has newer versions of, each with
 * its update button (its download's progress while it runs), an "update all" button and the way
 * to the download manager. The store is asked when the page is made and whenever the user comes
 * to it; an app leaves the list once its new version is installed.
 */
public class UpdatesPage extends StateViewFragment {
    /**
     * Tag passed to every row when it is bound.
     */
    private static final String ADAPTER_TAG = "updateApp";

    private ViewGroup content;
    private UpdatesPositionView count;
    /**
     * The rows as shown: rebuilt by show, and read by the adapter, update all and showTask.
     */
    private final List<AppBean> apps = new ArrayList<>();
    private ViewController controller;
    private DownloadStatusListener listener;
    private RecyclerView.Adapter<AppItemViewHolder> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHolder.getEventBus().register(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.updates_page, container, false);
    }

    @Override
    protected void initView(View view) {
        content = (ViewGroup) view.findViewById(R.id.updates_content);
        count = (UpdatesPositionView) view.findViewById(R.id.updates_count);
        controller = new ViewController(getContext());
        // All three callbacks only redraw the rows of the task's package through showTask.
        listener = new DownloadStatusListener(getContext()) {
            @Override
            public void onDownloadStateChanged(AppDownloadTask task) {
                showTask(task);
            }

            @Override
            public void onDownloadProgressChanged(AppDownloadTask task) {
                showTask(task);
            }

            @Override
            public void onInstallStateChanged(AppDownloadTask task) {
                showTask(task);
            }
        };
        final ItemListener rows = new ItemListener(true, false, false, false, false, false, true);
        adapter = new RecyclerView.Adapter<AppItemViewHolder>() {
            @Override
            public AppItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new AppItemViewHolder(parent, listener, rows, controller);
            }

            @Override
            public void onBindViewHolder(AppItemViewHolder holder, int position) {
                // Each row is bound from apps at its position.
                holder.bind(apps.get(position), false, position, null, ADAPTER_TAG);
            }

            @Override
            public int getItemCount() {
                return apps.size();
            }
        };
        RecyclerView list = (RecyclerView) view.findViewById(R.id.updates_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        view.findViewById(R.id.updates_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns each listed app back into an ServerUpdateAppInfo and sends them all in one
                // DownloadRequest; with no rows the request holds an empty array.
                List<ServerUpdateAppInfo> updates = new ArrayList<>();
                for (AppBean app : apps) {
                    updates.add(ServerUpdateAppInfo.toServerUpdateAppInfo(app));
                }
                controller.performDownload(new DownloadRequest(updates.toArray(new ServerUpdateAppInfo[0])));
            }
        });
        view.findViewById(R.id.updates_downloads).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), DownloadManagementActivity.class));
            }
        });
    }

    @Override
    protected void initData() {
        // Paired with the unregister in onDestroy.
        listener.register();
    }

    @Override
    protected void loadData() {
        // With rows already shown, the old list stays visible while the check runs.
        if (apps.isEmpty()) {
            showLoading();
        }
        // Nothing is shown from here; the list is filled from the UpdateListEvent handler below.
        UpdateAppManager.getInstance(getContext()).checkUpdates();
    }

    @Override
    public void onDestroy() {
        // Both registrations end here, matching onCreate and initData.
        listener.unregister();
        EventBusHolder.getEventBus().unregister(this);
        super.onDestroy();
    }

    @Override
    protected ViewGroup getContentContainer() {
        return content;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateListEvent event) {
        hideLoading();
        // The apps in the event are shown even when the check failed.
        show(event.update.apps);
        // show has just set the "no updates" view for an empty list. A failed check replaces it
        // with a connection error whose retry runs loadData again.
        if (!event.succeeded && apps.isEmpty()) {
            showEmptyView(getString(R.string.tip_connection_error), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                }
            });
        }
    }

    /** An install has ended: an app that is now current leaves the list. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppStateChangeEvent event) {
        // Reads the current list from the manager instead of the event, so an app that was just
        // updated drops out.
        show(UpdateAppManager.getInstance(getContext()).getUpdateApps(getContext()));
    }

    /** The user came to this page: the store is asked again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PositionEvent event) {
        // The fragment registers in onCreate, before its view exists. Without this check, an event
        // that arrives with no view would run loadData and showLoading.
        if (event.column == MainActivity.PAGE_UPDATES && getView() != null) {
            loadData();
        }
    }

    private void show(List<ServerUpdateAppInfo> updates) {
        // The whole list is rebuilt, so the adapter is told that all of its data changed.
        apps.clear();
        for (ServerUpdateAppInfo update : updates) {
            apps.add(update.toAppBean());
        }
        adapter.notifyDataSetChanged();
        // The count reads the manager's own list, not apps.
        count.refresh();
        if (apps.isEmpty()) {
            // No retry action: an empty list here means no updates.
            showEmptyView(getString(R.string.updates_none), null, null);
        } else {
            removeEmptyView();
        }
    }

    private void showTask(AppDownloadTask task) {
        // Redraws every row whose package matches; when no row matches, nothing changes.
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).packageName.equals(task.getPackageName())) {
                adapter.notifyItemChanged(i);
            }
        }
    }
}
