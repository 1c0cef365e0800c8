/*
 * Hosts a local ringtones tab and, when AppConfig enables download history, a downloaded-history
 * tab, in a ViewPager tied to action bar tabs. onCreate builds the fragment list, the pager, the
 * tabs through the inherited addTabs, and the tab counts from intent extras, in that order.
 * Selecting a tab moves the pager and logs its position, and swiping updates the tab indicator
 * through the inherited actionBar field when it is not null. The visible page is written to the
 * saved state under "CurrentItem", and currentItem, which setupViewPager opens at, is read back
 * from it in onRestoreInstanceState.
 */
package com.meizu.customizecenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.meizu.customizecenter.adapter.FragmentTabPagerAdapter;
import com.meizu.customizecenter.common.AppConfig;
import com.meizu.customizecenter.fragment.NativeRingtoneHistoryFragment;
import com.meizu.customizecenter.fragment.NativeRingtoneLocalFragment;
import com.meizu.customizecenter.util.SystemUtils;

import flyme.support.v7.app.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeRingtoneActivity extends TabsActivity {

    private ViewPager viewPager;
    /**
     * Page the pager opens at in setupViewPager; 0 unless read back from the saved "CurrentItem"
     * value.
     */
    private int currentItem = 0;

    private ActionBar.TabListener tabListener = new ActionBar.TabListener() {
        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
            // Moves the pager with animation and logs the tab index; for example, the history tab
            // sends rank_position "1".
            viewPager.setCurrentItem(tab.getPosition(), true);

            Map<String, String> params = new HashMap<String, String>();
            params.put("rank_position", "" + tab.getPosition());
            trackEvent("click_ringtone_nav_rank", params);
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

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Reads the page index written by onSaveInstanceState, with 0 when the key is absent.
            currentItem = savedInstanceState.getInt("CurrentItem", 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes nothing when the pager was never set up.
        if (viewPager != null) {
            outState.putInt("CurrentItem", viewPager.getCurrentItem());
        }
    }

    private void setupTabs() {
        loadFragments();
        setupViewPager();
        addTabs(tabListener);
        applyTabCounts();
    }

    private void loadFragments() {
        fragments = new ArrayList<Fragment>();

        if (getSupportFragmentManager().getFragments() != null) {
            // Restored fragments are added first, so the class checks below skip creating a second
            // local or history fragment.
            fragments.addAll(getSupportFragmentManager().getFragments());
        }

        if (!hasLocalFragment(fragments)) {
            fragments.add(new NativeRingtoneLocalFragment());
        }
        // Uses the same flag as getTabTitles, so pages and titles stay in step.
        if (AppConfig.getInstance().downloadHistoryEnabled) {
            if (!hasDownloadedFragment(fragments)) {
                fragments.add(new NativeRingtoneHistoryFragment());
            }
        }
    }

    private boolean hasLocalFragment(ArrayList<Fragment> mFragments) {
        return SystemUtils.containsFragment(mFragments, NativeRingtoneLocalFragment.class);
    }

    private boolean hasDownloadedFragment(ArrayList<Fragment> mFragments) {
        return SystemUtils.containsFragment(mFragments,
                NativeRingtoneHistoryFragment.class);
    }

    public void setupViewPager() {
        viewPager = (ViewPager) findViewById(AppResources.id.viewpager);
        viewPager.setAdapter(new FragmentTabPagerAdapter(
                getSupportFragmentManager(), fragments));
        // Uses currentItem rather than a fixed 0, unlike the sibling tab screens.
        viewPager.setCurrentItem(currentItem);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Last state from onPageScrollStateChanged, passed to setTabScrolled so the indicator
         * follows a drag.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
            // Uses the inherited actionBar field, skipping the indicator update whenever that
            // field is null.
            if (actionBar != null) {
                actionBar.setTabScrolled(position, positionOffset,
                        scrollState);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // A swipe selects the matching tab only when actionBar is set.
            if (actionBar != null) {
                actionBar.selectTab(actionBar
                        .getTabAt(position));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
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
        List<String> tabs = new ArrayList<String>();
        // The title order matches the fragment order: local first, then history when enabled.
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
