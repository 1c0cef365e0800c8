/*
 * Hosts a local fonts tab and, when AppConfig enables download history, a downloaded-history tab,
 * in a ViewPager tied to action bar tabs. onCreate builds the fragment list first, then the pager,
 * then the tabs through the inherited addTabs, then the tab counts from intent extras. Selecting a
 * tab moves the pager and logs an event with the tab's position. Page swipes move the tab
 * indicator and the tab selection to match. Fragments the fragment manager already holds are
 * reused, so recreating the activity does not add second copies of the local or history fragments.
 */
package com.meizu.customizecenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.meizu.customizecenter.adapter.FragmentTabPagerAdapter;
import com.meizu.customizecenter.common.AppConfig;
import com.meizu.customizecenter.common.helper.image.ImageLoader;
import com.meizu.customizecenter.fragment.NativeFontHistoryFragment;
import com.meizu.customizecenter.fragment.NativeFontLocalFragment;
import com.meizu.customizecenter.util.SystemUtils;

import flyme.support.v7.app.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeFontActivity extends TabsActivity {

    private ViewPager viewPager;

    /**
     * Selecting a tab moves the pager with animation and logs its position; for example, the
     * second tab sends rank_position "1".
     */
    private ActionBar.TabListener tabListener = new ActionBar.TabListener() {
        @Override
        public void onTabSelected(ActionBar.Tab tab,
                FragmentTransaction fragmentTransaction) {
            viewPager.setCurrentItem(tab.getPosition(), true);

            Map<String, String> params = new HashMap<String, String>();
            params.put("rank_position", "" + tab.getPosition());
            trackEvent("click_font_nav_rank", params);
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab,
                FragmentTransaction fragmentTransaction) {
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab,
                FragmentTransaction fragmentTransaction) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_common_viewpager);
        useDefaultSetup = false;
        setupTabs();
    }

    private void setupTabs() {
        loadFragments();
        setupViewPager();
        addTabs(tabListener);
        applyTabCounts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared image cache and stops the image loads still running when this screen is
        // destroyed.
        ImageLoader.getInstance().getMemoryCache().clear();
        ImageLoader.getInstance().stop();
    }

    private void loadFragments() {
        // Rebuilt on each call and shared with the pager adapter and the inherited tab setup.
        fragments = new ArrayList<Fragment>();

        // After recreation the manager already holds the restored fragments; they go in first so
        // the class checks below skip creating duplicates.
        if (getSupportFragmentManager().getFragments() != null) {
            fragments.addAll(getSupportFragmentManager().getFragments());
        }

        if (!hasLocalFragment(fragments)) {
            fragments.add(new NativeFontLocalFragment());
        }
        // The history fragment is added under the same AppConfig flag that adds its title in
        // getTabTitles, so the pages and titles line up.
        if (AppConfig.getInstance().downloadHistoryEnabled) {
            if (!hasDownloadedFragment(fragments)) {
                fragments.add(new NativeFontHistoryFragment());
            }
        }
    }

    private boolean hasLocalFragment(ArrayList<Fragment> mFragments) {
        return SystemUtils.containsFragment(mFragments, NativeFontLocalFragment.class);
    }

    private boolean hasDownloadedFragment(ArrayList<Fragment> mFragments) {
        return SystemUtils.containsFragment(mFragments, NativeFontHistoryFragment.class);
    }

    public void setupViewPager() {
        viewPager = (ViewPager) findViewById(AppResources.id.viewpager);
        // The adapter pages through fragments in list order, so page 0 is the local tab.
        viewPager.setAdapter(new FragmentTabPagerAdapter(
                getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        getWindow().setBackgroundDrawableResource(AppResources.color.card_window_bg);
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Last reported scroll state, passed to setTabScrolled so the tab indicator follows a
         * drag.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
            getSupportActionBar().setTabScrolled(position, positionOffset,
                    scrollState);
        }

        @Override
        public void onPageSelected(int position) {
            // Swiping to a page selects the matching action bar tab.
            getSupportActionBar().selectTab(
                    getSupportActionBar().getTabAt(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Stored here because onPageScrolled does not receive the state.
            scrollState = state;
        }
    }

    private void applyTabCounts() {
        // Missing extras count as 0; the local count goes to tab 0 and the cloud count to tab 1.
        int localCount = getIntent().getIntExtra("local_count", 0);
        int cloudCount = getIntent().getIntExtra("cloud_count", 0);
        setTabCount(0, localCount);
        setTabCount(1, cloudCount);
    }

    @Override
    public List<String> getTabTitles() {
        // The title order matches the fragment order from loadFragments: local first, then history
        // when enabled.
        List<String> tabs = new ArrayList<String>();
        tabs.add(getString(AppResources.StringIds.local));
        if (AppConfig.getInstance().downloadHistoryEnabled) {
            tabs.add(getString(AppResources.StringIds.downloaded_history));
        }
        return tabs;
    }

    private void trackEvent(String eventName, Map<String, String> params) {
        // Events are attributed to the runtime class's simple name.
        CustomizeCenterApplication.getCacheHelper().trackEvent(eventName,
                getClass().getSimpleName(), params);
    }
}
