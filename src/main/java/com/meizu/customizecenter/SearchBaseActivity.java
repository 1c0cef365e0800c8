/*
 * Drives a three-panel search screen that subclasses specialise by supplying preference keys, the
 * hint, the result header view and the actual search. Edits in the action-bar box move the screen
 * between a hot panel (saved history plus a hot-word label wall), an associated-word suggestion
 * list and a result panel. switchMode is the single dispatcher, and loadData re-enters it with the
 * current mode. Hot words and suggestions come over Volley from URLs kept in preferences. Each
 * parser writes the shared mResponseCode, mResponseMessage and mRedirectUrl fields that its own
 * listener then reads, and a 300 code replaces the stored URL and retries. Each search start
 * creates a searchId and searchType, reports them to the cache helper and, for ringtone search,
 * copies them into that subclass's stats map.
 */
package com.meizu.customizecenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meizu.common.widget.LoadingView;
import com.meizu.common.widget.SearchEditText;
import com.meizu.customizecenter.adapter.SearchAssociatedWordAdapter;
import com.meizu.customizecenter.adapter.SearchHistoryAdapter;
import com.meizu.customizecenter.util.PrefUtil;
import com.meizu.customizecenter.util.AppUtils;
import com.meizu.customizecenter.util.SystemUtils;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.LoadingHelper;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.ModuleConstants.ModuleType;
import com.meizu.customizecenter.util.ModuleConstants.SearchAction;
import com.meizu.customizecenter.interfaces.ISearchAssociatedWordClickListener;
import com.meizu.customizecenter.model.label.SearchLabel;
import com.meizu.customizecenter.request.BaseErrorListener;
import com.meizu.customizecenter.request.CustomizeRequest;
import com.meizu.customizecenter.request.SearchStringRequest;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.customizecenter.widget.LabelWallView;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements AbsListView.OnScrollListener so a subclass can register the activity itself on its
 * result list and get the paging logic in onScrollStateChanged.
 */
public abstract class SearchBaseActivity extends BaseLoadActivity implements AbsListView.OnScrollListener {
    // 搜索三种模式，分别对应热门搜索、联想、搜索结果三个不同的页面
    private static final int MODE_HOT = 0;
    /**
     * The mode values double as panel selectors in showPanel: MODE_ASSOCIATED shows
     * associatedListView and MODE_RESULT shows the subclass header view.
     */
    private static final int MODE_ASSOCIATED = 1;
    private static final int MODE_RESULT = 2;

    /**
     * Root of the page; the subclass header view is added to it last, so it is drawn above the
     * other panels.
     */
    protected FrameLayout searchContainer;
    private View searchRecommLayout;
    private View editLayout;
    private SearchEditText searchEdit;
    private ImageView clearInputIcon;
    private View historyTitleView;
    private View clearHistoryView;
    private MzRecyclerView historyRecyclerView;
    private SearchHistoryAdapter historyAdapter;
    /**
     * Newest search first. Loading from preferences reads at most 16 entries, but addToHistory has
     * no cap, so only the first 16 are ever written back.
     */
    private List<SearchLabel> historyList = new ArrayList<>();

    /**
     * Filled from the last 200 response. Once it is non-empty, loadHotWords reuses it without a
     * network call for the rest of the activity's life.
     */
    private List<SearchLabel> cachedHotWords = new ArrayList<>();
    private View hotTitleView;
    private LabelWallView hotLabelWall;
    /**
     * Endpoint value read lazily from preferences under getHotCacheKey() and replaced by the
     * redirect on a 300 response; while it is empty no URL can be built.
     */
    private String hotCacheKeyValue = "";

    private ListView associatedListView;
    private SearchAssociatedWordAdapter associatedAdapter;
    private List<String> associatedWords = new ArrayList<>();
    private boolean associatedEnabled = true;// 联想入口，如果取URL失败，关闭联想展示

    /**
     * Same lazy, redirect-replaced endpoint value as hotCacheKeyValue, but for suggestions and
     * under getAssociatedCacheKey().
     */
    private String associatedCacheKeyValue = "";
    private View headerView;
    protected View loadingFooterView;

    protected LoadingView loadingView;
    protected TextView loadingMoreText;
    /**
     * Cleared just before a programmatic setText that starts a search, so the resulting
     * onTextChanged skips associated mode; the watcher sets it back to true on that same change.
     */
    private boolean textWatcherEnabled = true;
    /**
     * Last mode passed to switchMode. loadData replays it, and onBackPressed uses it to choose
     * between returning to hot mode and leaving.
     */
    protected int currentMode = MODE_HOT;
    /**
     * A fresh UUID each time a search starts; every text change resets it to null.
     */
    protected String searchId;
    protected String searchType;
    protected Request searchRequest;
    /**
     * Kept so that each new load can cancel the previous request of its kind and onDestroy can
     * cancel all three.
     */
    private Request hotWordsRequest, associatedRequest;

    public SearchBaseActivity() {
        // Used as the page name in every cache-helper event sent from this class.
        mClassName = "SearchBaseActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // History is persisted only here, so entries added or cleared during the session reach
        // preferences when the activity is destroyed.
        saveSearchHistory();
        cancelRequest(hotWordsRequest);
        cancelRequest(associatedRequest);
        cancelRequest(searchRequest);
    }

    @Override
    protected View createContentView() {
        // Inflated without a parent. The container's children must exist before initSearchViews
        // looks them up, and the container itself is returned as the page content.
        searchContainer = (FrameLayout) getLayoutInflater().inflate(R.layout.search_activity, null);
        searchRecommLayout = searchContainer.findViewById(R.id.search_recomm_layout);
        initSearchViews();
        return searchContainer;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Raises the keyboard each time the window regains focus while the box is empty, and
        // leaves it down once text is present.
        if (hasFocus && searchEdit != null && TextUtils.isEmpty(searchEdit.getText())) {
            searchEdit.showIme(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first returns from suggestion or result mode to the hot panel; only from hot mode
        // does it leave the activity.
        if (currentMode != MODE_HOT) {
            switchMode(MODE_HOT, false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so these close animations replace the default transition.
        overridePendingTransition(R.anim.mz_search_activity_close_enter_alpha, R.anim.mz_search_activity_close_exit_alpha);
    }

    /**
     * Action bar处理
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean rettValue;
        int itemId = menuItem.getItemId();
        // The home arrow closes the page. The search-text item submits the current text and then
        // still passes the item to the superclass.
        if (itemId == android.R.id.home) {

            finish();
            rettValue = true;
        } else if (itemId == R.id.searchTxt) {
            // click search text
            submitSearch();
            rettValue = super.onOptionsItemSelected(menuItem);
        } else {
            rettValue = super.onOptionsItemSelected(menuItem);
        }
        return rettValue;
    }

    /**
     * 初始化搜索相关View
     */
    private void initSearchViews() {
        initViews();
    }

    private void initViews() {
        // The edit box is built first because the later steps and switchMode read searchEdit;
        // initFooter runs last so the header view sits on top in the frame.
        initEditLayout();
        initListViews();
        initAssociatedList();
        initFooter();
        // A tap on the data layout reaches onClick, which only hides the keyboard.
        mDataLayout.setOnClickListener(this);
    }

    private void initEditLayout() {
        editLayout = getLayoutInflater().inflate(R.layout.search_edit_layout, null);
        bindEditViews(editLayout);
        setupActionBar(editLayout);
    }

    private void bindEditViews(View editLayout) {
        if (editLayout != null) {
            searchEdit = (SearchEditText) editLayout.findViewById(R.id.mc_search_edit);
            // The hint text comes from the subclass.
            searchEdit.setHint(getHintResId());
            clearInputIcon = (ImageView) editLayout.findViewById(R.id.mc_search_icon_input_clear);
            clearInputIcon.setOnClickListener(this);
            addSearchTextWatcher(searchEdit);
            setEditorActionListener(searchEdit);
        }
    }


    private void addSearchTextWatcher(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit, typed or programmatic, ends the current search identity, so searchId
                // and the ringtone stats params are wiped first.
                searchId = null;
                clearSearchParams();
                // Edit框清空按钮显示
                updateClearIconVisibility();
                // 联想搜索
                if (textWatcherEnabled) {
                    // Normal typing opens suggestions, and an empty box ends up in hot mode
                    // through shouldLoadAssociated. When a caller has disabled the watcher, this
                    // one change is skipped and the flag is re-armed.
                    switchMode(MODE_ASSOCIATED, false);
                } else {
                    textWatcherEnabled = true;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any ringtone preview stops as soon as the query changes.
                if (SearchBaseActivity.this instanceof SearchRingtoneActivity) {
                    CustomizeCenterApplication.getRingtoneManager().stopPlaying();
                }
            }
        });
    }

    private void updateClearIconVisibility() {
        if (clearInputIcon != null && searchEdit != null) {
            // The clear icon is visible only while the box has text.
            if (TextUtils.isEmpty(searchEdit.getText())) {
                clearInputIcon.setVisibility(View.GONE);
            } else {
                clearInputIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setEditorActionListener(EditText editText) {
        if (editText != null) {
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the keyboard search key is handled. It is consumed even when the
                    // trimmed text is empty, in which case only searchId and the stats params are
                    // reset.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        searchId = null;
                        clearSearchParams();
                        // Trimmed length, so input made only of spaces does not search.
                        if (v.getText().toString().trim().length() > 0) {
                            hideIme();
                            switchMode(MODE_RESULT, false);
                            // perform search
                            searchId = UUID.randomUUID().toString();
                            searchType = SearchAction.SEARCH_WORD.getValue();
                            storeSearchParams();
                            // The event name is built from the module value. A subclass not listed
                            // in getSearchTypeName gets "unknow_", which gives
                            // "keyboard_unknow__search".
                            CustomizeCenterApplication.getCacheHelper().onSearchEvent("keyboard_" + getSearchTypeName() + "_search", mClassName, searchId, searchType, getSearchText(), null);
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    private void setupActionBar(View customView) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        // The end inset is set to zero so the custom edit layout can reach the end edge, while the
        // start inset is kept.
        toolbar.setContentInsetsRelative(toolbar.getContentInsetStart(), 0);
        ActionBar actionBar = getSupportActionBar();
        // 返回箭头 + 自定义View
        actionBar.setDisplayOptions(20);
        // The edit layout replaces the action bar title.
        actionBar.setCustomView(customView);
    }

    /**
     * 初始化搜索历史、热搜相关View
     */
    private void initListViews() {
        initHistoryViews();
        initHotLabels();
    }

    protected void initHistoryViews() {
        // History is loaded before the adapter receives historyList.
        loadSearchHistory();
        historyTitleView = searchContainer.findViewById(R.id.search_history_tv);
        clearHistoryView = searchContainer.findViewById(R.id.clear_history_tv);
        clearHistoryView.setOnClickListener(this);
        historyRecyclerView = (MzRecyclerView) searchContainer.findViewById(R.id.recycler_view);
        // When the adapter reports onEmpty, the activity clears its own list and reloads hot mode,
        // which hides the history title, the clear button and the list.
        historyAdapter = new SearchHistoryAdapter() {
            @Override
            public void onEmpty() {
                clearHistory();
            }
        };

        // Vertical scrolling of the history list is switched off.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                // 禁止纵向滑动
                return false;
            }
        };
        historyRecyclerView.setLayoutManager(layoutManager);
        historyRecyclerView.setAdapter(historyAdapter);
        historyAdapter.setHistoryItems(historyList);
        historyRecyclerView.setOnItemClickListener(new MzRecyclerView.OnItemClickListener() {
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                hideIme();
                // The row's tag is read as the SearchLabel whose name becomes the query.
                SearchLabel searchLabel = (SearchLabel) view.getTag();
                // Disabled so that the setText below does not open suggestions. The text change
                // still nulls searchId, which is why the new id is assigned afterwards.
                textWatcherEnabled = false;
                searchEdit.setText(searchLabel.getName());
                // This runs performSearch, which also moves this entry to the head of history.
                switchMode(MODE_RESULT, false);
                hideIme();
                searchType = SearchAction.SEARCH_HISTORY.getValue();
                searchId = UUID.randomUUID().toString();
                storeSearchParams();
                CustomizeCenterApplication.getCacheHelper().onSearchEvent("click_search_page_" + getSearchTypeName(), mClassName, searchId, searchType, getSearchText(), null);
            }
        });
    }

    private void loadSearchHistory() {
        // Stored as a JSON array of names. Only the first 16 are read, each rebuilt as a
        // SearchLabel with id 0, and a malformed string stops reading but keeps what was already
        // added.
        String historyStr = PrefUtil.getString(this, getHistoryCacheKey());
        if (!TextUtils.isEmpty(historyStr)) {
            try {
                JSONArray jsonArray = new JSONArray(historyStr);
                for (int i = 0; i < jsonArray.length() && i < 16; i++) {
                    historyList.add(new SearchLabel(0, jsonArray.getString(i), null));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initHotLabels() {
        hotTitleView = searchContainer.findViewById(R.id.search_hot_tv);
        hotLabelWall = (LabelWallView) searchContainer.findViewById(R.id.search_hot_label_view);
        hotLabelWall.setLabelItemClickLintener(new LabelWallView.LabelItemClickListener() {
            @Override
            public void onLabelClick(SearchLabel bean) {
                // A new searchId is created before onHotWordSelected runs, so how the label is
                // actually searched is left to the subclass.
                searchId = UUID.randomUUID().toString();
                hideIme();
                onHotWordSelected(bean);
                searchType = SearchAction.SEARCH_TAB.getValue();
                storeSearchParams();
                Map<String, String> map = new HashMap<>();
                // The event extras carry the label id, which history and typed searches lack.
                map.put("search_label_id", String.valueOf(bean.getId()));
                CustomizeCenterApplication.getCacheHelper().onSearchEvent("click_search_page_" + getSearchTypeName(), mClassName, searchId, searchType, bean.getName(), map);
            }
        });
    }

    private void initAssociatedList() {
        // showAssociatedWords refills this same list and then notifies the adapter.
        associatedAdapter = new SearchAssociatedWordAdapter(this, associatedWords, createAssociatedClickListener());
        associatedListView = (ListView) searchContainer.findViewById(R.id.associated_word_listview);
        associatedListView.setAdapter(associatedAdapter);
        associatedListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Starting a drag on the suggestions hides the keyboard so more rows are visible.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    hideIme();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private ISearchAssociatedWordClickListener createAssociatedClickListener() {
        return new ISearchAssociatedWordClickListener() {

            @Override
            public void onAssociatedWordClick(String searchValue) {
                hideIme();
                // Same ordering as the history click: the watcher is disabled for the setText, and
                // the id is assigned after the text change has cleared it.
                textWatcherEnabled = false;
                searchEdit.setText(searchValue);
                switchMode(MODE_RESULT, false);
                // perform associated search
                searchId = UUID.randomUUID().toString();
                searchType = SearchAction.SEARCH_RECOMMEND.getValue();
                storeSearchParams();
                Map<String, String> obtainExtras = new HashMap<>();
                // The extras record where the chosen word sat. Picking "b" from [a, b, c] gives
                // position 1, count 3 and content "[a, b, c]", and indexOf yields -1 for a word
                // not in the list.
                if (!TextUtils.isEmpty(searchValue) && associatedWords != null) {
                    obtainExtras.put("search_recommend_position", String.valueOf(associatedWords.indexOf(searchValue)));
                    obtainExtras.put("search_recommend_count", String.valueOf(associatedWords.size()));
                    obtainExtras.put("search_recommend_content", associatedWords.toString());
                }
                CustomizeCenterApplication.getCacheHelper().onSearchEvent("click_search_page_" + getSearchTypeName(), mClassName, searchId, searchType, searchValue, obtainExtras);

            }

            @Override
            public void onAssociatedWordApply(String oText) {
                // 只把关键词填入搜索框，不发起搜索
                searchId = null;
                clearSearchParams();
                hideIme();
                // The watcher flag is left on here, so this setText goes through onTextChanged
                // into associated mode and fetches suggestions for the applied word.
                searchEdit.setText(oText);
            }

        };
    }

    private void initFooter() {
        initLoadingFooterViews();
        // When createHeaderView returns null nothing is added, and showPanel then returns early
        // for every mode, so no panel ever switches.
        headerView = createHeaderView();
        if (headerView != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            searchContainer.addView(headerView, params);
        }
    }

    private void initLoadingFooterViews() {
        // The footer is only inflated here, not attached. The protected fields let subclasses
        // place it, and showLoading, showError and showFooter update it.
        loadingFooterView = getLayoutInflater().inflate(R.layout.loading_more_footer_bar, null); // 加载底部View

        loadingView = (LoadingView) loadingFooterView.findViewById(R.id.loadingProBar); // 下拉条
        loadingMoreText = (TextView) loadingFooterView.findViewById(R.id.loadingMoreTxt);
    }

    @Override
    protected void loadData(boolean fromScrolling) {
        // 需要搜索时，加载相应的数据
        switchMode(currentMode, fromScrolling);
    }

    protected void switchMode(int modeFlag, boolean fromScrolling) {
        // Recorded before dispatch, so a nested switch, such as empty text in result mode falling
        // back to hot, leaves currentMode at the innermost mode.
        currentMode = modeFlag;
        switch (modeFlag) {
            case MODE_HOT:
                // 加载热搜
                loadHotWords();
                break;

            case MODE_ASSOCIATED:
                // 加载次级
                loadAssociatedWords();
                break;

            case MODE_RESULT:
                // 加载搜索结果
                performSearch(fromScrolling);
                break;
            default:
                break;
        }
    }

    private void loadHotWords() {
        // Any previous hot request is cancelled first, even when the cache makes a new request
        // unnecessary.
        CustomizeCenterApplication.getRequestManager().cancelRequest(hotWordsRequest);
        if (cachedHotWords != null && cachedHotWords.size() > 0) {
            // 显示热词标签
            showHotResults(cachedHotWords);
        } else {
            showLoading();
            // Passing false makes any error show the full no-network page rather than the footer
            // hint.
            hotWordsRequest = new CustomizeRequest<>(buildHotWordsUrl(), getErrorListener(false), createHotWordsListener(), createHotWordsParser());
            CustomizeCenterApplication.getRequestManager().addRequest(hotWordsRequest, true);
        }
    }

    private void updateHotVisibility() {
        // The history title, clear button and list are shown or hidden together, depending only on
        // whether historyList has entries.
        historyTitleView.setVisibility(historyList.size() == 0 ? View.GONE : View.VISIBLE);
        clearHistoryView.setVisibility(historyList.size() == 0 ? View.GONE : View.VISIBLE);
        historyRecyclerView.setVisibility(historyList.size() == 0 ? View.GONE : View.VISIBLE);
    }

    private String buildHotWordsUrl() {
        // Preferences are read only while the cached value is empty. If they are empty too, the
        // method returns null instead of a URL.
        if (TextUtils.isEmpty(hotCacheKeyValue)) {
            hotCacheKeyValue = PrefUtil.getString(this, getHotCacheKey());
        }
        return TextUtils.isEmpty(hotCacheKeyValue) ? null : UrlBuilder.buildUrl(true, hotCacheKeyValue, SystemUtils.getCommonParams(this));
    }

    /**
     * A new listener is created for each call, so every request reports errors with its own
     * fromScrolling value.
     */
    protected BaseErrorListener getErrorListener(final boolean fromScrolling) {
        // The new listener is also stored in the shared mErrorListener field, replacing whatever
        // an earlier call left there.
        mErrorListener = new BaseErrorListener();
        mErrorListener.setCustomizeErrorListener(new BaseErrorListener.CustomizeErrorListener() {

            @Override
            public void onCustomError(VolleyError volleyError) {
                Logger.e("CustomizeCenter", "SearchBaseAcitivity getRequestErrorListerner volleyError.getMessage() == " + volleyError.getMessage());
                showError(fromScrolling);
            }
        });
        return mErrorListener;
    }

    private Response.Listener<List<SearchLabel>> createHotWordsListener() {
        return new Response.Listener<List<SearchLabel>>() {
            @Override
            public void onResponse(List<SearchLabel> response) {
                // mResponseCode, mResponseMessage and mRedirectUrl are written by the parser of this same
                // request just before this listener runs. A code of 300 persists the redirect
                // value under the hot cache key and reloads hot mode; 200 replaces the cached
                // words; any other code reports a service error and shows an empty hot list.
                if (mResponseCode == 300) {
                    PrefUtil.putString(SearchBaseActivity.this, getHotCacheKey(), mRedirectUrl);
                    hotCacheKeyValue = mRedirectUrl;
                    switchMode(MODE_HOT, false);
                } else if (mResponseCode == 200) {
                    cachedHotWords.clear();
                    cachedHotWords.addAll(response);
                    showHotResults(response);
                } else { // 服务端返回错误码
                    onServiceError(hotWordsRequest.getUrl(), mResponseCode, mResponseMessage);
                    showHotResults((List<SearchLabel>) null);
                }
            }
        };
    }

    private CustomizeRequest.OnParseListener createHotWordsParser() {
        return new CustomizeRequest.OnParseListener() {
            @Override
            public Object parse(String response) {
                // Runs before the listener for the same response. It writes code, message and
                // redirect into fields shared with the suggestion parser and reads the labels from
                // the value part.
                List<SearchLabel> hotWordsList = new ArrayList<>();
                mResponseCode = JsonParser.getCode(response);
                mResponseMessage = JsonParser.getMessage(response);
                mRedirectUrl = JsonParser.getRedirect(response);
                JsonParser.parseCategoryLabels(JsonParser.getValue(response), (List) hotWordsList);
                return hotWordsList;
            }
        };
    }

    private void loadAssociatedWords() {
        if (shouldLoadAssociated()) {
            showLoading();
            // Under Volley's cancel contract a cancelled request delivers no response, so only the
            // suggestions for the latest text can reach the list.
            CustomizeCenterApplication.getRequestManager().cancelRequest(associatedRequest);
            associatedRequest = new SearchStringRequest(buildAssociatedUrl(), getErrorListener(false), createAssociatedListener(), createAssociatedParser());
            CustomizeCenterApplication.getRequestManager().addRequest(associatedRequest);
        }
    }

    private boolean shouldLoadAssociated() {
        boolean bLoadAssociated = false;

        // Empty text switches to hot mode and returns false. When suggestions are disabled it also
        // returns false, and the current panel is left as it is.
        if (TextUtils.isEmpty(getSearchText())) {
            switchMode(MODE_HOT, false);
        } else if (associatedEnabled) {
            // Once the URL cannot be built, suggestions stay off for the rest of this activity,
            // because nothing in this class sets associatedEnabled back to true.
            if (TextUtils.isEmpty(buildAssociatedUrl())) {
                // 搜索URL为空，则不显示搜索联想功能
                associatedEnabled = false;
            } else {
                bLoadAssociated = true;
            }
        }
        return bLoadAssociated;
    }

    private String buildAssociatedUrl() {
        if (TextUtils.isEmpty(associatedCacheKeyValue)) {
            associatedCacheKeyValue = PrefUtil.getString(this, getAssociatedCacheKey());
        }
        // The URL embeds the current text. A load builds it twice, once in the check and once for
        // the request, both times from the same text.
        return TextUtils.isEmpty(associatedCacheKeyValue) ? null : UrlBuilder.buildUrl(true, associatedCacheKeyValue, AppUtils.getAssociatedParams(this, getSearchText()));
    }

    private Response.Listener<List<String>> createAssociatedListener() {
        return new Response.Listener<List<String>>() {
            @Override
            public void onResponse(List<String> response) {
                // 需要判断searchEdit的内容是否为空
                if (TextUtils.isEmpty(getSearchText())) {
                    // The box may have been emptied while the request was running. In that case
                    // the stale suggestions are dropped and hot mode is shown instead.
                    switchMode(MODE_HOT, false);
                } else if (mResponseCode == 300) {
                    PrefUtil.putString(SearchBaseActivity.this, getAssociatedCacheKey(), mRedirectUrl);
                    associatedCacheKeyValue = mRedirectUrl;
                    // Retries through switchMode with the redirected endpoint, so the same
                    // emptiness check and cancel-then-send cycle run again.
                    switchMode(MODE_ASSOCIATED, false);
                } else if (mResponseCode == 200) {
                    // A null list leaves the previous panel on screen.
                    showAssociatedWords(response);
                } else { // 服务端返回错误码
                    onServiceError(associatedRequest.getUrl(), mResponseCode, mResponseMessage);
                    showNoResult();
                }
            }
        };
    }

    private void performSearch(boolean fromScrolling) {
        // An empty query falls back to the hot panel and passes fromScrolling through unchanged.
        if (TextUtils.isEmpty(getSearchText())) {
            switchMode(MODE_HOT, fromScrolling);
        } else {
            if (!fromScrolling) {
                // A fresh search restarts paging from offset 0; a scroll-triggered call keeps
                // mOffset so the subclass can fetch the following page.
                mOffset = 0;
            }
            // Every call, including each page load from scrolling, moves the text to the head of
            // history.
            addToHistory(getSearchText());
            onSearchRequested(getSearchText(), fromScrolling);
        }
    }

    private void addToHistory(String searchValue) {
        SearchLabel item = new SearchLabel(0, searchValue, null);
        // 防止重复搜索，重复显示，先删除现有的，删除后，再add新搜索的
        historyList.remove(item);

        historyList.add(0, item);
        // historyAdapter holds historyList from setHistoryItems, so it is notified after each
        // change to that list.
        historyAdapter.notifyDataSetChanged();
    }

    private void saveSearchHistory() {
        JSONArray jsonArray = new JSONArray();
        // Only the first 16 names are written, matching the limit in loadSearchHistory.
        for (int i = 0; i < historyList.size() && i < 16; i++) {
            jsonArray.put(historyList.get(i).getName());
        }
        PrefUtil.putString(this, getHistoryCacheKey(), jsonArray.toString());
    }

    protected String getSearchText() {
        // The result is trimmed, and it is null only when the edit box does not exist; callers
        // test it with TextUtils.isEmpty, which covers both cases.
        return searchEdit != null && searchEdit.getText() != null ? searchEdit.getText().toString().trim() : null;
    }

    private SearchStringRequest.OnParseListener createAssociatedParser() {
        return new SearchStringRequest.OnParseListener() {
            @Override
            public List<String> parse(String response) {
                List<String> associatedWordsList = new ArrayList<String>();
                mResponseCode = JsonParser.getCode(response);
                mResponseMessage = JsonParser.getMessage(response);
                mRedirectUrl = JsonParser.getRedirect(response);
                // Words come from the value part of the response; code, message and redirect are
                // written to the same shared fields as the hot parser.
                JsonParser.parseWords(JsonParser.getValue(response), associatedWordsList);
                return associatedWordsList;
            }
        };
    }

    // 显示热搜
    private void showHotResults(List<SearchLabel> searcHotLabels) {
        updateHotVisibility();
        displayHotLabels(searcHotLabels);
    }

    private void displayHotLabels(List<SearchLabel> searcHotLabels) {
        // The no-result page appears only when both hot words and history are empty. Otherwise the
        // wall gets the list, possibly null, and the hot title hides when there are no hot words.
        if ((searcHotLabels == null || searcHotLabels.size() == 0) && (historyList == null || historyList.size() == 0)) {
            showNoResult();
        } else {
            hotLabelWall.setData(searcHotLabels);
            hotTitleView.setVisibility(searcHotLabels == null || searcHotLabels.size() == 0 ? View.GONE : View.VISIBLE);
            switchPanel(MODE_HOT);
        }
    }

    // 显示关键词
    private void showAssociatedWords(List<String> results) {
        // A null list is ignored, so the previous panel stays visible.
        if (results != null) {
            associatedWords.clear();
            associatedWords.addAll(results);
            associatedAdapter.notifyDataSetChanged();
            switchPanel(MODE_ASSOCIATED);
        }
    }

    protected void showPanel(int mode) {
        // All three panels must exist; if any is missing the visibility of every panel is left
        // untouched.
        if (searchRecommLayout == null || associatedListView == null || headerView == null) {
            return;
        }
        searchRecommLayout.setVisibility(mode == MODE_HOT ? View.VISIBLE : View.GONE);
        associatedListView.setVisibility(MODE_ASSOCIATED == mode ? View.VISIBLE : View.GONE);
        headerView.setVisibility(MODE_RESULT == mode ? View.VISIBLE : View.GONE);
    }

    protected void switchPanel(int mode) {
        showPanel(mode);
        // showContent runs after the panel is chosen, so the loading or error layer gives way to
        // that panel.
        showContent();
    }

    /**
     * Loading shows the page's loading layer, so the edit box in the action bar stays in use.
     */
    @Override
    public void showLoading() {
        showLoadingView();
    }

    /**
     * A scroll-triggered load shows the footer spinner and keeps the current list; any other load
     * shows the page loading layer.
     */
    protected void showLoading(boolean fromScrolling) {
        if (fromScrolling) {
            LoadingHelper.showLoading(loadingFooterView, loadingView, loadingMoreText, getResources().getString(R.string.loading));
        } else {
            showLoading();
        }
    }

    protected void showError(boolean fromScrolling) {
        // A failed page load keeps the results, turns the footer into a pull-to-refresh hint and
        // rolls the page back so the same page is asked for again. A failed first load shows the
        // no-network page.
        if (fromScrolling) {
            showContent();
            LoadingHelper.showMessage(loadingFooterView, loadingView, loadingMoreText, getResources().getString(R.string.pull_to_refresh));
            rollbackPage();
        } else {
            showNoNetwork();
        }
    }

    /**
     * True shows the pull-to-refresh hint in the footer, and false hides the whole footer.
     */
    protected void showFooter(boolean bFooter) {
        if (bFooter) {
            LoadingHelper.showMessage(loadingFooterView, loadingView, loadingMoreText, getResources().getString(R.string.pull_to_refresh));
        } else {
            loadingFooterView.setVisibility(View.GONE);
        }
    }

    private void hideIme() {
        if (searchEdit != null) {
            // showIme(false) hides the keyboard; the null check covers calls made before the edit
            // box is bound.
            searchEdit.showIme(false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires for any list that registers the activity as its scroll listener. When scrolling
        // stops with the last row visible and mHasMore is set, the next page is requested.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if ((view.getLastVisiblePosition() == view.getCount() - 1) && mHasMore) {
                loadNextPage();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onClick(View v) {
        // The superclass handles the click first; then the id decides which local action runs.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.mc_search_icon_input_clear) {
            // user clear text
            searchType = null;
            // Both search fields are cleared before the text changes, so the clear event carries
            // no search identity.
            searchId = null;
            if (this instanceof SearchFontActivity) {
                CustomizeCenterApplication.getCacheHelper().onEvent("font_search_clear", mClassName);
            } else if (this instanceof SearchPapActivity) {
                CustomizeCenterApplication.getCacheHelper().onEvent("pap_search_clear", mClassName);
            } else if (this instanceof SearchRingtoneActivity) {
                CustomizeCenterApplication.getCacheHelper().onEvent("ringtone_search_clear", mClassName);
            }
            // Emptying the box runs the watcher, which goes to associated mode, finds the text
            // empty and falls back to the hot panel.
            clearSearchText();
        } else if (id == R.id.dataLayout) {
            // A tap on the data area only hides the keyboard.
            hideIme();
        } else if (id == R.id.clear_history_tv) {
            clearHistory();
        }
    }

    private void clearHistory() {
        // Only the in-memory list is cleared; preferences receive the empty array in onDestroy.
        // Reloading hot mode then hides the history views.
        historyList.clear();
        loadHotWords();
    }

    private void submitSearch() {
        // Mirrors the keyboard search action, but reports a click event name instead of a keyboard
        // one.
        searchId = null;
        clearSearchParams();
        if (!TextUtils.isEmpty(getSearchText())) {
            switchMode(MODE_RESULT, false);
            hideIme();
            // perform search
            searchId = UUID.randomUUID().toString();
            searchType = SearchAction.SEARCH_WORD.getValue();
            storeSearchParams();
            CustomizeCenterApplication.getCacheHelper().onSearchEvent("click_search_page_" + getSearchTypeName(), mClassName, searchId, searchType, getSearchText(), null);
        }
    }

    private void clearSearchText() {
        searchId = null;
        clearSearchParams();
        if (searchEdit != null) {
            // Goes through the watcher like any other edit, so the panel falls back to hot mode.
            searchEdit.setText("");
        }
    }

    protected void cancelRequest(Request<?> aRequest) {
        // Used by onDestroy for all three requests.
        CustomizeCenterApplication.getRequestManager().cancelRequest(aRequest);
    }

    private String getSearchTypeName() {
        // Used as the fallback for any subclass other than the three checked below.
        String returnValue = "unknow_";
        if (this instanceof SearchFontActivity) {
            returnValue = ModuleType.FONT_MODULE.getValue();
        } else if (this instanceof SearchPapActivity) {
            returnValue = ModuleType.PAP_MODULE.getValue();
        } else if (this instanceof SearchRingtoneActivity) {
            returnValue = ModuleType.RINGTONE_MODULE.getValue();
        }
        return returnValue;
    }

    protected void attachSearchParams(Intent intent) {
        // Lets subclasses pass the current search identity and trimmed text to the screens they
        // open.
        intent.putExtra("search_id", searchId);
        intent.putExtra("search_type", searchType);
        intent.putExtra("search_content", getSearchText());
    }

    private void clearSearchParams() {
        // Only the ringtone subclass keeps a stats map; for every other subclass this and
        // storeSearchParams do nothing.
        if (this instanceof SearchRingtoneActivity) {
            ((SearchRingtoneActivity) this).getStatsParams().remove("search_id");
            ((SearchRingtoneActivity) this).getStatsParams().remove("search_type");
            ((SearchRingtoneActivity) this).getStatsParams().remove("search_content");
        }
    }

    private void storeSearchParams() {
        // Copies the values that are current at the time of the call, so callers set searchId and
        // searchType before calling it.
        if (this instanceof SearchRingtoneActivity) {
            ((SearchRingtoneActivity) this).getStatsParams().put("search_type", searchType);
            ((SearchRingtoneActivity) this).getStatsParams().put("search_content", getSearchText());
            ((SearchRingtoneActivity) this).getStatsParams().put("search_id", searchId);
        }
    }

    /**
     * Called when a hot label is tapped, after the new searchId has been created.
     */
    protected abstract void onHotWordSelected(SearchLabel label);

    /**
     * Called from performSearch with trimmed, non-empty text. When fromScrolling is true the call
     * comes from paging, and mOffset has not been reset.
     */
    protected abstract void onSearchRequested(String key, boolean fromScrolling);

    /** xml layout */
    protected abstract View createHeaderView();

    /**
     * Preference key under which the history JSON array is read and written.
     */
    protected abstract String getHistoryCacheKey();

    /**
     * Preference key that holds the hot-word endpoint value, which a 300 response overwrites.
     */
    protected abstract String getHotCacheKey();

    /**
     * Preference key that holds the suggestion endpoint value, which a 300 response overwrites.
     */
    protected abstract String getAssociatedCacheKey();

    /**
     * String resource used as the edit box hint.
     */
    protected abstract int getHintResId();

}
