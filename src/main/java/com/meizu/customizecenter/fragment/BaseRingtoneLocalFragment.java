/*
 * Lists the ringtones on the device and lets the user delete some. loadData runs
 * loadLocalRingtones on the application's executor, and results come back as messages through one
 * LoadHandler. MSG_LOADED replaces localItems and trims the selection to what is still there,
 * while MSG_LOAD_DONE clears the loading flag and starts a reload asked for in the meantime. A
 * ContentObserver registered in onActivityCreated calls loadData on each change of the media store
 * and is removed in onDestroyView. The action mode from startSelection turns taps into toggles,
 * and its delete copies the selection, confirms, deletes on the executor and reloads.
 */
package com.meizu.customizecenter.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.BaseFragmentActivity;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.adapter.SelectableRecyclerAdapter;
import com.meizu.customizecenter.model.home.BaseHomeInfo;

import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The ringtones stored on the device in a recycler view. The subclass loads them on a worker
 * thread and posts the list to {@link #getHandler()} ({@link LoadHandler#MSG_LOADED}); the page
 * loads again whenever the media store changes. A click plays or stops a ringtone, a long press
 * starts the multi-selection whose delete removes the selected ones after a confirmation.
 */
public abstract class BaseRingtoneLocalFragment extends BaseFragment
        implements LoadHandler.Receiver, MzRecyclerView.OnItemClickListener {
    /**
     * Id of the delete item, matched in onActionItemClicked.
     */
    private static final int MENU_DELETE = 1;

    protected String pageName;
    protected SelectableRecyclerAdapter adapter;
    protected final List<BaseHomeInfo> localItems = new ArrayList<BaseHomeInfo>();

    private final List<BaseHomeInfo> selectedItems = new ArrayList<BaseHomeInfo>();
    private final LoadHandler handler = new LoadHandler(this);
    private MzRecyclerView recyclerView;
    private TextView emptyView;
    /**
     * True from loadData until MSG_LOAD_DONE arrives.
     */
    private boolean loading;
    /**
     * Records calls to loadData made while a load runs, so they collapse into one reload after it.
     */
    private boolean reloadPending;
    private ContentObserver contentObserver;
    /**
     * Non-null while the multi-selection runs; onItemClick uses it to choose between playing a row
     * and toggling it.
     */
    private ActionMode actionMode;

    protected abstract String getMultiSelectionTitle();

    protected abstract String getDeleteHint(int num);

    protected abstract Uri getMediaContentUri();

    protected abstract SelectableRecyclerAdapter createRingtoneAdapter(List<BaseHomeInfo> infos);

    /**
     * The row view at position was clicked outside selection.
     */
    protected abstract void refreshItemView(View view, int position, List infos);

    /**
     * Runs on a worker thread: posts the stored ringtones to the handler.
     */
    protected abstract void loadLocalRingtones(LoadHandler handler);

    /**
     * Runs on a worker thread with the ringtones the user chose to delete.
     */
    protected abstract void deleteRingtones(List<BaseHomeInfo> infos);

    /**
     * The shown ringtones changed (a load or a delete finished).
     */
    protected abstract void onClearLocal();

    @Override
    protected View createContentView() {
        View view = layoutInflater.inflate(AppResources.LayoutRes.fragment_cloud_list, null);
        emptyView = (TextView) view.findViewById(AppResources.IdRes.empty_view);
        emptyView.setText(AppResources.StringIds.no_content);
        recyclerView = new MzRecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = createRingtoneAdapter(localItems);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(this);
        RingtoneSelection.listenForLongPress(recyclerView, new RingtoneSelection.LongPressListener() {
            @Override
            public boolean onLongPress(int position) {
                return startSelection(position);
            }
        });
        ((ViewGroup) view.findViewById(AppResources.IdRes.list_container)).addView(recyclerView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The page starts with the empty view and the list hidden, until a subclass calls
        // showListView.
        showEmptyView();
        return view;
    }

    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Uri uri = getMediaContentUri();
        if (uri != null) {
            // Built on handler, so onChange is delivered through the same handler as the load
            // messages; the true passed to registerContentObserver also reports changes below the
            // address.
            contentObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    loadData(false);
                }
            };
            getActivity().getContentResolver().registerContentObserver(uri, true, contentObserver);
        }
    }

    @Override
    protected void loadData(boolean loadMore) {
        // A call during a load starts no second worker: three media changes during one load give a
        // single reload once MSG_LOAD_DONE arrives.
        if (loading) {
            reloadPending = true;
            return;
        }
        loading = true;
        CustomizeCenterApplication.executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    loadLocalRingtones(handler);
                } finally {
                    handler.sendEmptyMessage(LoadHandler.MSG_LOAD_DONE);
                }
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onLoadMessage(Message message) {
        // After onDestroyView nulls the view, a message sent late by a worker is dropped here.
        if (recyclerView == null) {
            return;
        }
        if (message.what == LoadHandler.MSG_LOADED && message.obj instanceof List) {
            localItems.clear();
            localItems.addAll((List<BaseHomeInfo>) message.obj);
            // retainAll matches by equals, so a ringtone no longer in the store also leaves the
            // selection.
            selectedItems.retainAll(localItems);
            onClearLocal();
        } else if (message.what == LoadHandler.MSG_LOAD_DONE) {
            // Cleared before the pending check so the reload's loadData isn't itself deferred.
            loading = false;
            if (reloadPending) {
                reloadPending = false;
                loadData(false);
            }
        }
    }

    public LoadHandler getHandler() {
        return handler;
    }

    protected boolean isOnlyGetUri() {
        return getActivity() instanceof BaseFragmentActivity
                && ((BaseFragmentActivity) getActivity()).isOnlyGetRingtoneUri();
    }

    protected void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        RingtoneSelection.markAfterLayout(recyclerView, localItems, selectedItems);
    }

    protected void showListView() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        RingtoneSelection.markAfterLayout(recyclerView, localItems, selectedItems);
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        // Guards both real taps and the call from startSelection against positions outside
        // localItems.
        if (position < 0 || position >= localItems.size()) {
            return;
        }
        if (actionMode == null) {
            refreshItemView(view, position, localItems);
            return;
        }
        BaseHomeInfo item = localItems.get(position);
        // remove returns false for an unselected item, which is then added, so each tap toggles;
        // the subtitle shows the new count, "2" after two rows are selected.
        if (!selectedItems.remove(item)) {
            selectedItems.add(item);
        }
        actionMode.setSubtitle(String.valueOf(selectedItems.size()));
        RingtoneSelection.markAfterLayout(recyclerView, localItems, selectedItems);
    }

    /**
     * Starts the multi-selection with the ringtone at position selected.
     */
    public boolean startSelection(int position) {
        if (actionMode != null || position < 0 || position >= localItems.size()) {
            return false;
        }
        // The adapter switches to selection display before the action mode starts, and
        // notifyDataSetChanged below redraws the rows in that state.
        adapter.setSelectionEnabled(true);
        actionMode = getActivity().startActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.setTitle(getMultiSelectionTitle());
                menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, AppResources.StringIds.delete)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // False tells the framework the menu built in onCreateActionMode needs no update.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // A delete press with nothing selected is ignored.
                if (item.getItemId() == MENU_DELETE && !selectedItems.isEmpty()) {
                    // A copy, because finishing the action mode in the dialog clears selectedItems
                    // before deleteRingtones runs; passing the live list would delete nothing.
                    confirmDelete(new ArrayList<BaseHomeInfo>(selectedItems));
                    return true;
                }
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Runs however the mode ends (back, delete or onDestroyView) and resets all
                // selection state.
                actionMode = null;
                selectedItems.clear();
                adapter.setSelectionEnabled(false);
                adapter.notifyDataSetChanged();
                RingtoneSelection.markAfterLayout(recyclerView, localItems, selectedItems);
            }
        });
        adapter.notifyDataSetChanged();
        // Runs after actionMode is set, so onItemClick takes the toggle branch and selects the
        // pressed row; its view argument isn't used there.
        onItemClick(recyclerView, null, position, position);
        return true;
    }

    private void confirmDelete(final List<BaseHomeInfo> selected) {
        new AlertDialog.Builder(getActivity())
                .setMessage(getDeleteHint(selected.size()))
                .setPositiveButton(AppResources.StringIds.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The selection ends before deletion starts, so the row marks clear at
                        // once.
                        if (actionMode != null) {
                            actionMode.finish();
                        }
                        CustomizeCenterApplication.executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                deleteRingtones(selected);
                                // The reload is posted back to handler once deletion is done on
                                // the worker, so loadData sees the loading flags there and defers
                                // if a load is already running.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadData(false);
                                    }
                                });
                            }
                        });
                    }
                })
                .setNegativeButton(AppResources.StringIds.dialog_cancel, null)
                .show();
    }

    @Override
    public void onDestroyView() {
        if (actionMode != null) {
            actionMode.finish();
        }
        // The observer is removed only while an activity is attached.
        if (contentObserver != null && getActivity() != null) {
            getActivity().getContentResolver().unregisterContentObserver(contentObserver);
            contentObserver = null;
        }
        // Drops queued load messages and posted reloads; resetting both flags lets a new view load
        // from scratch.
        handler.removeCallbacksAndMessages(null);
        loading = false;
        reloadPending = false;
        recyclerView = null;
        super.onDestroyView();
    }
}
