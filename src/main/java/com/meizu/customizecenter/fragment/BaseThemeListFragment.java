package com.meizu.customizecenter.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.BaseFragmentActivity;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.adapter.SelectableListAdapter;
import com.meizu.customizecenter.common.theme.ThemeManagerWrapper;
import com.meizu.customizecenter.common.theme.common.ThemeApplyManager;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the "my" pages that list what is stored on the device (themes, fonts, wallpapers) in a
 * grid. The subclass loads its items on a worker thread and posts them to {@link #getHandler()}
 * as {@link LoadHandler#MSG_LOADED} messages (a list in obj; several messages add up); the base
 * filters them, shows them and reloads whenever the subclass's content uri changes. A long press
 * starts the multi-selection whose delete removes the selected items after a confirmation.
 */
public abstract class BaseThemeListFragment extends BaseFragment implements LoadHandler.Receiver {

    /**
     * The handler of this fragment's loads, given to {@link #loadData(LoadCallback)}.
     */
    protected static class LoadCallback extends LoadHandler {
        public LoadCallback(LoadHandler.Receiver receiver) {
            super(receiver);
        }
    }

    private static final int MENU_DELETE = 1;

    /** Name of the page in events and event paths. */
    protected String tag;

    private GridView gridView;
    private TextView emptyView;
    private SelectableListAdapter adapter;
    private final List items = new ArrayList();
    private final List excludedItems = new ArrayList();
    /** What the running load has posted so far. */
    private final List loadedItems = new ArrayList();
    private final LoadCallback handler = new LoadCallback(this);
    private boolean loading;
    private boolean reloadPending;
    private ActionMode actionMode;
    private ContentObserver contentObserver;

    /**
     * Adapter over the shown items; excludedItems can never be selected.
     */
    protected abstract SelectableListAdapter createAdapter(List items, List excludedItems);

    /**
     * Runs on a worker thread: posts the stored items to the handler.
     */
    protected abstract void loadData(LoadCallback callback);

    /**
     * The item at index of the shown items was clicked outside selection.
     */
    protected abstract void openSelectedTheme(int index, List items);

    protected abstract String getMultiSelectionTitle();

    /**
     * The question asked before count items are deleted.
     */
    protected abstract String getDeleteMessage(int count);

    /**
     * Where the stored items live; a change there reloads the page. Null for none.
     */
    protected abstract Uri getContentUri();

    /**
     * The loaded items that are shown, in order (all of them by default). Called on the main thread
     * with a list that is not empty.
     */
    protected List filterThemes(List items) {
        return items;
    }

    /**
     * Called with the items about to be shown; the list may be reordered in place.
     */
    protected void saveThemeRecords(List items) {
    }

    /**
     * Runs on a worker thread with the items the user chose to delete. Themes are deleted through
     * the theme manager by default.
     */
    protected void deleteThemes(List items) {
        for (Object item : items) {
            if (item instanceof ThemeData) {
                ThemeApplyManager.getInstance(CustomizeCenterApplication.getInstance()).deleteTheme((ThemeData) item);
            }
        }
    }

    /**
     * Items that may not be deleted: for themes the system, built-in and customised ones.
     */
    protected boolean isDeletable(Object item) {
        if (item instanceof ThemeData) {
            ThemeManagerWrapper installer = CustomizeCenterApplication.getThemeInstaller();
            ThemeData theme = (ThemeData) item;
            return !installer.isDefaultThemePackage(theme) && !installer.isBuiltinThemePackage(theme)
                    && !installer.isMtpkTheme(theme);
        }
        return true;
    }

    /**
     * The grid was just made; subclasses set their spacing here.
     */
    protected void setGridSpacing(View view) {
    }

    /**
     * The shown items changed.
     */
    protected void onDataChanged() {
        emptyView.setVisibility(items.isEmpty() && !loading ? View.VISIBLE : View.GONE);
    }

    @Override
    protected View createContentView() {
        View view = layoutInflater.inflate(AppResources.LayoutRes.fragment_local_grid, null);
        gridView = (GridView) view.findViewById(AppResources.IdRes.grid_view);
        emptyView = (TextView) view.findViewById(AppResources.IdRes.empty_view);
        setGridSpacing(view);
        adapter = createAdapter(items, excludedItems);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                BaseThemeListFragment.this.onItemClick(parent, v, position, id);
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                if (adapter.isSelectionEnabled() || !adapter.isSelectable(items.get(position))) {
                    return false;
                }
                startSelection();
                toggleSelection(position);
                return true;
            }
        });
        return view;
    }

    /**
     * A click on an item: it toggles during selection, otherwise it opens.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter.isSelectionEnabled()) {
            toggleSelection(position);
        } else {
            openSelectedTheme(position, items);
        }
    }

    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Uri uri = getContentUri();
        if (uri != null) {
            contentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    loadData(false);
                }
            };
            getActivity().getContentResolver().registerContentObserver(uri, true, contentObserver);
        }
    }

    /**
     * Starts a load of the stored items; one asked for while another runs follows it.
     */
    @Override
    protected void loadData(boolean loadMore) {
        if (loading) {
            reloadPending = true;
            return;
        }
        loading = true;
        loadedItems.clear();
        CustomizeCenterApplication.executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    loadData(handler);
                } finally {
                    synchronized (handler) {
                        handler.sendEmptyMessage(LoadHandler.MSG_LOAD_DONE);
                    }
                }
            }
        });
    }

    @Override
    public void onLoadMessage(Message message) {
        handleMessage(message);
    }

    /**
     * Handles the messages posted to {@link #getHandler()} on the main thread.
     */
    protected void handleMessage(Message message) {
        if (gridView == null) {
            if (message.what == LoadHandler.MSG_LOAD_DONE) {
                loading = false;
            }
            return;
        }
        switch (message.what) {
            case LoadHandler.MSG_LOADED:
                if (message.obj instanceof List) {
                    loadedItems.addAll((List) message.obj);
                    showItems();
                }
                break;
            case LoadHandler.MSG_LOAD_DONE:
                loading = false;
                onDataChanged();
                if (reloadPending) {
                    reloadPending = false;
                    loadData(false);
                }
                break;
            default:
                break;
        }
    }

    private void showItems() {
        List shown = loadedItems.isEmpty() ? new ArrayList() : new ArrayList(filterThemes(new ArrayList(loadedItems)));
        saveThemeRecords(shown);
        items.clear();
        items.addAll(shown);
        excludedItems.clear();
        for (Object item : items) {
            if (!isDeletable(item)) {
                excludedItems.add(item);
            }
        }
        adapter.getSelectedItems().retainAll(items);
        adapter.notifyDataSetChanged();
        onDataChanged();
    }

    private void startSelection() {
        adapter.clearSelection();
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
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                if (item.getItemId() == MENU_DELETE && adapter.getSelectedCount() > 0) {
                    confirmDelete(new ArrayList(adapter.getSelectedItems()));
                    return true;
                }
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                actionMode = null;
                adapter.setSelectionEnabled(false);
                adapter.clearSelection();
                adapter.notifyDataSetChanged();
            }
        });
        adapter.notifyDataSetChanged();
    }

    private void toggleSelection(int position) {
        Object item = items.get(position);
        if (adapter.isSelected(item)) {
            adapter.deselectItem(item);
        } else {
            adapter.selectItem(item);
        }
        adapter.notifyDataSetChanged();
        if (actionMode != null) {
            actionMode.setSubtitle(String.valueOf(adapter.getSelectedCount()));
        }
    }

    private void confirmDelete(final List selected) {
        new AlertDialog.Builder(getActivity())
                .setMessage(getDeleteMessage(selected.size()))
                .setPositiveButton(AppResources.StringIds.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (actionMode != null) {
                            actionMode.finish();
                        }
                        CustomizeCenterApplication.executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                deleteThemes(selected);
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

    public GridView getGridView() {
        return gridView;
    }

    public LoadCallback getHandler() {
        return handler;
    }

    protected LayoutInflater getInflater() {
        return layoutInflater;
    }

    protected void showNetworkError() {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).showNetworkError();
        } else if (getActivity() != null) {
            Toast.makeText(getActivity(), AppResources.StringIds.no_internet_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        if (actionMode != null) {
            actionMode.finish();
        }
        if (contentObserver != null && getActivity() != null) {
            getActivity().getContentResolver().unregisterContentObserver(contentObserver);
            contentObserver = null;
        }
        synchronized (handler) {
            loading = loading && !handler.hasMessages(LoadHandler.MSG_LOAD_DONE);
            handler.removeCallbacksAndMessages(null);
        }
        reloadPending = false;
        gridView = null;
        super.onDestroyView();
    }
}
