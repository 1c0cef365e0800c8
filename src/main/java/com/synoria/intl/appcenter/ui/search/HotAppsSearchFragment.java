/*
 * Runs an app-store search screen: a search box placed in the action bar, a list of typed-ahead
 * tips, a block of "hot" keyword buttons and a results list. Each text change goes to showTips,
 * which asks ApiClient for suggestions, or shows the hot words when the box is empty. Every way of
 * submitting (IME search key, search button, tapping a tip or a hot word) sets keywordFrom and
 * then calls doSearch, which reports the event and hands the encoded keyword to
 * SearchRequestManager. Results come back through showResults. The enabled state of searchEdit is
 * shared between doSearch and onTextChanged as a one-shot signal that the text was set by a search
 * rather than typed. Download status changes refresh matching rows through
 * DownloadRefreshListener.
 */
package com.synoria.intl.appcenter.ui.search;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.application.AppCenterApplication;
import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.block.structlayout.AbsBlockLayout;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.data.net.ApiClient;
import com.synoria.intl.appcenter.data.net.DataListener;
import com.synoria.intl.appcenter.data.net.PageParams;
import com.synoria.intl.appcenter.data.net.entity.SearchHotEntity;
import com.synoria.intl.appcenter.domain.download.AppDownloadTask;
import com.synoria.intl.appcenter.domain.download.ViewController;
import com.synoria.intl.appcenter.domain.search.AppSearchPresenter;
import com.synoria.intl.appcenter.domain.search.SearchHotDatasHelper;
import com.synoria.intl.appcenter.domain.search.SearchRequestManager;
import com.synoria.intl.appcenter.domain.search.SearchTipAdapter;
import com.synoria.intl.appcenter.ui.AppDetailLoader;
import com.synoria.intl.appcenter.ui.AppItemController;
import com.synoria.intl.appcenter.ui.DownloadStatusListener;
import com.synoria.intl.appcenter.ui.base.AppListAdapter;
import com.synoria.intl.appcenter.ui.base.BaseLoadMoreRecyclerViewFragment;
import com.synoria.intl.appcenter.ui.detail.item.AppDetailEvent;
import com.synoria.intl.appcenter.usagestats.DataReportService;
import com.synoria.intl.appcenter.util.DeviceIdUtils;
import com.synoria.intl.appcenter.util.DisplayUtils;
import com.synoria.intl.appcenter.widget.FlowLayout;
import com.synoria.intl.appcenter.widget.GradientButton;
import com.synoria.intl.domain.executor.impl.ExecutorProvider2;
import com.synoria.intl.domain.executor.impl.ExecutorProvider;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.app.AppCompatActivity;
import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * One instance is the handler for the edit box's text and editor actions, the touch events of
 * several views, tip item clicks, adapter block clicks and the presenter's result callback.
 */
public class HotAppsSearchFragment extends BaseLoadMoreRecyclerViewFragment implements TextWatcher, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener,
        AbsBlockLayout.OnChildClickListener,
        AppSearchPresenter.View {

    /**
     * Read from the "ExtraTip" intent extra. When non-empty it is the box's hint and the keyword
     * searched when the box is submitted empty, tagged "rollword".
     */
    private String hintText;
    private String collectionId;
    /**
     * Created only in initData. loadMore does nothing, so the same page parameters go with every
     * tips request and search.
     */
    private PageParams pageInfo;
    protected EditText searchEdit;
    protected ListView tipListView;
    protected SearchTipAdapter tipAdapter;
    /**
     * Backs tipAdapter. It is cleared on every typed change and refilled only by a tips reply that
     * still matches the box.
     */
    protected ArrayList<String> tipWords = new ArrayList<String>();
    /**
     * Tag for where the keyword came from. Each caller sets it just before doSearch, so the
     * reports and the search request carry the right source.
     */
    private String keywordFrom = null;
    /**
     * Both are set by doSearch and reused later by reportOtherMarketsClick and
     * reportSensitiveShown.
     */
    private String encodedKeyword, searchId;
    private ViewController viewController;
    private AppItemController appItemController;
    private DownloadRefreshListener downloadController;
    private AppListAdapter recyclerAdapter;
    private SearchRequestManager searchRequestManager;
    private View searchBarView, noResultView;
    private TextView searchTextView;
    private ImageView voiceIcon, clearIcon;
    private TextView notAvailableTip;
    private LinearLayout hotWordsLayout;
    private List<SearchHotEntity> hotEntities = new ArrayList<SearchHotEntity>();
    /**
     * Set to true on the UI thread once hot data arrives, even an empty list, so onResume stops
     * requesting it.
     */
    private boolean hotDataLoaded = false;
    SearchHotDatasHelper hotDatasHelper;

    public static HotAppsSearchFragment newInstance(Bundle bundle) {
        HotAppsSearchFragment fragment = new HotAppsSearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The download listener is registered here and unregistered in onDestroy, so row refreshes
        // only happen while the fragment exists.
        viewController = new ViewController(activity);
        downloadController = new DownloadRefreshListener(activity.getBaseContext(), null);
        appItemController = new AppItemController(activity, downloadController);
        downloadController.register();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_search_fragment, null);

    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        if (activity != null) {
            // set hint text
            hintText = activity.getIntent().getStringExtra("ExtraTip");
        }
        rootLayout = (ViewGroup) view.findViewById(R.id.search_root);

        notAvailableTip = (TextView) view.findViewById(R.id.tv_tip_search_not_available);
        // The extra defaults to true, so the tip shows unless the intent says otherwise.
        // hideNotAvailableTip writes false back into the intent, so a later initViews keeps it
        // hidden.
        if (activity.getIntent().getBooleanExtra("show_not_available_tip", true)) {
            notAvailableTip.setVisibility(View.VISIBLE);
            // The format string is filled with the device locale's language name as shown to the
            // user, for example "English".
            notAvailableTip.setText(String.format(getString(R.string.tip_search_not_available),
                    Locale.getDefault().getDisplayLanguage()));
            DisplayUtils.setTopMargin(activity, notAvailableTip, 68);
        } else {
            notAvailableTip.setVisibility(View.GONE);
        }

        // results list
        if (recyclerView != null) {
            recyclerView.setOnTouchListener(this);
            DisplayUtils.setTopMargin(activity, recyclerView, 0);
            recyclerView.setNestedScrollingEnabled(false);
        }

        // init search bar
        searchBarView = activity.getLayoutInflater().inflate(R.layout.search_bar, null);
        searchTextView = (TextView) searchBarView.findViewById(R.id.mc_search_textView);
        searchTextView.setOnClickListener(this);
        voiceIcon = (ImageView) searchBarView.findViewById(R.id.mc_voice_icon);
        voiceIcon.setVisibility(View.GONE);
        // search bar layout container
        searchBarView.findViewById(R.id.action_header_layout).setVisibility(View.GONE);
        searchEdit = (EditText) searchBarView.findViewById(R.id.mc_search_edit);
        // Shows a search key on the keyboard, which onEditorAction handles, and keeps the editor
        // from going fullscreen in landscape.
        searchEdit.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setHint(TextUtils.isEmpty(hintText) ? getString(android.R.string.search_go)
                : hintText);
        // Input is capped at 32 characters.
        searchEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);
        // Touching the box forces the keyboard up. Returning false lets the EditText still handle
        // the touch, for example to place the cursor.
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard();
                return false;
            }
        });
        // The search button is enabled when there is trimmed text or a hint, because an empty box
        // falls back to the hint.
        searchTextView.setEnabled(searchEdit.getText().toString().trim().length() > 0 ||
                !TextUtils.isEmpty(hintText));
        clearIcon = (ImageView) searchBarView.findViewById(R.id.mc_search_icon_input_clear);
        clearIcon.setVisibility(View.GONE);
        clearIcon.setOnClickListener(this);

        // init tips view
        tipAdapter = new SearchTipAdapter(activity);
        tipAdapter.setData(tipWords);
        tipListView = ((ListView) view.findViewById(R.id.list_tip));
        tipListView.setAdapter(tipAdapter);
        // The tips list, results list and hot words share onTouch, which hides the keyboard when
        // the user touches them.
        tipListView.setOnTouchListener(this);
        tipListView.setDivider(null);
        tipListView.setOnItemClickListener(this);
        DisplayUtils.setTopMargin(activity, tipListView, 0);

        hotWordsLayout = (LinearLayout) view.findViewById(R.id.search_hot_flow);
        hotWordsLayout.setOnTouchListener(this);
        hotWordsLayout.setVisibility(View.GONE);
        // With no not-available tip shown, the hot words move to the top. Otherwise their layout
        // margin stays until hideNotAvailableTip sets it to zero.
        if (!activity.getIntent().getBooleanExtra("show_not_available_tip", true)) {
            DisplayUtils.setTopMargin(activity, hotWordsLayout, 0);
        }
    }

    @Override
    protected void initData() {
        pageInfo = new PageParams(0);
        collectionId = "900002";

        // This fragment is the presenter view, so finished searches arrive through showResults.
        searchRequestManager = new SearchRequestManager(ExecutorProvider2.getInstance(),
                ExecutorProvider.getInstance(), this);

        // onHotDataLoaded posts its view work to the UI thread, so the thread this callback runs
        // on does not affect the views.
        hotDatasHelper = new SearchHotDatasHelper(activity, new SearchHotDatasHelper.updateHotDataCallback() {
            @Override
            public void onHotDataUpdate(List<SearchHotEntity> hotEntryList) {
                onHotDataLoaded(hotEntryList);
            }
        });
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // Kept in a field so showResults can set data and refreshItems can update single rows.
        recyclerAdapter = new AppListAdapter(activity, viewController, this, getRecyclerView());
        return recyclerAdapter;
    }

    @Override
    protected void setupActionBar() {
        // Hides home, title and home button, so the action bar shows only the search bar.
        ActionBar actionbar = ((AppCompatActivity) activity).getSupportActionBar();
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setHomeButtonEnabled(false);
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        actionbar.setCustomView(searchBarView, layoutParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hot words are requested on each resume until the first reply arrives.
        if (!hotDataLoaded) {
            loadHotWordsIfNeeded();
        }
        // Coming back to visible results keeps the keyboard down; any other state brings it up for
        // typing.
        if (recyclerView.getVisibility() == View.VISIBLE) { // if result list is visible, hide keyboard
            hideKeyboard();
        } else {
            showKeyboard();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels any pending tips or search request so no reply lands after the screen has
        // stopped.
        cancelRequests();
        hideNotAvailableTip();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideKeyboard();
        downloadController.unregister();
        searchRequestManager.destroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hideKeyboard();
        return false;
    }

    @Override
    protected void loadMore() {
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        // The no-result overlay and results list are cleared before the keyword is checked, so
        // with neither text nor hint the click only clears the screen.
        if (viewId == R.id.mc_search_textView) {
            removeNoResultView();
            recyclerView.setVisibility(View.GONE);
            if (searchEdit.getText().toString().trim().length() > 0) {
                keywordFrom = "input";
                doSearch(searchEdit.getText().toString().trim());
            } else if (!TextUtils.isEmpty(hintText)) {
                // This setText runs while the box is still enabled, so onTextChanged starts a tips
                // request before doSearch hides the tips list.
                searchEdit.setText(hintText);
                keywordFrom = "rollword";
                doSearch(hintText);
            }

        } else if (viewId == R.id.mc_voice_icon) {

        } else if (viewId == R.id.mc_search_icon_input_clear) {
            clearSearch();
        }
    }

    @Override
    public void onAppItemClick(AppBean appInfo, int version, int position) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tip is searched as shown; doSearch does the space encoding.
        keywordFrom = "predication";
        doSearch(tipWords.get(position));
    }

    @Override
    public void onFooterClick(View footerView) {

    }

    @Override
    public void onDetailUpdated(AppDetailEvent event) {

    }

    @Override
    public void onBlockItemClick(BlockItem item, int position) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action is consumed. Text made only of spaces shows the clear icon
        // but starts no search.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (v.getText().length() > 0) {
                voiceIcon.setVisibility(View.GONE);
                clearIcon.setVisibility(View.VISIBLE);
                if (v.getText().toString().trim().length() > 0) {
                    keywordFrom = "input";
                    doSearch(v.getText().toString().trim());
                }
            } else if (!TextUtils.isEmpty(hintText)) {
                searchEdit.setText(hintText);
                keywordFrom = "rollword";
                clearIcon.setVisibility(View.VISIBLE);
                doSearch(hintText);
            } else {
                clearIcon.setVisibility(View.GONE);
            }
            return true;
        }

        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit discards the no-result overlay and the loading indicator, since they belonged
        // to the previous keyword.
        removeNoResultView();//Remove no result view when text changed
        hideLoading();
        if (s.length() > 0) {
            clearIcon.setVisibility(View.VISIBLE);
        } else {
            clearIcon.setVisibility(View.GONE);
        }
        searchTextView.setEnabled(searchEdit.getText().toString().trim().length() > 0
                || !TextUtils.isEmpty(hintText));
        // doSearch disables the box just before setText, so this change is its own. Re-enabling
        // and skipping showTips keeps the tips list from covering the new results; every typed
        // change goes to showTips.
        if (!searchEdit.isEnabled()) { // disabled by doSearch() while it sets the keyword
            searchEdit.setEnabled(true);
        } else {
            // display tips view
            String tipKey = encodeSpaces(s.toString().trim());
            showTips(tipKey);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * Pending requests are cancelled first. setText("") then runs onTextChanged, which calls
     * showTips with an empty key and brings back the hot words.
     */
    private void clearSearch() {
        cancelRequests();
        showKeyboard();
        searchEdit.setText("");
        clearIcon.setVisibility(View.GONE);
        hideLoading();
        removeNoResultView();
    }

    private void cancelRequests() {
        searchRequestManager.cancel();
    }

    private void showKeyboard() {
        // Use isResumed() to check if fragment is on foreground
        if (isResumed()) {
            try {
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Input-method errors are only logged, so a failing keyboard call never interrupts
                // the screen.
                imm.toggleSoftInput(
                        InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
                imm.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
            } catch (Exception e) {
                Log.w("HotAppsSearch", e);
            }
        }
    }

    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Not guarded by isResumed, because it is also called from onPause and onDestroy;
            // errors are only logged.
            imm.hideSoftInputFromWindow(searchEdit.getApplicationWindowToken(), 0);
        } catch (Exception e) {
            Log.w("HotAppsSearch", e);
        }
    }

    private void showTips(final String tipKey) {
        // Any change to the typed text cancels the running search and hides the old results.
        recyclerView.setVisibility(View.GONE); // if show tips always hide results list
        hideNotAvailableTip();
        cancelRequests();
        tipWords.clear();
        // An empty key shows the hot words, but only if some have loaded; otherwise the area stays
        // blank.
        if (TextUtils.isEmpty(tipKey)) {
            tipListView.setVisibility(View.GONE);
            tipAdapter.getData().clear();
            tipAdapter.notifyDataSetChanged();
            if (hotEntities.size() > 0) {
                hotWordsLayout.setVisibility(View.VISIBLE);
            }
        } else {
            tipListView.setVisibility(View.VISIBLE);
            hotWordsLayout.setVisibility(View.GONE);
            tipAdapter.getData().clear();
            tipAdapter.notifyDataSetChanged();
            if (tipKey.getBytes().length == 1) {
            }
            // tipKey is captured so the reply can be matched against the box when it arrives. The
            // collection URL carries the fixed collection id and page fields.
            ApiClient.getInstance(activity).requestSearchTips(tipKey, pageInfo, new DataListener<String[]>() {
                @Override
                public void onResult(final String[] array) {
                    // A null array leaves the cleared tips list empty. A non-null one replaces
                    // tipWords on the UI thread, only if the box still holds the same text.
                    if (array != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Drops stale replies. If the user typed "ma" and then "map", a
                                // late reply for "ma" does not equal "map" and is ignored.
                                if (!tipKey.equals(encodeSpaces(searchEdit.getText().toString().trim()))) {
                                    return;
                                }
                                tipWords.clear();
                                for (int i = 0; i < array.length; i++) {
                                    tipWords.add(array[i]);
                                }
                                tipAdapter.setData(tipWords);
                                tipAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }, buildCollectionUrl());
        }
    }

    /**
     * An empty keyword does nothing. The box is disabled before setText so onTextChanged treats
     * the change as a search and re-enables the box.
     */
    private void doSearch(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            searchEdit.setEnabled(false);
            searchEdit.setText(keyword);
            // Puts the cursor after the keyword that was just set.
            searchEdit.setSelection(searchEdit.getText().length());
            tipListView.setVisibility(View.GONE);
            hotWordsLayout.setVisibility(View.GONE);
            hideNotAvailableTip();
            recyclerView.scrollTo(0, 0);
            hideKeyboard();
            encodedKeyword = encodeSpaces(keyword);
            // A fresh id for each search ties this commit report to the later sensitive and
            // other-market reports.
            searchId = generateSearchId();
            // report log: searchpage / event_search_commit
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("keyword_from", keywordFrom);
            params.put("keyword", keyword);
            params.put("collection_id", "900006");
            params.put("search_id", searchId);
            params.put("page", "searchresult");
            DataReportService.reportSearchEvent("page_search_no_result", params);
            DataReportService.reportUsageStats("searchpage",
                    "event_search_commit",
                    keywordFrom,
                    keyword,
                    "900006",
                    searchId);
            // The request gets the space-encoded keyword, while the reports above got the raw one.
            searchRequestManager.search(keywordFrom, encodedKeyword, searchId, pageInfo);
        }
    }

    /**
     * Only spaces are replaced; every other character passes through unchanged.
     */
    private String encodeSpaces(String input) {
        if (input.contains(" ")) {
            return input.replace(" ", "%20");
        }
        return input;
    }

    /**
     * The id is the encoded device id followed by the current time in milliseconds, so it differs
     * between searches made in different milliseconds on one device.
     */
    private String generateSearchId() {
        StringBuilder builder = new StringBuilder(DeviceIdUtils.encode(DisplayUtils.getDeviceId(activity)));
        builder.append(System.currentTimeMillis());
        return builder.toString();
    }

    private void loadHotWordsIfNeeded() {
        // Requests only before the first reply and while no entities are held.
        if (!hotDataLoaded && hotEntities.size() <= 0) {
            hotDatasHelper.requestHotData();
        }
    }

    private void onHotDataLoaded(List<SearchHotEntity> hotEntryList) {
        // The subclass hook runs first, on the thread that delivered the data, before the UI work
        // is posted.
        onHotWordsUpdated(hotEntryList);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Context c = AppCenterApplication.getAppContext();
                hotDataLoaded = true;
                // An empty reply keeps any earlier entities, but hotDataLoaded still becomes true.
                if (hotEntryList.size() > 0) {
                    hotEntities.clear();
                    hotEntities.addAll(hotEntryList);
                }

                // Hot words replace tips only when the box is empty, so a user who is already
                // typing keeps their tips.
                if (searchEdit.getText().toString().trim().length() == 0) {
                    tipWords.clear(); // clears tip words to show hot words.
                    tipListView.setVisibility(View.GONE);
                }

                if (hotEntities.size() > 0) {
                    // Rebuilt from scratch so a repeated load does not duplicate buttons.
                    hotWordsLayout.removeAllViews();

                    // One header with the "hot" category title, plus a flow layout that wraps the
                    // buttons onto lines.
                    View layout = LayoutInflater.from(c).inflate(R.layout.flow_layout_item, null);
                    FlowLayout flowLayout = (FlowLayout) layout.findViewById(R.id.flow_layout);
                    TextView categoryTextView = (TextView) layout.findViewById(R.id.category);
                    categoryTextView.setText(R.string.category_hot);
                    hotWordsLayout.addView(layout);

                    int index = 0;
                    for (final SearchHotEntity entity : hotEntities) {
                        GradientButton hotButton = (GradientButton) LayoutInflater.from(c).inflate(R.layout.search_hot_item, null);
                        Resources res = c.getResources();
                        int height = res.getDimensionPixelOffset(R.dimen.search_hot_item_height);
                        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
                        int margin = res.getDimensionPixelOffset(R.dimen.search_hot_item_margin);
                        int topMargin = res.getDimensionPixelOffset(R.dimen.search_hot_item_margin_top);
                        layoutParams.setMargins(margin, topMargin, margin, topMargin);
                        hotButton.setLayoutParams(layoutParams);
                        // Half the height as corner radius gives pill-shaped ends, for example a
                        // height of 32 pixels gives a radius of 16.
                        styleHotButton(hotButton, entity, height / 2);
                        // Incremented before it is captured, so the reported position is 1-based:
                        // the first button reports "1".
                        index++;
                        String uri = null;
                        // APP builds an app-detail link from the package in forward, KEY marks an
                        // in-page search, and SPECIAL builds a collection link with the
                        // URI-encoded title. Any other type gets no click listener but its button
                        // is still added.
                        switch (entity.type) {
                            case SearchHotEntity.APP:
                                uri = String.format("hotapps://appstore.example/app?packageName=%s&appName=%s", entity.forward, "");
                                break;
                            case SearchHotEntity.KEY:
                                uri = "search_key";
                                break;
                            case SearchHotEntity.SPECIAL:
                                uri = "hotapps://appstore.example/collection" + "?id=" + entity.forward + "&collectionName=" + Uri.encode(entity.title);
                                break;
                            default:
                                break;
                        }
                        if (!TextUtils.isEmpty(uri)) {
                            final String finalUri = uri;
                            final int finalIndex = index;

                            hotButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The marker string means the title is searched in place; any
                                    // other URI is opened as an ACTION_VIEW intent.
                                    if (finalUri.equals("search_key")) {
                                        keywordFrom = "hotword";
                                        doSearch(entity.title.trim());
                                    } else {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(finalUri)));
                                    }
                                    // Each click reports the title, a readable tag type, the
                                    // 1-based position and whether the entry was highlighted.
                                    DataReportService.reportUsageStats("", "event_serach_hotword_click",
                                            entity.title,
                                            hotTagType(entity.type),
                                            String.valueOf(finalIndex),
                                            "true".equals(entity.highLight) ? "1" : "0");
                                }
                            });
                        }
                        flowLayout.addView(hotButton);

                        // Set inside the loop, but the effect is the same as once: the block shows
                        // only when the box is empty.
                        if (searchEdit.getText().toString().trim().length() == 0) {
                            hotWordsLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    hotWordsLayout.setVisibility(View.GONE);
                    Log.w("HotAppsSearch", " search hot data is empty");
                }
            }
        });
    }

    /**
     * Turns an entity type into the tag used in reports; unknown types report as "other".
     */
    private String hotTagType(int type) {
        switch (type) {
            case SearchHotEntity.SPECIAL:
                return "collection";
            case SearchHotEntity.KEY:
                return "keyword";
            case SearchHotEntity.APP:
                return "app";
            default:
                return "other";
        }
    }

    @Override
    public void showResults(final List<BlockItem> dataList, final boolean isSensitive, final boolean noResult) {
        // Presenter callbacks are posted to the UI thread before any view is touched.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A sensitive keyword puts the no-result overlay over the content, but the adapter
                // still receives dataList, which the "other markets" button can then reveal.
                if (isSensitive) {
                    showNoResultView();
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                }

                if (recyclerAdapter != null) {
                    recyclerAdapter.setData(dataList);
                }

                // noResult only changes the page name used for reporting; the views are handled by
                // isSensitive alone.
                if (noResult) {
                    DataReportService.setPage("searchnoresult");
                }
            }
        });
    }

    /**
     * Called before the UI update is posted, on whatever thread delivered the hot data.
     */
    protected void onHotWordsUpdated(List<SearchHotEntity> list) {
        // Override this
    }

    /**
     * With pageInfo set, the result has the form
     * "collection?id=900002&currentPage=<n>&pageNum=<m>". Without it, only the id is appended.
     */
    private String buildCollectionUrl() {
        // For example, with page fields 0 and 20 this gives
        // "collection?id=900002&currentPage=0&pageNum=20".
        return (pageInfo != null) ? "collection" + "?id=" + collectionId + "&currentPage="
                + pageInfo.currentPage + "&pageNum=" + pageInfo.pageNum
                : "collection" + "?id=" + collectionId;
    }

    private void styleHotButton(GradientButton button, final SearchHotEntity entity, float radius) {
        Resources resources = activity.getResources();
        GradientDrawable drawable = new GradientDrawable();
        GradientDrawable drawablePress = new GradientDrawable();
        // Highlighting requires the exact string "true". Both branches set white text; only the
        // background colors differ.
        boolean isHighlight = !TextUtils.isEmpty(entity.highLight) && entity.highLight.equals("true");
        if (isHighlight) {
            int colorNormal = resources.getColor(R.color.search_hot_light_normal_color);
            int colorPress = resources.getColor(R.color.search_hot_light_press_color);
            drawable.setColor(colorNormal);
            drawablePress.setColor(colorPress);
            button.setSelecorText(resources.getColor(android.R.color.white), resources.getColor(android.R.color.white));
        } else {
            int colorNormal = resources.getColor(R.color.search_hot_normal_color);
            int colorPress = resources.getColor(R.color.search_hot_press_color);
            drawable.setColor(colorNormal);
            drawablePress.setColor(colorPress);
            button.setSelecorText(resources.getColor(android.R.color.white), resources.getColor(android.R.color.white));
        }

        // The normal and pressed backgrounds share the radius, so pressing does not change the
        // shape.
        drawable.setCornerRadius(radius);
        drawablePress.setCornerRadius(radius);
        button.setText(entity.title);
        button.setBackgroundSelecorDrawable(drawable, drawablePress);
    }

    private void hideNotAvailableTip() {
        // Writing false back to the intent makes later initViews calls, and later calls here,
        // treat the tip as already gone.
        if (notAvailableTip.getVisibility() != View.GONE) {
            notAvailableTip.setVisibility(View.GONE);
        }

        if (activity.getIntent().getBooleanExtra("show_not_available_tip", true)) {
            activity.getIntent().putExtra("show_not_available_tip", false);
            // The hot-words margin is zeroed only on the first hide, while the extra is still
            // true.
            DisplayUtils.setTopMargin(activity, hotWordsLayout, 0);
        }
    }

    public void showNoResultView() {
        // Created lazily; removeNoResultView sets the field to null, so each showing gets a new
        // view.
        if (noResultView == null) {
            noResultView = createNoResultView(getContext());
        }

        addContentView(noResultView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Reported every time the overlay is shown, using the keyword and search id from the last
        // doSearch.
        reportSensitiveShown();
    }

    public void removeNoResultView() {
        if (noResultView != null) {
            removeContentView(noResultView);
            noResultView = null;
        }
    }

    protected void showTipList() {
        // Shows the results list, not the tips list, and scrolls it to the top.
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.scrollTo(0, 0);
    }

    private View createNoResultView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_sensitive_no_result, null);
        Button button = (Button) view.findViewById(R.id.btn_search_other_markets);
        // The button removes the overlay, reveals the results that showResults already loaded into
        // the adapter, and reports the click.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeNoResultView();
                showTipList();

                reportOtherMarketsClick();
            }
        });
        return view;
    }

    protected void reportOtherMarketsClick() {
        // Uses the space-encoded keyword and the search id from the last doSearch.
        DataReportService.reportUsageStats("searchpage",
                "event_search_other_click",
                encodedKeyword, searchId);
    }

    protected void reportSensitiveShown() {
        DataReportService.reportUsageStats("searchpage",
                "page_search_sensitive",
                encodedKeyword, searchId);
    }

    protected void refreshItems(AppDownloadTask task) {
        if (recyclerAdapter != null) {
            // Assumes the results list uses a LinearLayoutManager. The adapter finds the row by
            // package name and applies the task's state.
            LinearLayoutManager manager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
            recyclerAdapter.updateItem(task.getPackageName(), task.getState(), manager);
        }
    }

    /**
     * Row refreshes happen for paused and completed downloads only; started downloads leave the
     * list unchanged. No detail loader is passed.
     */
    private class DownloadRefreshListener extends DownloadStatusListener {

        public DownloadRefreshListener(Context context, AppDetailLoader detailLoader) {
            super(context, detailLoader);
        }

        @Override
        public void onDownloadStarted(AppDownloadTask task) {
            // ignore
        }

        @Override
        public void onDownloadPaused(AppDownloadTask task) {
            refreshItems(task);
        }

        @Override
        public void onDownloadCompleted(AppDownloadTask task) {
            refreshItems(task);
        }
    }

    /* Handle back pressed. Clear keywords if there're words typed in keyboard.
     * Returns true to let Activity consume back key; Otherwise, false.
     * */
    public boolean handleBackPressed() {
        // The clear icon is visible while the box holds text, so the first back press clears the
        // search and is consumed. The next press returns false and lets the activity handle it.
        if (clearIcon.getVisibility() == View.VISIBLE) {
            clearSearch();
            return true;
        }

        return false;
    }

}
