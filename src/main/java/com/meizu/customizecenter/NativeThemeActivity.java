/*
 * Shows a tabbed screen of local native themes and, when history is enabled in the app config, a
 * download-history tab, each backed by a fragment in a ViewPager. onCreate calls init, which
 * gathers the fragments, builds the pager over them, adds tabs wired to tabListener, then sets tab
 * counts from intent extras. Choosing a tab moves the pager and logs an event, while swiping the
 * pager moves and selects the action bar tabs. The current page index is saved under the
 * "CurrentItem" key and read back into currentItem.
 */
package com.meizu.customizecenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.meizu.customizecenter.adapter.FragmentTabPagerAdapter;
import com.meizu.customizecenter.common.AppConfig;
import com.meizu.customizecenter.common.helper.image.ImageLoader;
import com.meizu.customizecenter.fragment.NativeThemeHistoryFragment;
import com.meizu.customizecenter.fragment.NativeThemeLocalFragment;
import com.meizu.customizecenter.util.SystemUtils;

import flyme.support.v7.app.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeThemeActivity extends TabsActivity {
    
    /**
     * Page index handed to the pager in setupViewPager; 0 is the first page, which holds the local
     * fragment unless restored fragments come first.
     */
    private int currentItem = 0;
    
    private ViewPager viewPager;
    
    private ActionBar.TabListener tabListener = new ActionBar.TabListener() {

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
          // The tab position is used directly as the page index, with a smooth scroll.
          viewPager.setCurrentItem(tab.getPosition(), true);
          Map<String, String> paramsMap = new HashMap<String, String>();
          // Params are strings, so the position is concatenated with "" (the second tab gives
          // "1").
          paramsMap.put("rank_position", tab.getPosition() + "");
          trackEvent("click_theme_nav_rank", paramsMap);
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }
    };
    


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_common_viewpager);
        useDefaultSetup = false;
        init();
    }

    private void init() {
        // The fragment list must be built first, because setupViewPager hands it to the adapter.
        initFragments();
        setupViewPager();
        addTabs(tabListener);
        setTabCounts();
    }

    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared image memory cache and stops the image loads still running when
        // this screen is destroyed.
        ImageLoader.getInstance().getMemoryCache().clear();
        ImageLoader.getInstance().stop();
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
      if (savedInstanceState != null) {
          // If the key is absent, getInt falls back to 0, the first page.
          currentItem = savedInstanceState.getInt("CurrentItem", 0);
      }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // viewPager stays null until setupViewPager runs, so nothing is saved before then.
      if (viewPager != null) {
          outState.putInt("CurrentItem", viewPager.getCurrentItem());
      }
    }
    
    // Reuses fragments restored by the fragment manager and adds only the missing ones
    private void initFragments() {
        fragments = new ArrayList<Fragment>();
        // The manager may hold fragments restored after recreation, or it may return null when it
        // has none.
        if (getSupportFragmentManager().getFragments() != null) {
            fragments.addAll(getSupportFragmentManager().getFragments());
        }
        // Checking by class keeps a restored local fragment from being duplicated by a fresh one.
        if (!hasLocalFragment(fragments)) {
            fragments.add(new NativeThemeLocalFragment());
        }
        if (AppConfig.getInstance().historyEnabled) {
            // The history fragment is added only when the config flag is on, matching the titles
            // from getTabTitles.
            if (!hasHistoryFragment(fragments)) {
                fragments.add(new NativeThemeHistoryFragment());
            }
        }
    }
    
    private boolean hasLocalFragment(ArrayList<Fragment> fragments) {
        return SystemUtils.containsFragment(fragments,NativeThemeLocalFragment.class);
    }
    
    private boolean hasHistoryFragment(ArrayList<Fragment> fragments) {
        return SystemUtils.containsFragment(fragments,NativeThemeHistoryFragment.class);
    }

    public void setupViewPager() {
        viewPager = (ViewPager) findViewById(AppResources.id.viewpager);
        viewPager.setAdapter(new FragmentTabPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(currentItem);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }
    
    private void setTabCounts() {
        // Missing extras default to 0.
        int localNativeThemeNum = getIntent().getIntExtra("local_count", 0);
        int cloudNativeThemeNum = getIntent().getIntExtra("cloud_count", 0);
        // Tab 0 gets the local count and tab 1 gets the cloud count.
        setTabCount(0, localNativeThemeNum);
        setTabCount(1, cloudNativeThemeNum);
    }

    @Override
    public List<String> getTabTitles() {
        // The title order matches the order of the pages: local first, then history only when it
        // is enabled.
        List<String> topTabTitles = new ArrayList<String>();
        topTabTitles.add(getString(AppResources.StringIds.local));
        if (AppConfig.getInstance().historyEnabled) {
            topTabTitles.add(getString(AppResources.StringIds.downloaded_history));
        }
        return topTabTitles;
    }
    
    private void trackEvent(final String eventId, final Map<String, String> paramsMap) {
      // Each event is tagged with this activity's simple class name, "NativeThemeActivity".
      CustomizeCenterApplication.getCacheHelper().onEvent(eventId, this.getClass().getSimpleName(),
              paramsMap);
  }
    
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        
        /**
         * Latest scroll state from onPageScrollStateChanged, passed along with each onPageScrolled
         * call.
         */
        private int pageScrollState;

        @Override
        public void onPageScrollStateChanged(int state) {
            this.pageScrollState = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Gives the action bar the page position and offset during a swipe, so the tab display
            // follows the finger.
            getSupportActionBar().setTabScrolled(position, positionOffset, pageScrollState);
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the action bar's selected tab in step with the page reached by swiping.
            getSupportActionBar().selectTab(getSupportActionBar().getTabAt(position));
        }
    }
    
}
