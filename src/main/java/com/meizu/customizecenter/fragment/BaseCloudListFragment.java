package com.meizu.customizecenter.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.AppConstants;
import com.meizu.customizecenter.common.helper.AccountAuthHelper;
import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.request.BaseErrorListener;
import com.meizu.customizecenter.request.CustomizeRequest;
import com.meizu.customizecenter.request.ErrorMessages;
import com.meizu.customizecenter.request.ParsedData;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.PrefUtil;
import com.meizu.customizecenter.util.SystemUtils;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Base of the "my" pages whose items the server keeps for the signed-in account (download
 * history, collections). The account's token is fetched first ({@link #requestTag}); then pages
 * of {@link #pageSize} items are asked for from {@link #getListUrl()} as the list is scrolled to
 * its end. {@link #allItems} holds what the server sent, {@link #visibleItems} what
 * {@link #filterHistory} keeps of it, recomputed when the subclass's content uri changes. The
 * multi-selection's delete posts {@link #buildRequestParams} to the path stored under
 * {@link #getDeleteUrlKey()}. Subclasses supply the list view.
 */
public abstract class BaseCloudListFragment extends BaseFragment {
    private static final int MENU_DELETE = 1;
    /** Envelope code of a moved endpoint: the new path is in redirect. */
    private static final int CODE_REDIRECT = 300;

    protected String pageName;
    /** Offset of the next page. */
    protected int pageIndex = 0;
    protected int pageSize = AppConstants.pageSize;
    /** The signed-in account's access token, once fetched. */
    protected String requestTag;
    protected boolean canLoadMore = false;
    /** Reload when the page shows again (set when an item was opened elsewhere). */
    protected boolean needsRefresh = false;
    protected final List<BaseHomeInfo> allItems = new ArrayList<BaseHomeInfo>();
    protected final List<BaseHomeInfo> visibleItems = new ArrayList<BaseHomeInfo>();

    private TextView emptyView;
    private View listView;
    private boolean loading;
    private boolean tokenRetried;
    private CustomizeRequest<ParsedData> listRequest;
    private CustomizeRequest<ParsedData> deleteRequest;
    private ContentObserver contentObserver;
    private ActionMode actionMode;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The preference key of the list's path.
     */
    protected abstract String getUrlKey();

    /**
     * The address of the page starting at {@link #pageIndex}: the path stored under
     * {@link #getUrlKey()} with the page and the account's token.
     */
    protected String getListUrl() {
        return UrlBuilder.buildUrl(false, PrefUtil.getString(getActivity(), getUrlKey()),
                SystemUtils.buildPageParams(getActivity(), pageIndex, pageSize, requestTag));
    }

    protected abstract String getDeleteUrlKey();

    /**
     * The form of the request deleting the given items.
     */
    protected abstract LinkedList<BasicNameValuePair> buildRequestParams(List<BaseHomeInfo> infos);

    /**
     * The items of one page, from the value of the server's answer.
     */
    protected abstract List<? extends BaseHomeInfo> parseResponse(String response);

    protected abstract String getMultiSelectionTitle();

    protected abstract String getDeleteHint(int num);

    /**
     * Makes the view showing {@link #visibleItems}; it is placed in the page's container.
     */
    protected abstract View createListView();

    /**
     * {@link #visibleItems} or the selection changed.
     */
    protected abstract void notifyItemsChanged();

    protected abstract void setSelectionEnabled(boolean enabled);

    protected abstract boolean isSelected(BaseHomeInfo item);

    protected abstract void setSelected(BaseHomeInfo item, boolean selected);

    protected abstract List<BaseHomeInfo> getSelectedItems();

    /**
     * The items of allItems that are shown; all of them by default.
     */
    protected List<BaseHomeInfo> filterHistory(List<BaseHomeInfo> parsedList) {
        return parsedList;
    }

    /**
     * The local data the filter looks at; a change there filters again. Null for none.
     */
    protected Uri getContentUri() {
        return null;
    }

    /**
     * True while the cached pages of this list are out of date, so requests skip the cache.
     */
    protected boolean isPlaybackSuppressed() {
        return false;
    }

    /**
     * A page was shown.
     */
    protected void resumePlayback() {
    }

    /**
     * The server's list changed (items were deleted), so its cached pages are out of date.
     */
    protected void suppressPlayback() {
    }

    /**
     * Items were deleted and are gone from the list.
     */
    protected void onClearHistory() {
        notifyItemsChanged();
        updateEmptyView();
    }

    @Override
    protected View createContentView() {
        View view = layoutInflater.inflate(AppResources.LayoutRes.fragment_cloud_list, null);
        emptyView = (TextView) view.findViewById(AppResources.IdRes.empty_view);
        listView = createListView();
        ((android.view.ViewGroup) view.findViewById(AppResources.IdRes.list_container)).addView(listView,
                new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Uri uri = getContentUri();
        if (uri != null) {
            contentObserver = new ContentObserver(mainHandler) {
                @Override
                public void onChange(boolean selfChange) {
                    refilter();
                }
            };
            getActivity().getContentResolver().registerContentObserver(uri, true, contentObserver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            needsRefresh = false;
            loadData(false);
        }
    }

    /**
     * The first page (false) after the token is fetched, or the next one (true).
     */
    @Override
    protected void loadData(boolean loadMore) {
        if (loadMore) {
            loadMore();
            return;
        }
        CustomizeCenterApplication.getInstance().cancelRequest(listRequest);
        loading = true;
        fetchToken(false);
    }

    protected void loadMore() {
        if (canLoadMore && !loading && !TextUtils.isEmpty(requestTag)) {
            loading = true;
            requestPage();
        }
    }

    /**
     * The token is read off the main thread; without one the page says the user is signed out.
     */
    private void fetchToken(final boolean invalidate) {
        CustomizeCenterApplication.executorService.execute(new Runnable() {
            @Override
            public void run() {
                final String token = AccountAuthHelper.getToken(CustomizeCenterApplication.getInstance(), invalidate);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (emptyView == null) {
                            return;
                        }
                        requestTag = token;
                        if (TextUtils.isEmpty(token)) {
                            loading = false;
                            showMessage(getString(AppResources.StringIds.account_unlogin));
                        } else {
                            pageIndex = 0;
                            requestPage();
                        }
                    }
                });
            }
        });
    }

    private void requestPage() {
        final boolean firstPage = pageIndex == 0;
        BaseErrorListener errorListener = new BaseErrorListener();
        errorListener.setCustomizeErrorListener(new BaseErrorListener.CustomizeErrorListener() {
            @Override
            public void onCustomError(VolleyError error) {
                onListError(error);
            }
        });
        listRequest = new CustomizeRequest<ParsedData>(getListUrl(), errorListener, new Response.Listener<ParsedData>() {
            @Override
            public void onResponse(ParsedData response) {
                onPage(response, firstPage);
            }
        }, new CustomizeRequest.OnParseListener<ParsedData>() {
            @Override
            public ParsedData parse(String body) {
                ParsedData data = new ParsedData();
                data.parse(body);
                if (data.statusCode == 200) {
                    String value = JsonParser.getValue(body);
                    data.result = new Page(new ArrayList<BaseHomeInfo>(parseResponse(value)), JsonParser.hasMore(value));
                }
                return data;
            }
        });
        if (isPlaybackSuppressed()) {
            CustomizeCenterApplication.getInstance().clearCacheEntry(listRequest.getCacheKey());
        }
        CustomizeCenterApplication.getInstance().addRequest(listRequest, true);
    }

    /**
     * One page as parsed off the main thread: its items and whether more follow.
     */
    private static final class Page {
        final List<BaseHomeInfo> items;
        final boolean more;

        Page(List<BaseHomeInfo> items, boolean more) {
            this.items = items;
            this.more = more;
        }
    }

    private void onPage(ParsedData response, boolean firstPage) {
        loading = false;
        if (emptyView == null) {
            return;
        }
        if (response.statusCode == CODE_REDIRECT && !TextUtils.isEmpty(response.detail)) {
            // The endpoint moved: the new path is kept and asked again.
            PrefUtil.putString(getActivity(), getUrlKey(), response.detail);
            loading = true;
            requestPage();
            return;
        }
        if (response.statusCode != 200) {
            canLoadMore = false;
            showMessage(TextUtils.isEmpty(response.message) ? getString(AppResources.StringIds.unknown_error)
                    : response.message);
            return;
        }
        tokenRetried = false;
        Page page = (Page) response.result;
        if (firstPage) {
            allItems.clear();
        }
        allItems.addAll(page.items);
        pageIndex += pageSize;
        canLoadMore = page.more && !page.items.isEmpty();
        refilter();
        resumePlayback();
    }

    private void onListError(VolleyError error) {
        loading = false;
        if (emptyView == null) {
            return;
        }
        if (ErrorMessages.isUnauthorized(error) && !tokenRetried) {
            // A refused token is fetched again once.
            tokenRetried = true;
            loading = true;
            fetchToken(true);
            return;
        }
        Logger.warn(pageName, "list request failed: " + error);
        if (visibleItems.isEmpty()) {
            showMessage(ErrorMessages.getErrorMessage(error, getActivity()));
        }
    }

    private void refilter() {
        visibleItems.clear();
        visibleItems.addAll(filterHistory(new ArrayList<BaseHomeInfo>(allItems)));
        getSelectedItems().retainAll(visibleItems);
        notifyItemsChanged();
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (visibleItems.isEmpty()) {
            showMessage(getString(AppResources.StringIds.no_content));
        } else {
            showListView();
        }
    }

    protected void showListView() {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    protected void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void showMessage(String message) {
        emptyView.setText(message);
        showEmptyView();
    }

    /**
     * A click: it toggles during selection; otherwise the subclass handles it (false when it did
     * not).
     */
    protected boolean handleSelectionClick(int position) {
        if (actionMode == null || position < 0 || position >= visibleItems.size()) {
            return false;
        }
        BaseHomeInfo item = visibleItems.get(position);
        setSelected(item, !isSelected(item));
        notifyItemsChanged();
        actionMode.setSubtitle(String.valueOf(getSelectedItems().size()));
        return true;
    }

    /**
     * A long press on the item at position starts the multi-selection with it selected.
     */
    protected boolean startSelection(int position) {
        if (actionMode != null || position < 0 || position >= visibleItems.size()) {
            return false;
        }
        setSelectionEnabled(true);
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
                if (item.getItemId() == MENU_DELETE && !getSelectedItems().isEmpty()) {
                    confirmDelete(new ArrayList<BaseHomeInfo>(getSelectedItems()));
                    return true;
                }
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                actionMode = null;
                getSelectedItems().clear();
                setSelectionEnabled(false);
                notifyItemsChanged();
            }
        });
        return handleSelectionClick(position);
    }

    private void confirmDelete(final List<BaseHomeInfo> selected) {
        new AlertDialog.Builder(getActivity())
                .setMessage(getDeleteHint(selected.size()))
                .setPositiveButton(AppResources.StringIds.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (actionMode != null) {
                            actionMode.finish();
                        }
                        delete(selected);
                    }
                })
                .setNegativeButton(AppResources.StringIds.dialog_cancel, null)
                .show();
    }

    private void delete(final List<BaseHomeInfo> selected) {
        BaseErrorListener errorListener = new BaseErrorListener();
        errorListener.setCustomizeErrorListener(new BaseErrorListener.CustomizeErrorListener() {
            @Override
            public void onCustomError(VolleyError error) {
                showToast(ErrorMessages.getErrorMessage(error, getActivity()));
            }
        });
        String url = UrlBuilder.buildUrl(false, PrefUtil.getString(getActivity(), getDeleteUrlKey()));
        deleteRequest = new CustomizeRequest<ParsedData>(url, buildRequestParams(selected), errorListener,
                new Response.Listener<ParsedData>() {
                    @Override
                    public void onResponse(ParsedData response) {
                        if (emptyView == null) {
                            return;
                        }
                        if (response.statusCode == 200) {
                            int before = allItems.size();
                            allItems.removeAll(selected);
                            pageIndex -= before - allItems.size();
                            visibleItems.removeAll(selected);
                            suppressPlayback();
                            onClearHistory();
                        } else {
                            showToast(response.message);
                        }
                    }
                }, new CustomizeRequest.OnParseListener<ParsedData>() {
                    @Override
                    public ParsedData parse(String body) {
                        ParsedData data = new ParsedData();
                        data.parse(body);
                        return data;
                    }
                });
        CustomizeCenterApplication.getInstance().addRequest(deleteRequest);
    }

    /**
     * The common parameters, the access token and the given values joined by commas under name.
     */
    protected LinkedList<BasicNameValuePair> buildListParams(String name, List<String> values) {
        LinkedList<BasicNameValuePair> params = SystemUtils.getCommonParams(getActivity());
        params.add(new BasicNameValuePair("access_token", requestTag));
        params.add(new BasicNameValuePair(name, TextUtils.join(",", values)));
        return params;
    }

    private void showToast(String message) {
        if (getActivity() != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        if (actionMode != null) {
            actionMode.finish();
        }
        CustomizeCenterApplication.getInstance().cancelRequest(listRequest);
        CustomizeCenterApplication.getInstance().cancelRequest(deleteRequest);
        if (contentObserver != null && getActivity() != null) {
            getActivity().getContentResolver().unregisterContentObserver(contentObserver);
            contentObserver = null;
        }
        mainHandler.removeCallbacksAndMessages(null);
        loading = false;
        emptyView = null;
        super.onDestroyView();
    }
}
