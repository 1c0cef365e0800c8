/*
 * Hosts local and, when AppConfig enables download history, downloaded-history tabs for this
 * content type, in a ViewPager tied to action bar tabs. The window asks to dismiss the keyguard
 * from before super.onCreate until onStop. setupViewPager builds the fragment list itself, reusing
 * fragments the fragment manager already holds, before addTabs and the tab counts from intent
 * extras run. Selecting a tab moves the pager and logs its position, and swiping moves the tab
 * indicator and selection. When opened with "from_lockscreen", back opens the main
 * CustomizeCenterActivity instead of only closing this screen.
 */
package com.meizu.customizecenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.meizu.customizecenter.adapter.FragmentTabPagerAdapter;
import com.meizu.customizecenter.common.AppConfig;
import com.meizu.customizecenter.fragment.NativePapHistoryFragment;
import com.meizu.customizecenter.fragment.NativePapLocalFragment;
import com.meizu.customizecenter.util.SystemUtils;

import flyme.support.v7.app.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativePapActivity extends TabsActivity {
    private ViewPager viewPager;

    /**
     * Selecting a tab moves the pager with animation and logs "click_pap_nav_rank" with the tab
     * index, for example "0" for the local tab.
     */
    private ActionBar.TabListener tabListener = new ActionBar.TabListener() {
        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
            viewPager.setCurrentItem(tab.getPosition(), true);

            Map<String, String> params = new HashMap<String, String>();
            params.put("rank_position", "" + tab.getPosition());
            trackEvent("click_pap_nav_rank", params);
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Added before super.onCreate and the content setup, and cleared in onStop, so the request
        // lasts only while the screen is started.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_common_viewpager);
        setupTabs();
    }

    private void setupTabs() {
        setupViewPager();
        addTabs(tabListener);
        applyTabCounts();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Once the screen is stopped, later windows no longer carry the keyguard dismissal
        // request.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setupViewPager() {
        viewPager = (ViewPager) findViewById(AppResources.id.viewpager);
        // Runs after the pager lookup but before the adapter is built, because the adapter takes
        // the fragments list.
        loadFragments();
        viewPager.setAdapter(new FragmentTabPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Last scroll state from onPageScrollStateChanged, passed to setTabScrolled during a drag.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            getSupportActionBar().setTabScrolled(position, positionOffset, scrollState);
        }

        @Override
        public void onPageSelected(int position) {
            // A swipe selects the action bar tab at the new page index.
            getSupportActionBar().selectTab(getSupportActionBar().getTabAt(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }
    }

    private void loadFragments() {
        fragments = new ArrayList<Fragment>();

        if (getSupportFragmentManager().getFragments() != null) {
            // Restored fragments are kept first, so the class checks below do not add a second
            // local or history fragment.
            fragments.addAll(getSupportFragmentManager().getFragments());
        }

        if (!hasLocalFragment(fragments)) {
            fragments.add(new NativePapLocalFragment());
        }

        // Uses the same flag as getTabTitles, so a history page exists only when its title does.
        if (AppConfig.getInstance().downloadHistoryEnabled) {
            if (!hasCloudFragment(fragments)) {
                fragments.add(new NativePapHistoryFragment());
            }
        }
    }

    private boolean hasLocalFragment(ArrayList<Fragment> mFragments) {
        return SystemUtils.containsFragment(mFragments, NativePapLocalFragment.class);
    }

    private boolean hasCloudFragment(ArrayList<Fragment> mFragments) {
        return SystemUtils.containsFragment(mFragments, NativePapHistoryFragment.class);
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

    @Override
    public void onBackPressed() {
        // A null intent or a missing extra falls through to the normal back behaviour.
        if (getIntent() != null && getIntent().getBooleanExtra("from_lockscreen", false)) {
            // Starts the main activity and finishes this one, so back from a lock screen launch
            // lands in the app rather than on the lock screen.
            Intent intent = new Intent(this, CustomizeCenterActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        super.onBackPressed();
    }
}
