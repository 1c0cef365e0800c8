/*
 * Runs the search screen as the view for OneSearchPresenter and shows one of three layers at a
 * time: the recommend layout with history and hot labels, the associated word list, or a four-page
 * result pager of SearchResultFragment pages. A TextWatcher on the action bar box sends typed
 * changes to presenter.search. Keyboard search, the action bar button, history rows and associated
 * words first store track params in mTrackParams, then call onSearchSubmitted, which calls back
 * showSearchKeyword to write the keyword, pick the page for the type and load it. Hot labels open
 * the rank page instead.
 */
package com.meizu.customizecenter.modules.searchPage.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meizu.common.widget.SearchEditText;
import com.meizu.customizecenter.BaseLoadActivity;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.R;
import com.meizu.customizecenter.adapter.SearchCategoryAdapter;
import com.meizu.customizecenter.adapter.SearchHistoryAdapter;
import com.meizu.customizecenter.adapter.RankPagerAdapter;
import com.meizu.customizecenter.model.associated.AssociatedWord;
import com.meizu.customizecenter.model.label.SearchLabel;
import com.meizu.customizecenter.modules.searchPage.presenter.OneSearchPresenter;
import com.meizu.customizecenter.util.SystemUtils;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.ModuleConstants;
import com.meizu.customizecenter.util.SearchHistoryUtils;
import com.meizu.customizecenter.widget.LabelWallView;

import flyme.support.v4.view.ViewPager;
import flyme.support.v7.app.ActionBar;
import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OneSearchActivity extends BaseLoadActivity implements android.widget.AdapterView.OnItemClickListener, IOneSearchView {
    private View mRootView;
    /**
     * 输入框
     */
    private SearchEditText mSearchEdit;
    private ImageView mClearIcon;
    private View mHistoryTitle, mHotTitle;
    private SearchHistoryAdapter mHistoryAdapter;
    private LabelWallView mHotLabelWall;
    private ListView mAssociatedListView;
    private SearchCategoryAdapter mAssociatedAdapter;
    /**
     * Shared with mAssociatedAdapter, so showAssociatedWords refills this same list in place and
     * notifies the adapter; the tracking params read it for the word list and count.
     */
    private List<AssociatedWord> mAssociatedWords = new ArrayList<AssociatedWord>();
    
    private ViewPager mViewPager;
    private View mRecommendLayout;
    private MzRecyclerView mHistoryRecycler;
    private View mClearHistoryView;

    private OneSearchPresenter mPresenter;
    /**
     * Params of the latest submitted search; showSearchKeyword and the pager's settle callback
     * hand it to a page's loadResult, so every submit path sets it before calling
     * onSearchSubmitted.
     */
    private HashMap<String, String> mTrackParams;
    /**
     * True lets a text change start presenter.search; showSearchKeyword sets it false before its
     * setText so that change starts no associated-word lookup, and the watcher sets it back to
     * true on that one change.
     */
    private boolean mSkipNextWatch = true;
    /**
     * Replaced in createContentView by the intent's "type" extra; it is the type used for searches
     * typed into the box.
     */
    private String mSearchType = "themes";

    public OneSearchActivity() {
        mClassName = "OneSearchActivity";
    }
    
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mNeedStatistics = true;
        getWindow().setBackgroundDrawableResource(R.color.card_window_bg);
    }

    @Override
    protected View createContentView() {
        mRootView = getLayoutInflater().inflate(R.layout.search_activity, null);
        // Must be found here, since updatePageVisibility does nothing while any of its three
        // layers is null.
        mRecommendLayout = mRootView.findViewById(R.id.search_recomm_layout);

        mSearchType = getIntent().getStringExtra("type");

        initComponents();
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwarded to the model through the presenter built in createContentView.
        mPresenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The keyboard opens on regaining focus only while the box is empty, so returning to a
        // typed query leaves it closed.
        if (hasFocus && mSearchEdit != null && TextUtils.isEmpty(mSearchEdit.getText())) {
            mSearchEdit.showIme(true);
        }
    }
    
    @Override
    public void onBackPressed() {
        // Any state but 0 (associated words or results) goes back to history first; for example
        // after a submit, one back shows history and the next one closes the page.
        if (!mPresenter.isShowingHistory()) {
            mPresenter.loadSearchHistory();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) { 
        getMenuInflater().inflate(R.menu.search_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.searchTxt) {
            submitSearch();
        }
        return super.onOptionsItemSelected(item);
    }
  
    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the close animations replace the default exit transition.
        overridePendingTransition(R.anim.mz_search_activity_close_enter_alpha,
                R.anim.mz_search_activity_close_exit_alpha);
    }

    private void submitSearch() {
        // Empty or null trimmed text does nothing; each setupActionBar() call re-reads the box.
        if (!TextUtils.isEmpty(setupActionBar())) {
            // mTrackParams must be set before onSearchSubmitted, because showSearchKeyword passes
            // it on to the page's loadResult.
            mTrackParams = mPresenter.buildSearchParams(mSearchType, setupActionBar(), ModuleConstants.SearchAction.CLICK_ACTIONBAR_SEARCH_BTN.getValue());
            mPresenter.onSearchSubmitted(mSearchType, setupActionBar(), mTrackParams);
        }
    }

    @Override
    public void showSearchKeyword(String type, String keyword) {
        hideIme();
        // Clearing the flag makes the watcher skip the search this setText would start, which
        // would move the presenter to state 1 and show the associated list.
        mSkipNextWatch = false;
        mSearchEdit.setText(keyword);
        // The type picks the pager page, for example "ringtones" gives 2; the cast needs every
        // page to be a SearchResultFragment.
        int selectIndex = pageIndexOf(type);
        mViewPager.setCurrentItem(selectIndex, 0);
        SearchResultFragment f = (SearchResultFragment) mFragments.get(selectIndex);
        f.loadResult(mTrackParams);
        // 2 shows the result pager and switches the action bar to tab mode.
        showPage(2);
    }
    
    @Override
    public String setupActionBar() {
        // Returns the trimmed text, or null while the box is not built yet; the presenter and the
        // submit paths use it as the current query.
        return mSearchEdit != null && mSearchEdit.getText() != null ? mSearchEdit.getText().toString().trim() : null;
    }

    @Override
    protected void loadData(boolean isNetwork) {
        // The isNetwork flag is ignored; every load starts from the history page.
        mPresenter.loadSearchHistory();
    }

    private void initComponents() {
        initHeader();
        // The presenter is created before the views so the listeners attached next can call it.
        initPresenter();
        initViewsAndListeners();
    }

    private void initHeader() {
    }

    private void initPresenter() {
        mPresenter = new OneSearchPresenter(this);
    }

    private void initViewsAndListeners() {
        initSearchBar();
        initHistoryAndHot();
        initAssociatedList();
        initPager();
        mDataLayout.setOnClickListener(this);
    }

    private void initSearchBar() {
        View v = getLayoutInflater().inflate(R.layout.search_edit_layout, null);
        initSearchEdit(v);
        // The edit layout is inflated detached and then set as the action bar's custom view.
        setupActionBar(v);
    }

    private void initSearchEdit(View v) {
        if (v != null) {
            mSearchEdit = (SearchEditText) v.findViewById(R.id.mc_search_edit);
            mSearchEdit.setHint(getHintText());
            mClearIcon = (ImageView) v.findViewById(R.id.mc_search_icon_input_clear);
            mClearIcon.setOnClickListener(this);
            addSearchWatcher(mSearchEdit);
            setEditorActionListener(mSearchEdit);
        }
    }

    private String getHintText() {
        // A non-empty KEY_WORD extra, as set by createIntent, becomes the hint; otherwise the
        // default hint string is used.
        String hint = getIntent().getStringExtra("KEY_WORD");
        return TextUtils.isEmpty(hint) ? getString(R.string.one_search_input_hint) : hint;
    }

    private void addSearchWatcher(EditText searchEdit) {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Runs on every change, the programmatic ones too, so the clear icon and the
                // pages' text follow the box.
                updateClearIcon();
                // With the flag set, the trimmed text goes to the presenter: empty text reloads
                // history, other text asks for associated words. With it cleared, this change is
                // skipped and the flag is set again.
                if (mSkipNextWatch) {
                    mPresenter.search(setupActionBar());
                } else {
                    mSkipNextWatch = true;
                }
                updateFragmentsText();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void updateFragmentsText() {
        if (mFragments != null) {
            for (Fragment f : mFragments) {
                SearchResultFragment fragment = (SearchResultFragment) f;
                // Each page is told the text changed; the cast relies on initFragments filling the
                // list with SearchResultFragment pages.
                fragment.onSearchTextChanged();
            }
        }
    }

    private void updateClearIcon() {
        if (mClearIcon != null && mSearchEdit != null) {
            if (TextUtils.isEmpty(mSearchEdit.getText())) {
                mClearIcon.setVisibility(View.GONE);
            } else {
                mClearIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    // 搜索监听
    private void setEditorActionListener(EditText searchEdit) {
        if (searchEdit != null) {
            searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int aid, KeyEvent keyevent) {
                    boolean suc = false;
                    // Returns true for the search action even when the box is blank, so that key
                    // press is consumed without a search; other actions return false.
                    if (aid == EditorInfo.IME_ACTION_SEARCH) {
                        if (textView.getText().toString().trim().length() > 0) {
                            mTrackParams = mPresenter.buildSearchParams(mSearchType, setupActionBar(), ModuleConstants.SearchAction.CLICK_KEYBOARD_SEARCH_BTN.getValue());
                            mPresenter.onSearchSubmitted(mSearchType, setupActionBar(), mTrackParams);
                            // Besides the presenter's saveSearchRecord, the keyboard path also
                            // stores the keyword through SearchHistoryUtils.
                            SearchHistoryUtils.saveKeyword(textView.getText().toString().trim(),
                                    getContext());
                        }
                        suc = true;
                    }
                    return suc;
                }
            });
        }
    }

    private void setupActionBar(View v) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        // The end inset is set to 0 so the custom search view can reach the toolbar's end edge;
        // the start inset is kept.
        toolbar.setContentInsetsRelative(toolbar.getContentInsetStart(),0);
        ActionBar actionBar = getSupportActionBar();
        // Shows the custom view together with the up arrow.
        actionBar.setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setCustomView(v);
    }

    private void initHistoryAndHot() {
        loadFirstPage();
        initHotLabels();
    }

    protected void loadFirstPage() {
        mHistoryTitle = mRootView.findViewById(R.id.search_history_tv);
        mClearHistoryView = mRootView.findViewById(R.id.clear_history_tv);
        mClearHistoryView .setOnClickListener(this);
        mHistoryRecycler = (MzRecyclerView) mRootView.findViewById(R.id.recycler_view);
        mHistoryAdapter = new SearchHistoryAdapter() {
            // Deleting the last history row reloads the history page, which also resets the state
            // to 0.
            @Override
            public void onEmpty() {
                mPresenter.loadSearchHistory();
            }
        };
        // Vertical scrolling is turned off so the history list does not scroll by itself.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        mHistoryRecycler.setLayoutManager(layoutManager);
        mHistoryRecycler.setAdapter(mHistoryAdapter);
        mHistoryRecycler.setOnItemClickListener(new MzRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                // Rows carry their SearchLabel as the view tag; a row without one is logged and
                // ignored.
                if (!(view.getTag() instanceof SearchLabel)) {
                    Logger.log(LOG_TAG, "mSearchHistoryRecyclerView.setOnItemClickListener error");
                    return;
                }                
                SearchLabel bean = (SearchLabel) view.getTag();
                // History rows submit with the label's own type, not mSearchType, so the result
                // page follows the saved type.
                mTrackParams = mPresenter.buildSearchParams(bean.getType(), bean.getName(), ModuleConstants.SearchAction.CLICK_HISTORY_LABEL.getValue());
                mPresenter.onSearchSubmitted(bean.getType(), bean.getName(), mTrackParams);
            }
        });
    }

    private void initHotLabels() {
        mHotTitle = mRootView.findViewById(R.id.search_hot_tv);
        mHotLabelWall = (LabelWallView) mRootView.findViewById(R.id.search_hot_label_view);
        mHotLabelWall.setShowLabelItemViewIcon(true);
        mHotLabelWall.setLabelItemClickLintener(new LabelWallView.LabelItemClickListener() {
            @Override
            public void onLabelClick(SearchLabel item) {
                hideIme();
                // Hot labels skip the result pager and open the rank page through the presenter.
                mPresenter.openRankMore(item);
            }
        });
    }

    private void initAssociatedList() {
        mAssociatedAdapter = new SearchCategoryAdapter(this, mAssociatedWords);
        mAssociatedListView = (ListView) mRootView.findViewById(R.id.associated_word_listview);
        mAssociatedListView.setAdapter(mAssociatedAdapter);
        mAssociatedListView.setOnItemClickListener(this);
        mAssociatedListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Starting a touch scroll hides the keyboard so it does not cover the list.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    hideIme();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, 
                    int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void initPager() {
        // Fragments come first because initTabs and initViewPager both read mFragments.
        initFragments();
        initTabs();
        initViewPager();
    }

    private void initFragments() {
        mFragments = new ArrayList<Fragment>();
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // When the fragment manager already holds exactly four fragments, for example after the
        // activity is recreated, they are looked up by class and reused; any other count builds a
        // fresh set.
        if (fragments == null || fragments.size() != 4) {
            SearchRecommendFragment recommendFragment = new SearchRecommendFragment();
            SecondarySearchFragment searchResultFragment = new SecondarySearchFragment();
            TertiarySearchFragment tertiarySearchFragment = new TertiarySearchFragment();
            // Positions 0 to 3 line up with the tabs added in initTabs (theme, font, ring,
            // wallpaper) and with the indices from pageIndexOf.
            mFragments.add(recommendFragment);
            mFragments.add(searchResultFragment);
            mFragments.add(tertiarySearchFragment);
            mFragments.add(new QuaternarySearchFragment());
        } else {
            SearchRecommendFragment recommendFragment = (SearchRecommendFragment) findFragment(SearchRecommendFragment.class, fragments);
            SecondarySearchFragment searchResultFragment = (SecondarySearchFragment) findFragment(SecondarySearchFragment.class, fragments);
            TertiarySearchFragment tertiarySearchFragment = (TertiarySearchFragment) findFragment(TertiarySearchFragment.class, fragments);
            mFragments.add(recommendFragment);
            mFragments.add(searchResultFragment);
            mFragments.add(tertiarySearchFragment);
            mFragments.add(findFragment(QuaternarySearchFragment.class, fragments));
        }
        bindFragments();
    }

    private Fragment findFragment(Class<?> mclass, List<Fragment> fragmentList) {
        if (fragmentList == null || mclass == null)
            return null;
        for (Fragment fragment : fragmentList) {
            // Compares the exact runtime class, so a subclass of mclass does not match; null comes
            // back when nothing matches.
            if (fragment.getClass().equals(mclass))
                return fragment;
        }
        return null;
    }

    private void bindFragments() {
        for(Fragment f : mFragments) {
            SearchResultFragment fragment = (SearchResultFragment) f;
            // Gives each page this activity as its search view.
            fragment.setSearchView(this);
        }
    }

    private void initTabs() {
        // Four tabs are added in page order; setTitleBarStyle(false) keeps the action bar in
        // standard mode, so the tabs stay hidden until page 2 turns on tab mode.
        if (mFragments != null && mFragments.size() > 1) {
            ActionBar actionBar = getSupportActionBar();    
            addTab(actionBar, R.string.theme);
            addTab(actionBar, R.string.font);
            addTab(actionBar, R.string.ring);
            addTab(actionBar, R.string.wallpaper);
            setTitleBarStyle(false);
        }
    }

    private void addTab(ActionBar actionBar, int titleId) {
        ActionBar.Tab tab = actionBar.newTab().setText(titleId).setTabListener(mTabListener);
        actionBar.addTab(tab);
    }
    
    private void initViewPager() {
        mViewPager = (ViewPager) mRootView.findViewById(R.id.search_result_viewpager);
        RankPagerAdapter resultPagerAdapter = new RankPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(resultPagerAdapter);
        // With four pages, a limit of 3 keeps all of them attached at once.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(new TabPageChangeListener());
    }

    public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The tab indicator follows the drag, using the last scroll state.
            getSupportActionBar().setTabScrolled(position, positionOffset, mScrollState);
            // An offset of 0 means the pager rests exactly on position, so that page loads results
            // with the current mTrackParams.
            if (SystemUtils.floatEquals(positionOffset, 0.0F)) {
                SearchResultFragment f = (SearchResultFragment) mFragments.get(position);
                f.loadResult(mTrackParams);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the selected tab in step with swipes; mTabListener does the reverse.
            getSupportActionBar().selectTab(getSupportActionBar().getTabAt(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
        }
    }

    private ActionBar.TabListener mTabListener = new ActionBar.TabListener() {
        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            // Tabs are added in initTabs before the pager exists, so a tab selected then is
            // ignored.
            if (mViewPager != null)
                mViewPager.setCurrentItem(tab.getPosition(), true);
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }
    };

    private void setTitleBarStyle(boolean whiteBg) {
        if (getSupportActionBar() != null) {
            // true gives the white bottom background and tab navigation for the result pager;
            // false gives the divided background and standard mode without tabs.
            if (whiteBg) {
                getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.mz_titlebar_background_bottom_white));
                getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            } else {
                getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.mz_titlebar_background_bottom_divide_white));
                getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The item comes from the adapter at the tapped position and keeps its own type for the
        // search.
        AssociatedWord item = (AssociatedWord) mAssociatedAdapter.getItem(position);
        mTrackParams = buildTrackingParams(position, item);
        mPresenter.onSearchSubmitted(item.getType(), item.getWord(), mTrackParams);
    }

    @NonNull
    private HashMap<String, String> buildTrackingParams(int position, AssociatedWord item) {
        // Extends the base params with the whole suggestion list: with words a, b, c and a tap on
        // b, the list is "a, b, c", the count "3" and the position "1".
        HashMap<String, String> params = mPresenter.buildSearchParams(item.getType(), item.getWord(),
                ModuleConstants.SearchAction.CLICK_ASSOCIATION_WORD.getValue());
        params.put("associated_word_list", buildAssociatedWordList());
        params.put("associated_word_count", String.valueOf(mAssociatedWords.size()));
        params.put("associated_word_position", String.valueOf(position));
        return params;
    }

    private String buildAssociatedWordList() {
        // A missing list gives "", and so does an empty one; words are joined with ", " and no
        // trailing separator.
        if (mAssociatedWords == null) {
            return "";
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < mAssociatedWords.size(); i++) {
            s.append(mAssociatedWords.get(i).getWord());
            if (i < mAssociatedWords.size() - 1) {
                s.append(", ");
            }
        }
        return s.toString();
    }

    private int pageIndexOf(String type) {
        int index = 0;
        // themes and any unknown or null type give 0; fonts gives 1, ringtones 2, wallpapers 3,
        // matching the page order from initFragments.
        if (!"themes".equals(type)) {
            if ("fonts".equals(type)){
                index = 1;
            } else if ("ringtones".equals(type)) {
                index = 2;
            } else if ("wallpapers".equals(type)) {
                index = 3;
            }
        }
        return index;
    }
    
    private void hideIme() {
        if (mSearchEdit != null) 
            mSearchEdit.showIme(false);
    }

    @Override
    public void showSearchResults(List<SearchLabel> historyList, List<SearchLabel> hotWordsList) {
        // Both lists empty or null shows the no-result layer; otherwise both sections are filled
        // and showHotLabels shows page 0.
        if ((historyList == null || historyList.size() == 0) && (hotWordsList == null || hotWordsList.size() == 0)) {
            showNoResult();
        } else {
            showHistory(historyList);
            showHotLabels(hotWordsList);
        }
    }

    private void showHistory(List<SearchLabel> data) {
        // Title, clear button and list all hide when there is no history.
        mHistoryTitle.setVisibility(data.size() == 0 ? View.GONE : View.VISIBLE);
        mClearHistoryView.setVisibility(data == null || data.size() == 0 ? View.GONE : View.VISIBLE);
        mHistoryRecycler.setVisibility(data.size() == 0 ? View.GONE : View.VISIBLE);
        mHistoryAdapter.setHistoryItems(data);
    }

    private void showHotLabels(List<SearchLabel> data) {
        mHotTitle.setVisibility(data == null || data.size() == 0 ? View.GONE : View.VISIBLE);
        mHotLabelWall.setData(data);
        
        // Page 0 is shown here, after both sections are filled.
        showPage(0);
    }

    @Override
    public void showAssociatedWords(List<AssociatedWord> list) {
        // A null list is ignored and the current page stays; otherwise the shared list is replaced
        // and page 1 is shown.
        if (list != null) {
            mAssociatedWords.clear();
            mAssociatedWords.addAll(list);
            mAssociatedAdapter.notifyDataSetChanged();

            showPage(1);
        }
    }
    
    // 0: recommend layout, 1: associated word list, 2: search result pager
    protected void updatePageVisibility(int showType) {
        // Nothing changes until all three layers exist; one of them is made visible, and tab mode
        // is on only for the result pager.
        if (mRecommendLayout != null && mAssociatedListView != null && mViewPager != null) {
            mRecommendLayout.setVisibility(showType == 0 ? View.VISIBLE : View.GONE);
            mAssociatedListView.setVisibility(1 == showType ? View.VISIBLE : View.GONE);
            mViewPager.setVisibility(2 == showType ? View.VISIBLE : View.GONE);
            setTitleBarStyle(2 == showType);
            // The cache helper is told of every page switch.
            CustomizeCenterApplication.getCacheHelper().onPageChanged();
        }
    }
    
    protected void showPage(int type) {
        updatePageVisibility(type);
        // Then showContent from the base class is called.
        showContent();
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own ids first.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.mc_search_icon_input_clear) {
            // Empty text goes through the watcher with the flag set, so search("") reloads the
            // history page.
            clearInput();
        } else if (id == R.id.clear_history_tv) {
            mPresenter.clearHistory();
            // History is reloaded right after clearing, so the page shows the emptied history or
            // the no-result layer.
            mPresenter.loadSearchHistory();
        }
    }

    private void clearInput() {
        if (mSearchEdit != null) {
            mSearchEdit.setText("");
        }
    }
    
    /**
     * Loading shows the page's loading layer, so the search box in the action bar stays in use.
     */
    @Override
    public void showLoading() {
        showLoadingView();
    }

    @Override
    public String getEventPath() {
        // null when the starter put no event_path extra.
        return getIntent().getStringExtra("event_path");
    }

    /**
     * The campaign the search was started for goes on to the rank page.
     */
    @Override
    public void putIntentExtras(Intent intent) {
        putCampaignExtras(intent);
    }

    @Override
    public String getTag() {
        return mClassName;
    }

    @Override
    public Activity getActivity2() {
        return this;
    }

    @Override
    public boolean isActive() {
        // Active until the activity starts finishing or is destroyed.
        return !isFinishing() && !isDestroyed();
    }

    @Override
    public void initViews() {
    }

    @Override
    public void showError(String msg, int errorCode, String image) {
        // Message, code and image are not used; every error shows the same load error.
        showLoadError();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
    }

    public static Intent createIntent(Context ctx, String keyword) {
        Intent i = new Intent(ctx, OneSearchActivity.class);
        // The keyword becomes the box hint in getHintText, not its text.
        i.putExtra("KEY_WORD", keyword);
        return i;
    }
}
