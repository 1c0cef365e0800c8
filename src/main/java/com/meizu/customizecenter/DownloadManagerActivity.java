/*
 * Lists the downloads that are still pending, rebuilt from the database each time the screen
 * resumes. A worker on the application's executor reads the pending rows, converts each to a
 * DownloadTask and keeps only those whose key is set and does not end in "_spare". It then posts
 * the result to the UI thread. There the tasks list, which the adapter was built on, is cleared
 * and refilled, and the adapter is notified. The list view shows its empty view while that list is
 * empty.
 */
package com.meizu.customizecenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.meizu.customizecenter.adapter.DownloadAdapter;
import com.meizu.customizecenter.common.dao.DownloadEntity;
import com.meizu.customizecenter.common.download.DownloadTask;
import com.meizu.customizecenter.common.theme.common.converter.DaoConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloads not yet finished (themes, fonts, ringtones), from the database: each can be
 * paused, gone on with or cancelled. Opened from the account page, the settings and the download
 * notifications.
 */
public class DownloadManagerActivity extends BaseFragmentActivity {
    /**
     * Shared with the adapter, so it is only cleared and refilled in place on the UI thread and
     * never replaced.
     */
    private final List<DownloadTask> tasks = new ArrayList<DownloadTask>();
    private DownloadAdapter adapter;
    private ListView listView;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_download_manager);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(AppResources.StringIds.download_manager);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        listView = (ListView) findViewById(AppResources.IdRes.list_view);
        emptyView = findViewById(AppResources.IdRes.empty_view);
        adapter = new DownloadAdapter(this, tasks);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume lets the list match the database each time the screen comes
        // back.
        loadTasks();
    }

    private void loadTasks() {
        CustomizeCenterApplication.executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Built off the UI thread and handed over whole, so the adapter never sees a
                // half-filled list.
                final List<DownloadTask> loaded = new ArrayList<DownloadTask>();
                List<DownloadEntity> entities = CustomizeCenterApplication.getDatabaseHelper().getPendingDownloads();
                if (entities != null) {
                    for (DownloadEntity entity : entities) {
                        DownloadTask task = DaoConverter.downloadEntityToInfo(entity);
                        // A stored spare package is no download of its own yet.
                        if (entity.getKey() != null && !entity.getKey().endsWith("_spare")) {
                            // Entities with a null key are dropped as well, since the check
                            // requires a key.
                            loaded.add(task);
                        }
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may be closing by the time the load ends; the result is
                        // then discarded.
                        if (isFinishing()) {
                            return;
                        }
                        tasks.clear();
                        tasks.addAll(loaded);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }
}
