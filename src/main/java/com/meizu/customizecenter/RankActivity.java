/*
 * Shows a ranking screen as a ViewPager with one fragment per block returned by the server.
 * onCreate reads the rank type, category and event path from the intent and sets the action bar
 * title. The loadData override requests the block list; its parse callback stores the response
 * code, message, redirect and raw data string, and handleResponse then either reloads from the
 * redirect or builds tabs and pages. The fragment class for each page is chosen from the rank
 * type. Tabs and pages are kept in step by tabListener and RankPageChangeListener, and the visible
 * page index survives recreation through the saved state.
 */
package com.meizu.customizecenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meizu.customizecenter.adapter.RankPagerAdapter;
import com.meizu.customizecenter.common.AppConfig;
import com.meizu.customizecenter.fragment.BaseRankFragment;
import com.meizu.customizecenter.fragment.RankFontFragment;
import com.meizu.customizecenter.fragment.RankFragment;
import com.meizu.customizecenter.fragment.RankPapFragment;
import com.meizu.customizecenter.fragment.RingtoneRankFragment;
import com.meizu.customizecenter.request.ErrorMessages;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.customizecenter.util.AppUtils;
import com.meizu.customizecenter.util.IntentUtils;
import com.meizu.customizecenter.util.ModuleConstants;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.interfaces.ISourceUpdateListener;
import com.meizu.customizecenter.model.home.BlockInfo;
import com.meizu.customizecenter.request.BaseErrorListener;
import com.meizu.customizecenter.request.CustomizeRequest;

import flyme.support.v7.app.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RankActivity extends BaseLoadActivity {
    private ViewPager viewPager;
    private TextView sourceView;
    private ArrayList<Fragment> fragments;
    private String rankType;
    private String categoryId;
    private String indexDataSource = null;
    private int currentItem;
    private boolean showSearchMenu = true;
    private ActionBar actionBar;
    private List<BlockInfo> blocks;
    private String eventPath;

    public RankActivity() {
        mClassName = "RankActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Overwrites the launching intent's extra with false, so later readers of this intent see
        // false.
        getIntent().putExtra("perform_internal", false);
        // Base-class statistics are turned off; this screen records its own events in
        // updateNoNetworkView and onOptionsItemSelected.
        mNeedStatistics = false;

        rankType = getIntent().getStringExtra("rank_type");
        categoryId = getIntent().getStringExtra("category_id");
        eventPath = getIntent().getStringExtra("event_path");

        // Only configures the action bar; the page data arrives later through loadData.
        loadFirstPage();
        if (savedInstanceState != null){
            // The restored index is applied later in setupPages, once the pager has an adapter.
            currentItem = savedInstanceState.getInt("CurrentItem");
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the visible page so onCreate can restore it into currentItem.
        outState.putInt("CurrentItem",viewPager.getCurrentItem());
    }

    private void loadFirstPage() {
        actionBar = getSupportActionBar();
        // Ringtone rank types get a custom title view with a second source line, and every other
        // type uses the plain action bar title.
        if (TextUtils.equals(ModuleConstants.RankType.RING_RANK.getValue(), rankType)
                || TextUtils.equals(rankType, ModuleConstants.ModuleName.RINGTONE_RANK.getValue())
                || TextUtils.equals(rankType, ModuleConstants.ModuleName.RINGTONE_CATEGORY.getValue())) {
            actionBar.setDisplayOptions(20);
            View titleView = LayoutInflater.from(this).inflate(R.layout.customize_title, null);
            TextView titleText = (TextView) titleView.findViewById(R.id.customize_title);
            titleText.setText(mTitle);
            // Kept as a field so the first ringtone fragment's listener can later replace this
            // text; for other rank types it stays null.
            sourceView = (TextView) titleView.findViewById(R.id.customize_source);
            sourceView.setText(R.string.ring_cp_kuyin);
            actionBar.setCustomView(titleView);
        } else {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(mTitle);
        }
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_common_viewpager, null);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        getWindow().setBackgroundDrawableResource(R.color.card_window_bg);
        // Two pages on each side of the current one are kept alive, so their fragments stay loaded
        // while the user swipes.
        viewPager.setOffscreenPageLimit(2);
        return view;
    }

    @Override
    protected void loadData(boolean loadMore) {
        // Drops any earlier request before mRequest is replaced, so a reload or redirect does not
        // leave an older response building pages.
        CustomizeCenterApplication.getRequestManager().cancelRequest(mRequest);

        trackIntent();

        BaseErrorListener errorListener = new BaseErrorListener();
        errorListener.setCustomizeErrorListener(new BaseErrorListener.CustomizeErrorListener() {
            @Override
            public void onCustomError(VolleyError error) {
                // The no-network view is shown for every failure, but only errors that are not
                // network errors are also reported through onNetError with a readable message.
                showNoNetwork();
                if (!ErrorMessages.isNetworkError(error)) {
                    RankActivity.this.onNetError(mRequest.getUrl(), 0,
                            ErrorMessages.getErrorMessage(error, RankActivity.this));
                }
            }
        });
        // The URL is rebuilt from mUrl on each call, so after a 300 response the request targets
        // the redirect address.
        mRequest = new CustomizeRequest<List<BlockInfo>>(UrlBuilder.buildUrl(true, mUrl, AppUtils.getLocale(this)),
                errorListener, new Response.Listener<List<BlockInfo>>() {
            @Override
            public void onResponse(List<BlockInfo> blocks) {
                handleResponse(blocks);
            }
        }, new CustomizeRequest.OnParseListener<List<BlockInfo>>() {
            @Override
            public List<BlockInfo> parse(String json) {

                // handleResponse reads all three after parsing.
                mResponseCode = JsonParser.getCode(json);


                mResponseMessage = JsonParser.getMessage(json);


                mRedirectUrl = JsonParser.getRedirect(json);

                // The raw data string is kept so setupPages can hand it to the first fragment.
                indexDataSource = JsonParser.getValue(json);
                return JsonParser.parseBlockInfos(indexDataSource);
            }
        });
        CustomizeCenterApplication.getRequestManager().addRequest(mRequest, true);

    }

    /**
     * Runs after parse, so it relies on mResponseCode, mResponseMessage and mRedirectUrl, which
     * that callback has just set.
     */
    private void handleResponse(List<BlockInfo> blocks) {
        // A 300 status points to another URL to load instead
        if (mResponseCode == 300) {
            mUrl = mRedirectUrl;
            loadData(false);
        } else {
            if (mResponseCode == 200) {
                this.blocks = blocks;
                // With one block no tabs are added but a single page is still built; with zero
                // blocks neither happens.
                if (blocks.size() > 1) {
                    addTabs(blocks);
                }
                if (blocks.size() > 0) {
                    setupPages(blocks);
                }
            } else {
                // The error is reported, and the block-count check below still decides between the
                // empty view and parseIntent.
                onServiceError(mRequest.getUrl(), mResponseCode, mResponseMessage);
            }
            if (blocks.size() == 0) {
                showNoResult();
            } else {
                parseIntent();
            }
        }
    }

    private void addTabs(List<BlockInfo> blocks) {
        ActionBar bar = getSupportActionBar();
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Exactly two tabs get a dedicated padding dimension; three or more keep the default
        // padding.
        if (blocks.size() == 2) {
            int padding = getResources().getDimensionPixelSize(R.dimen.sub_tab_scroller_2tabs_padding);
            bar.setActionBarTabPadding(padding, padding);
        }
        for (BlockInfo block : blocks) {
            // Tabs are added in block order, so tab position i maps to page i.
            ActionBar.Tab tab = bar.newTab().setText(IntentUtils.getDisplayName(this, block.getName()))
                    .setTabListener(tabListener);
            bar.addTab(tab);
        }
    }

    /**
     * Only selection is handled: choosing tab i scrolls the pager smoothly to page i.
     */
    private ActionBar.TabListener tabListener = new ActionBar.TabListener() {
        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            viewPager.setCurrentItem(tab.getPosition(), true);
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

        }
    };

    protected void setupPages(List<BlockInfo> blocks) {
        // Rebuilt on each successful load, replacing any earlier list.
        fragments = new ArrayList<Fragment>();
        for (int i = 0; i < blocks.size(); i++) {
            BaseRankFragment fragment = null;
            BlockInfo block = blocks.get(i);
            Bundle args = new Bundle();
            args.putString("rank_type", rankType);
            args.putString("url", block.getUrl());
            // True exactly when addTabs ran, that is, when there is more than one block, so the
            // fragment knows whether tabs are shown.
            args.putBoolean("rank_padding_tab", blocks.size() > 1);
            args.putInt("rank_position", i);
            args.putString("category_id", categoryId);
            args.putString("event_path", eventPath);
            // rankType must map to one of the eight module names listed below, since fragment has
            // to be non-null when setArguments is called.
            ModuleConstants.ModuleName moduleName = ModuleConstants.ModuleName.fromValue(rankType);
            switch (moduleName) {
                case THEME_RANK:
                case THEME_CATEGORY:
                    fragment = new RankFragment();
                    break;

                case PAP_RANK:
                case PAP_CATEGORY:
                    fragment = new RankPapFragment();
                    // Only the PAP and ringtone cases copy campaign extras into the page
                    // arguments.
                    putCampaignExtras(args);
                    break;

                case RINGTONE_RANK:
                case RINGTONE_CATEGORY:
                    fragment = new RingtoneRankFragment();
                    putCampaignExtras(args);
                    break;

                case FONT_RANK:
                case FONT_CATEGORY:
                    fragment = new RankFontFragment();
                    break;

                default:
                    break;
            }
            // Only the first page gets the raw data string this activity already fetched, and only
            // a first ringtone page reports source updates into the title.
            if (i == 0) {
                args.putString("index_data_source", indexDataSource);
                if (fragment instanceof RingtoneRankFragment) {
                    ((RingtoneRankFragment) fragment).setSourceUpdateListener(new ISourceUpdateListener() {
                        @Override
                        public void onSourceUpdate(String source) {
                            // Only reached for RINGTONE_RANK or RINGTONE_CATEGORY, and both made
                            // loadFirstPage create sourceView, so it is set here.
                            sourceView.setText(RankActivity.this.getString(R.string.ring_tone_cp_source, source));
                        }
                    });
                }
            }
            args.putString("rank_name", blocks.get(i).getName());
            fragment.setArguments(args);
            fragments.add(fragment);
        }
        viewPager.setAdapter(new RankPagerAdapter(getSupportFragmentManager(), fragments));

        // Holds 0 on a fresh start, or the restored index after recreation.
        viewPager.setCurrentItem(currentItem);

        // Updates no view; it only records the detail event for the current page when there are
        // several blocks.
        updateNoNetworkView();

        // Attached after setCurrentItem, so the initial positioning does not call onPageSelected
        // and record a second event.
        viewPager.setOnPageChangeListener(new RankPageChangeListener());
        if (2 ==
                getSupportActionBar().getNavigationMode()){
            // Selects the tab for the restored page so the tab bar matches the pager.
            getSupportActionBar().setSelectedNavigationItem(currentItem);
        }
    }

    private void putCampaignExtras(Bundle args) {
        if (mCampaignInfo != null) {
            args.putLong("meizu_compaign_id", mCampaignInfo.getId());
            args.putLong("meizu_compaign_task_id", mCampaignInfo.getTaskId());
            args.putString("meizu_compaign_task_type", mCampaignInfo.getTaskType());
            args.putString("meizu_compaign_task_data", mCampaignInfo.getTaskData());
        }
    }

    /**
     * Keeps tabs in step with swipes: scroll offsets move the tab indicator using the last scroll
     * state, and a settled page selects its tab and records the detail event.
     */
    public class RankPageChangeListener implements ViewPager.OnPageChangeListener{

        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // getChildCount counts the pager's child views, so with a single page no tab calls are
            // made; no tabs exist in that case.
            if (viewPager.getChildCount()>1){
                RankActivity.this.getSupportActionBar().setTabScrolled(position,positionOffset,scrollState);
            }
        }

        @Override
        public void onPageSelected(int position) {

            if (viewPager.getChildCount()>1){
                RankActivity.this.getSupportActionBar().selectTab(RankActivity.this.getSupportActionBar().getTabAt(position));
            }
            updateNoNetworkView();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Cached so onPageScrolled can pass the latest state to setTabScrolled.
            scrollState = state;
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.module_search_item) {
            Intent intent = null;
            // The search screen is chosen from rankType; an unmatched type starts nothing but
            // still records the search-click event below.
            if (TextUtils.equals(rankType, ModuleConstants.ModuleName.PAP_RANK.getValue())
                    || TextUtils.equals(rankType, ModuleConstants.ModuleName.PAP_CATEGORY.getValue())) {
                intent = new Intent(this, SearchPapActivity.class);
                if (mCampaignInfo != null) {
                    intent.putExtra("meizu_compaign_id", mCampaignInfo.getId());
                    intent.putExtra("meizu_compaign_task_id", mCampaignInfo.getTaskId());
                    intent.putExtra("meizu_compaign_task_type", mCampaignInfo.getTaskType());
                    intent.putExtra("meizu_compaign_task_data", mCampaignInfo.getTaskData());
                }
            } else if (TextUtils.equals(rankType, ModuleConstants.ModuleName.RINGTONE_RANK.getValue())
                    || TextUtils.equals(rankType, ModuleConstants.ModuleName.RINGTONE_CATEGORY.getValue())) {
                intent = new Intent(this, SearchRingtoneActivity.class);
                // Only the ringtone search receives the only_get_ringtone_uri flag.
                intent.putExtra("only_get_ringtone_uri", mOnlyGetRingtoneUri);
                if (mCampaignInfo != null) {
                    intent.putExtra("meizu_compaign_id", mCampaignInfo.getId());
                    intent.putExtra("meizu_compaign_task_id", mCampaignInfo.getTaskId());
                    intent.putExtra("meizu_compaign_task_type", mCampaignInfo.getTaskType());
                    intent.putExtra("meizu_compaign_task_data", mCampaignInfo.getTaskData());
                }
            } else if (TextUtils.equals(rankType, ModuleConstants.ModuleName.FONT_RANK.getValue())
                    || TextUtils.equals(rankType, ModuleConstants.ModuleName.FONT_CATEGORY.getValue())) {
                intent = new Intent(this, SearchFontActivity.class);
            }
            if (intent != null) {
                startActivity(intent);
                overridePendingTransition(R.anim.mz_search_activity_open_enter_alpha, R.anim.mz_search_activity_open_exit_alpha);
            }

            CustomizeCenterApplication.getCacheHelper().
                    trackEvent("event_click_search_" + rankType, mClassName);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // showSearchMenu is never changed from true in this class, so the global searchEnabled
        // setting alone decides.
        if (AppConfig.getInstance().searchEnabled && showSearchMenu) {
            getMenuInflater().inflate(R.menu.module_search_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    private void updateNoNetworkView() {
        // Recorded only when tabs exist, that is, when there is more than one block.
        if(blocks!=null && blocks.size()>1) {
            CustomizeCenterApplication.getCacheHelper()
                    .trackEvent("event_click_" + rankType + "_detail",
                            mClassName, buildEventParams("event_path",
                                    "rank_position",
                                    "category_id"));
        }
    }

    /**
     * Adds one entry for each recognised key; unknown keys are skipped, a repeated key overwrites
     * the same entry, and category_id is left out when categoryId is null. For example,
     * ("event_path", "rank_position", "category_id") on page 1 with no category gives two entries,
     * with rank_position "1".
     */
    private synchronized HashMap<String, String> buildEventParams(String... keys) {
        HashMap<String, String> params = new HashMap<String, String>();
        int length = keys.length;
        for (int i = 0; i < length; i++) {
            switch (keys[i]) {
                case "event_path":
                    // The fragment at the current index is cast, so setupPages must already have
                    // filled fragments.
                    params.put("event_path", ((BaseRankFragment) fragments.get(viewPager.getCurrentItem())).getEventPath());
                    break;
                case "rank_position":
                    params.put("rank_position", String.valueOf(viewPager.getCurrentItem()));
                    break;
                case "category_id":
                    if (categoryId != null) {
                        params.put("category_id", categoryId);
                    }
                    break;
                default:
                    break;
            }
        }
        return params;
    }
}
