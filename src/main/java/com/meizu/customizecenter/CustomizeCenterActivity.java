/*
 * Hosts the home screen as a two-page ViewPager of module list fragments (theme, then wallpaper),
 * kept in step with action-bar tabs, with a floating sign-in entry on top. onCreate inflates the
 * layout and creates the handler. It then builds the pager, tabs, sign-in entry, initial page and
 * a background task, in that order. The background task fetches sensitive words and theme-control
 * settings into preferences, following server redirects on code 300. It also initialises the
 * shared managers and checks for an app update, whose result reaches the UI through
 * ActivityHandler. Page scrolling is rebroadcast over EventBus through one shared ScrollInfo, and
 * onDestroy releases the managers and image caches that the sync and the pages used.
 */
package com.meizu.customizecenter;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meizu.customizecenter.adapter.FragmentTabPagerAdapter;
import com.meizu.customizecenter.common.AppConfig;
import com.meizu.customizecenter.common.helper.image.ImageLoader;
import com.meizu.customizecenter.common.helper.intent.IntentModuleChecker;
import com.meizu.customizecenter.common.theme.common.ThemeRequestBuilder;
import com.meizu.customizecenter.fragment.ModuleListFragment;
import com.meizu.customizecenter.model.home.HomeFooterInfo;
import com.meizu.customizecenter.model.home.ScrollInfo;
import com.meizu.customizecenter.modules.integration.view.SignInEntranceView;
import com.meizu.customizecenter.modules.myAccount.view.AccountActivity;
import com.meizu.customizecenter.modules.searchPage.view.OneSearchActivity;
import com.meizu.customizecenter.request.BaseErrorListener;
import com.meizu.customizecenter.request.CustomizeRequest;
import com.meizu.customizecenter.service.UrlBuilder;
import com.meizu.customizecenter.util.ActionBarHelper;
import com.meizu.customizecenter.util.AdClickHandler;
import com.meizu.customizecenter.util.JsonParser;
import com.meizu.customizecenter.util.Logger;
import com.meizu.customizecenter.util.ModuleConstants.ModuleType;
import com.meizu.customizecenter.util.NetworkUtils;
import com.meizu.customizecenter.util.PrefUtil;
import com.meizu.customizecenter.util.SystemUtils;
import com.meizu.update.UpdateInfo;
import com.meizu.update.component.CheckListener;

import flyme.support.v7.app.ActionBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CustomizeCenterActivity extends BaseFragmentActivity {
    /**
     * Created in onCreate before initViews starts the background task, so the update listener
     * finds it set; onDestroy empties its queue.
     */
    private ActivityHandler mHandler;
    private ViewPager mViewPager;
    private FrameLayout mContentLayout;
    private SignInEntranceView mSignInEntry;
    /**
     * Holds the redirect value parsed from the last theme-control answer; retryThemeControl stores
     * it as the new request URL when the code is 300.
     */
    private String mThemeControlVersion;
    /**
     * Status code parsed from the last theme-control answer: 200 saves the payload, 300 triggers a
     * retry, anything else does neither.
     */
    private int mThemeControlCode;
    /**
     * Redirect value from the last sensitive-word answer, written as the new URL on code 300.
     */
    private String mSensitiveWordVersion;
    /**
     * Status code from the last sensitive-word answer, read by both saveSensitiveWords and
     * retrySensitiveWordSync.
     */
    private int mSensitiveWordCode;
    private final String TAG = CustomizeCenterActivity.class.getSimpleName();
    /**
     * One instance is reused for every scroll post, so subscribers receive the same object,
     * mutated again by each later scroll.
     */
    private ScrollInfo scrollEvent = new ScrollInfo();
    /**
     * Indexed by module position 0 to 3; buildFragments only reads entries 0 and 3.
     */
    private static String[] fragmentNames = {"MainThemeFragment",
            "MainFontFragment", "MainRingtoneFragment", "MainPapFragment", };
    /**
     * Resolved once when the class loads; the first key depends on whether getSystemVersion
     * returns 6. Uses the same position indexing as fragmentNames.
     */
    private static String[] urlKeys = {
            SystemUtils.getSystemVersion() == 6 ? "INDEX_KEY" : "OLD_INDEX_KEY",
            "FONT_INDEX_URL_KEY", "RING_INDEX_URL_KEY",
            "WALLPAPER_INDEX_URL_KEY", };


    public CustomizeCenterActivity() {
        // pageName is handed to SignInEntranceView and to stats events as the page identifier.
        pageName = TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent so it can be passed to setContentView; the reference is kept
        // because the sign-in entry is added to it later.
        mContentLayout = (FrameLayout) LayoutInflater.from(this).inflate(
                AppResources.layout.activity_customizecenter, null);
        mViewPager = (ViewPager) mContentLayout.findViewById(AppResources.id.viewpager);
        mViewPager.setFitsSystemWindows(false);
        getWindow().setBackgroundDrawableResource(AppResources.color.card_window_bg);
        setContentView(mContentLayout);
        // Must exist before initViews, since the background task may deliver an update result
        // through it.
        mHandler = new ActivityHandler(this);
        initViews();
    }





    private void initViews() {
        // The order matters: the pager listener and the tabs must both exist before
        // selectDefaultItem, because a page change calls onPageSelected, which selects the tab at
        // the same position.
        initPager();
        initActionBar();
        initSignInEntrance();
        selectDefaultItem();
        startBackgroundSync();
    }

    private void initSignInEntrance() {
        mSignInEntry = new SignInEntranceView(this, pageName);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Floats at the bottom-right corner with 12dp margins; added after the ViewPager in the
        // same FrameLayout, so it is drawn above the pages.
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.setMargins(0, 0, getResources().getDimensionPixelSize(AppResources.dimen.common_12dp),
                getResources().getDimensionPixelSize(AppResources.dimen.common_12dp));
        mSignInEntry.init();
        mContentLayout.addView(mSignInEntry, params);
    }

    private void selectDefaultItem() {
        // The value is a page index (0 or 1), not a module position. setCurrentItem(0) on a pager
        // already at 0 fires no page-selected callback.
        final int module = getInitialModule();
        mViewPager.setCurrentItem(module);
    }



    @Override
    protected void onStop() {
        super.onStop();
        // The same event is also posted in onDestroy; here it goes out each time the activity
        // stops.
        EventBus.getDefault().post(new HomeFooterInfo());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy");
        if (mSignInEntry != null) {
            mSignInEntry.release();
        }
        // Drops any pending update-dialog message so none is handled after destruction.
        mHandler.removeCallbacksAndMessages(null);
        // Releases the managers initialised by startBackgroundSync and clears both image caches.
        releaseResources();
        EventBus.getDefault().post(new HomeFooterInfo());
    }

    private ActionBar.TabListener tabListener = new ActionBar.TabListener() {
        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
            // Keeps a tab position beyond the page count from reaching the pager.
            if(tab.getPosition() < mViewPager.getAdapter().getCount()) {
                mViewPager.setCurrentItem(tab.getPosition(), true);
            }

        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        }
    };

    public void initActionBar(){
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayShowTabEnabled(true); // 显示Tab
        supportActionBar.setDisplayShowTitleEnabled(false);
        supportActionBar.setDisplayHomeAsUpEnabled(false);
        supportActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS); // 在ActionBar中用Tab导航
        supportActionBar.setBackgroundDrawable(getDrawable(AppResources.drawable.mz_titlebar_background_bottom_gradient_bg_cover));
        supportActionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(AppResources.color.mz_banner_view_gradient_cover_color)));

        // Indices 1 and 2 are skipped here, as in buildFragments, so each remaining tab's position
        // equals the page it selects.
        String[] maintabs = getResources().getStringArray(AppResources.array.main_tab_array);
        for (int i = 0; i < maintabs.length; i++) {

            if (i == 1 || i == 2) {
                continue;
            }
            supportActionBar.addTab(
                    supportActionBar.newTab()
                            .setText(maintabs[i])
                            .setTabListener(tabListener));
        }
    }

    public void initPager(){

        fragmentList = buildFragments();

        FragmentTabPagerAdapter pagerAdapter = new FragmentTabPagerAdapter(getSupportFragmentManager(),fragmentList);

        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOnPageChangeListener(new PageChangeListener());
        // With two fragments this is 1, so both pages stay attached and neither is rebuilt when
        // swiping.
        mViewPager.setOffscreenPageLimit(fragmentList.size() - 1);

    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Last state from onPageScrollStateChanged, passed to the action bar so the tab indicator
         * follows the drag.
         */
        private int mScrollState;
        /**
         * Pixel offset from the previous onPageScrolled call; 0 means no reference sample yet for
         * the current gesture.
         */
        private int mLastOffset = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            getSupportActionBar().setTabScrolled(position, positionOffset, mScrollState);

            // An offset of 0 means the page rests exactly in place; nothing is posted and the
            // reference is kept.
            if (positionOffsetPixels != 0) {
                // The first nonzero offset after a reset is only recorded, since direction needs
                // two samples. Example at position 0: offsets 40 then 80 post scrollX 0 and
                // scrollY 1; offsets 80 then 40 post scrollY -1.
                if (mLastOffset > 0) {
                    scrollEvent.setScrollRatio(positionOffset);
                    scrollEvent.setScrollX(position);
                    if (mLastOffset < positionOffsetPixels) {
                        scrollEvent.setScrollY(position+1);
                    } else {
                        scrollEvent.setScrollY(position-1);
                    }
                    EventBus.getDefault().post(scrollEvent);
                }
                mLastOffset = positionOffsetPixels;
            }

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab bar in step whether the page changed by swipe or by setCurrentItem.
            getSupportActionBar().selectTab( getSupportActionBar().getTabAt(position));

            String mStatsAction = null;
            // Pages 0 and 1 hold the modules at positions 0 (theme) and 3 (wallpaper).
            switch (position == 1 ? 3 : position) {
                case 0:
                    mStatsAction = "click_theme_nav";
                    break;
                case 1:
                    mStatsAction = "click_font_nav";
                    break;
                case 2:
                    mStatsAction = "click_ringtone_nav";
                    break;
                case 3:
                    mStatsAction = "click_wallpaper_nav";
                    break;
                default:
                    break;
            }
            if (mStatsAction != null) {
                CustomizeCenterApplication.getCacheHelper().recordEvent(mStatsAction, pageName);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
            // Resetting on drag start and at rest gives each gesture a fresh direction sample;
            // SETTLING keeps the last offset, so a fling continues the same comparison.
            if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_IDLE) {
                mLastOffset = 0;
            }

        }


    }

    private ArrayList<Fragment> buildFragments() {
        final ArrayList<Fragment> list = new ArrayList<Fragment>();
        // Loops over module positions 0 to 3 and skips 1 and 2, so the list holds the theme
        // fragment first and the wallpaper fragment second.
        for (int position = 0; position < 4; position++) {
            if (position == 1 || position == 2) {
                continue;
            }
            // A fragment the manager already holds under this position tag is reused as is and
            // receives no new arguments.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(position));

            if (fragment == null) {
                fragment = new ModuleListFragment();
                final Bundle args = new Bundle();
                args.putString("PAGE_NAME_KEY", fragmentNames[position]);
                // The list URL is read from the preference named by urlKeys at this position.
                args.putString("url", PrefUtil.getString(this, urlKeys[position]));
                args.putInt("TOP_PADDING_KEY", ActionBarHelper.getTotalBarHeight(this));
                args.putInt("TOP_PADDING_VIEW_HEIGHT", getResources().getDimensionPixelSize(AppResources.dimen.common_12dp));
                // lazy load local list if the module not initial module
                args.putBoolean("IS_LAZY_LOAD_KEY", list.size() != getInitialModule());
                fragment.setArguments(args);
            }
            list.add(fragment);
        }
        return list;
    }
    /**
     * 获取初次呈现的模块
     *
     * @return 初次呈现的模块
     */
    private int getInitialModule() {
        // Theme is the fallback when none of the checks below matches.
        ModuleType module = ModuleType.THEME_MODULE;
        final String action = getIntent().getAction();
        final String type = getIntent().getStringExtra("type");
        // Checks run in order and the first match wins: explicit action or type extra first, then
        // the IntentModuleChecker tests, then a module URI whose query parameter names the module.
        if (action == null && type == null) {
            module = ModuleType.THEME_MODULE;
        } else if ("com.meizu.customizecenter.theme.online".equals(action) ||
                "themes".equals(type)) {
            module = ModuleType.THEME_MODULE;
        } else if ("com.meizu.customizecenter.wallpaper.online".equals(action) ||
                "wallpapers".equals(type)) {
            module = ModuleType.PAP_MODULE;
        } else if ("com.meizu.customizecenter.ringtone.online".equals(action)) {
            module = ModuleType.RINGTONE_MODULE;
        } else if ("com.meizu.customizecenter.font.online".equals(action) ||
                "fonts".equals(type)) {
            module = ModuleType.FONT_MODULE;
        } else if (IntentModuleChecker.isPapIntent(getIntent())) {
            module = ModuleType.PAP_MODULE;

        } else if (IntentModuleChecker.isRingtoneIntent(getIntent())) {
            module = ModuleType.RINGTONE_MODULE;
        } else if (AdClickHandler.isModuleUri(getIntent())) {
            final Uri data = getIntent().getData();
            final String moduleId = data.getQueryParameter(ModuleType.MODULE_NAME.getValue());
            module = ModuleType.fromValue(moduleId);
        }
        // Whatever module is chosen, only the wallpaper module maps to page 1.
        return moduleToPageIndex(module);
    }
    /**
     * Convert module type to corresponding page index.
     */
    private int moduleToPageIndex(ModuleType module) {
        // Example: PAP_MODULE gives 1; THEME_MODULE and every other value fall through to 0.
        switch (module) {
            case PAP_MODULE:
                return 1;
            case THEME_MODULE:
                break;
        }
        return 0;
    }

    /**
     * get currentType maybe themes and wallpapers
     */
    public String getCurrentTabType()
    {
        // Returns null if called before onCreate has set the pager.
        if (mViewPager == null)
        {
            return null;
        }
        // Page 1 maps to "wallpapers"; page 0 and any other index map to "themes". launchSearch
        // passes this value as the type extra.
        switch (mViewPager.getCurrentItem())
        {
            case 0:
                return "themes";
            case 1:
                return "wallpapers";
        }
        return "themes";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are inflated only when AppConfig enables the menu; returning true still shows
        // whatever the menu holds.
        if(AppConfig.getInstance().menuEnabled) {
            final MenuInflater inflater = getMenuInflater();
            inflater.inflate(AppResources.menu.activity_customize_center_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mi) {
        switch (mi.getItemId()) {
            case AppResources.id.account_item:
                Intent intent = new Intent(this, AccountActivity.class);
                startActivity(intent);
                CustomizeCenterApplication.getCacheHelper().recordEvent("click_account_menu", TAG);
                break;
            case AppResources.id.search_item:
                launchSearch();
                break;

            default:
                break;
        }
        // Handled items still reach the base class after their own action.
        return super.onOptionsItemSelected(mi);
    }

    /**
     * launch global search activity
     */
    private void launchSearch() {
        CustomizeCenterApplication.getCacheHelper().recordEvent("click_search_home_menu",TAG);
        Intent intent = OneSearchActivity.createIntent(this, null);
        intent.putExtra("event_path", TAG);
        // Lets the search screen start on the same content type as the visible page.
        intent.putExtra("type",getCurrentTabType());
        intent.putExtra("only_get_ringtone_uri", isOnlyGetRingtoneUri());
        startActivity(intent);
        // Called right after startActivity, so these animations replace the default transition for
        // this launch.
        overridePendingTransition(AppResources.anim.mz_search_activity_open_enter_alpha,AppResources.anim.mz_search_activity_open_exit_alpha);
    }
    /*
     * 有可能被其他activity启动的icon设定的intent post到activity中
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Logger.debug(TAG, "onNewIntent");
        // Only replaces the stored intent; the current page is not changed here, so the new intent
        // affects only later getIntent calls.
        setIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // Stops any ringtone preview before the base class handles back navigation.
        CustomizeCenterApplication.getRingtoneManager().stopPlaying();
        super.onBackPressed();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.error(TAG, "onTrimMemory level: " + level);
        // Caches are cleared at these five levels only; other levels, such as
        // TRIM_MEMORY_BACKGROUND or TRIM_MEMORY_COMPLETE, leave them as they are.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE ||
                level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW ||
                level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL ||
                level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN ||
                level == ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            final com.nostra13.universalimageloader.core.ImageLoader cache = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
            // The Universal Image Loader memory cache is cleared only once that singleton has been
            // initialised.
            if (cache != null && cache.isInited()) {
                cache.clearMemoryCache();
            }
            // The app's own ImageLoader cache is cleared without a check at the same levels.
            ImageLoader.getInstance().getMemoryCache().clear();
        }
    }

    private void startBackgroundSync() {
        // Runs on the calling thread, before the worker task starts.
        JsonParser.resetCounter();
        // Runs off the main thread. The two syncs only enqueue network requests, so the managers
        // initialise without waiting for the answers.
        CustomizeCenterApplication.executorService.execute(new Runnable() {

            @Override
            public void run() {
                // Without a network the syncs are skipped, but manager initialisation and the
                // update check still run.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    syncSensitiveWords();
                    syncThemeControl();
                }
                CustomizeCenterApplication.getThemeManager().init();
                CustomizeCenterApplication.getWallpaperCommonManager().init();
                CustomizeCenterApplication.getFontManager().init();
                CustomizeCenterApplication.getRingtoneHelper().init();
                CustomizeCenterApplication.getAppStateManager().init();
                // The listener hands results to mHandler, so the dialog is shown on the handler's
                // thread rather than the worker's.
                com.meizu.update.component.UpdateApi.checkUpdate(CustomizeCenterActivity.this, new UpdateCheckListener());
            }
        });
    }

    /**
     * Release resource to recycle ram
     */
    private void releaseResources() {
        SystemUtils.release(this);
        CustomizeCenterApplication.getRingtoneManager().release();
        CustomizeCenterApplication.getThemeManager().release();
        CustomizeCenterApplication.getWallpaperCommonManager().release();
        CustomizeCenterApplication.getFontManager().release();
        CustomizeCenterApplication.getRingtoneHelper().release();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().stop();
        ImageLoader.getInstance().getMemoryCache().clear();
        System.runFinalization();
    }



    /**
     * Synchronize sensitive words to local.
     */
    private void syncSensitiveWords() {
        if(!AppConfig.getInstance().sensitiveWordEnabled){
            return;
        }
        // Syncs when due, or when the stored longest-word length reads 0, as it does before any
        // successful save.
        if (SystemUtils.isSensitiveWordSyncDue(this) || PrefUtil.getInt(this, "sensitive_word_max") == 0) {
            final BaseErrorListener errorListener = new BaseErrorListener();
            errorListener.setCustomizeErrorListener(new BaseErrorListener.CustomizeErrorListener() {
                @Override
                public void onCustomError(VolleyError error) {
                    // NOTE no action
                }
            });
            // This key may hold a redirect target written by retrySensitiveWordSync.
            String serverPath = PrefUtil.getString(this, "SYNC_SENSITIVE_WORD_URL_KEY");
            String supportPath = SystemUtils.getSupportPath(this);
            String url = UrlBuilder.buildUrl(true, serverPath, supportPath);

            final CustomizeRequest<Void> request =
                    new CustomizeRequest<Void>(url,
                            errorListener, new Response.Listener<Void>() {

                        @Override
                        public void onResponse(Void response) {
                            // Runs after parse has set the code and redirect for this answer.
                            // Errors go to the empty custom error listener and trigger no retry.
                            retrySensitiveWordSync();
                        }
                    }, new CustomizeRequest.OnParseListener<Void>() {

                        @Override
                        public Void parse(String response) {
                            // Code, redirect and payload all come from the same response string,
                            // and saving happens inside parse, before onResponse.
                            mSensitiveWordCode = JsonParser.getCode(response);
                            mSensitiveWordVersion = JsonParser.getRedirect(response);
                            saveSensitiveWords(JsonParser.getValue(response));
                            return null;
                        }
                    });
            CustomizeCenterApplication.getInstance().addRequest(request, true);
        }
    }

    /**
     * retry sync sensitive word with new url returned from server.
     */
    private void retrySensitiveWordSync() {
        // Only code 300 retries: the redirect replaces the stored URL, and the request is rebuilt
        // through the same gates in syncSensitiveWords. Each further 300 answer repeats this.
        if (mSensitiveWordCode == 300) {
            PrefUtil.putString(this, "SYNC_SENSITIVE_WORD_URL_KEY",
                    mSensitiveWordVersion);
            syncSensitiveWords();
        }
    }

    private void saveSensitiveWords(String value) {
        // Only code 200 stores anything; other codes leave the words, the timestamp and the max
        // length unchanged.
        if (mSensitiveWordCode == 200) {
            PrefUtil.putString(this, "sensitive_word", value);
            PrefUtil.putLong(this, "sensitive_word_last_time",
                    Calendar.getInstance().getTime().getTime());
            // Starts from the stored maximum, so it never shrinks. Example: stored 0 and value
            // "ab|cdef|g" store 4; a later answer whose longest word has 3 characters keeps 4.
            int maxLength = PrefUtil.getInt(this, "sensitive_word_max");
            // The bar is escaped because split takes a regular expression.
            for (String word : value.split("\\|")) {
                if (word.length() > maxLength) {
                    maxLength = word.length();
                }
            }
            PrefUtil.putInt(this, "sensitive_word_max", maxLength);
        }
    }

    /**
     * Sync theme check control from server.
     */
    private void syncThemeControl() {
        // Unlike the sensitive-word sync, no feature flag gates this request; only the due check
        // does.
        if (ThemeRequestBuilder.isControlCheckDue(this)) {
            final BaseErrorListener errorListener = new BaseErrorListener();
            errorListener.setCustomizeErrorListener(new BaseErrorListener.CustomizeErrorListener() {
                @Override
                public void onCustomError(VolleyError error) {
                    // NOTE nothing todo here.
                }
            });
            String serverPath = PrefUtil.getString(this, "THEME_CONTROL_URL_KEY");
            String supportPath = SystemUtils.getSupportPath(this);
            String url = UrlBuilder.buildUrl(true, serverPath, supportPath);

            final CustomizeRequest<Void> request =
                    new CustomizeRequest<Void>(url,
                            errorListener, new Response.Listener<Void>() {
                        @Override
                        public void onResponse(Void response) {
                            // Same order as for sensitive words: parse sets the code and redirect,
                            // then this decides whether to retry.
                            retryThemeControl();
                        }
                    }, new CustomizeRequest.OnParseListener<Void>() {
                        @Override
                        public Void parse(String response) {
                            mThemeControlCode = JsonParser.getCode(response);
                            mThemeControlVersion = JsonParser.getRedirect(response);
                            saveThemeControl(JsonParser.getValue(response));
                            return null;
                        }
                    });
            // Enqueued with the one-argument addRequest, unlike the sensitive-word request.
            CustomizeCenterApplication.getInstance().addRequest(request);
        }
    }

    /**
     * Retry to sync theme control with new url from server, if code is 300
     * which means redirect. At this moment, the server just answered a new url.
     */
    private void retryThemeControl() {
        // Each 300 answer stores the new URL and sends one more request through the due check.
        if (mThemeControlCode == 300) {
            PrefUtil.putString(this, "THEME_CONTROL_URL_KEY",
                    mThemeControlVersion);
            syncThemeControl();
        }
    }

    private void saveThemeControl(String value) {
        if (mThemeControlCode == 200) {
            // A null map skips the integration URLs, but the timestamp and config reload below
            // still happen.
            Map<String, String> map = JsonParser.parseTrialConfig(value);
            if (map != null) {
                saveIntegrationUrls(map);
            }
            PrefUtil.putLong(this, "theme_check_control_last_time_vc6003000",
                    Calendar.getInstance().getTime().getTime());
            // Reloaded after the preferences are written, so AppConfig sees the new values.
            AppConfig.getInstance().reload();
        }
    }

    /**
     * save integration remote web url to local preference
     *
     * @param map configuration for integration
     */
    private void saveIntegrationUrls(Map<String, String> map) {
        // Boolean.parseBoolean yields false when the key is missing or its value is not "true",
        // ignoring case.
        PrefUtil.putBoolean(this, "theme_control",
                Boolean.parseBoolean(map.get("control_trial")));
        PrefUtil.putString(this, "integration_web_url_key", map.get("my_point_h5_url"));
        PrefUtil.putString(this, "coupon_web_url_key", map.get("my_coupon_h5_url"));
        PrefUtil.putString(this, "integration_detail_web_url_key", map.get("point_intro_h5_url"));
    }

    private class UpdateCheckListener implements CheckListener {

        @Override
        public void onCheckResult(int code, UpdateInfo info) {
            switch (code) {
                case 0:
                    if (info.mExistsUpdate) {
                        final Message msg = mHandler.obtainMessage();
                        msg.obj = info;
                        // What value 1 matches the only handled case in
                        // ActivityHandler.handleMessage.
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Static, with a weak reference, so a queued message does not keep a destroyed activity in
     * memory.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<CustomizeCenterActivity> activityRef;

        public ActivityHandler(CustomizeCenterActivity activity) {
            activityRef = new WeakReference<CustomizeCenterActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final CustomizeCenterActivity activity = activityRef.get();
            // If the activity has already been collected, the message is dropped.
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        UpdateInfo updateInfo = (UpdateInfo) msg.obj;
                        com.meizu.update.component.UpdateApi.showUpdateDialog(activity, updateInfo);
                        break;
                    default:
                        break;
                }
            }
        }
    }


    @Override
    public void finish() {
        // In ringtone-picking mode the picked URI is returned to the caller; setResult must run
        // before super.finish for the result to be delivered.
        if(isOnlyGetRingtoneUri()) {
            Uri ringtoneUri = CustomizeCenterApplication.getRingtoneManager().getPickedUri();
            // Cleared so that a later pick starts without a stale URI.
            CustomizeCenterApplication.getRingtoneManager().setPickedUri((Uri)null);
            Intent pickedIntent = new Intent();
            pickedIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, ringtoneUri);
            // A null URI reports RESULT_CANCELED, still with an intent carrying the null extra.
            setResult(ringtoneUri == null ? RESULT_CANCELED : RESULT_OK, pickedIntent);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSignInEntry != null) {
            // Forwarded so the sign-in entry can react to activity results.
            mSignInEntry.onActivityResult(requestCode, resultCode, data);
        }
    }
}
