/*
 * Builds the store's main screen: a four-page pager with one action-bar tab per page, and the
 * search bar placed in the action bar. At start it also calls ServerConfigUtil.fetchSystemApps and
 * loads the collections. Each page change posts a PositionEvent, which UpdatesPage and the updates
 * tab listen for. The search bar follows the activity's lifecycle: it is refreshed on resume, its
 * hint rotation pauses on pause, and it is released on destroy.
 */
package com.synoria.intl.appcenter.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.domain.base.ServerConfigUtil;
import com.synoria.intl.appcenter.domain.events.EventBusHolder;
import com.synoria.intl.appcenter.domain.events.PositionEvent;
import com.synoria.intl.appcenter.ui.base.BaseActivity;
import com.synoria.intl.appcenter.ui.updates.UpdatesPage;

import java.util.Arrays;
import java.util.List;

import flyme.support.v7.app.ActionBar;

/**
 * The store's launcher: its pages in a pager, one action-bar tab each: the home, the updates page
 * (its tab counts the updates), the categories and the top charts, under the search bar in the
 * action bar. Moving to a page is posted as a PositionEvent.
 */
public class MainActivity extends BaseActivity {
    /**
     * Pager index of the updates page; UpdatesPage compares a PositionEvent's column against it.
     */
    public static final int PAGE_UPDATES = 1;

    private MainSearchBar searchBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServerConfigUtil.fetchSystemApps(this, null);
        new CollectionPresenter(this).loadCollections();
        // The order of the titles must match getItem: 0 home, 1 updates, 2 categories, 3 top
        // charts.
        List<String> titles = Arrays.asList(getString(R.string.main_tab_featured), getString(R.string.main_tab_updates),
                getString(R.string.main_tab_categories), getString(R.string.main_tab_top_charts));
        ViewPager pager = showPagesWithTabs(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions 1, 2 and 3 are matched explicitly, so the default case serves position
                // 0.
                switch (position) {
                    case 2:
                        return CategoryListFragment.newInstance(new Bundle());
                    case 3:
                        return TopChartsFragment.newInstance(new Bundle());
                    case PAGE_UPDATES:
                        return new UpdatesPage();
                    default:
                        return new HomeFragment();
                }
            }

            @Override
            public int getCount() {
                // Must equal the number of titles above.
                return 4;
            }
        }, titles);
        ActionBar bar = getSupportActionBar();
        // The updates tab shows a MainPositionView, which displays the update count in place of a
        // plain title.
        bar.getTabAt(PAGE_UPDATES).setCustomView(new MainPositionView(bar.getThemedContext()));
        searchBar = new MainSearchBar(this);
        // The same page key that HomeFragment reports under.
        searchBar.setSourcePage("recommend");
        searchBar.attachToActionBar(bar);
        bar.setDisplayShowTitleEnabled(false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Carries the selected position; every UpdatesPositionView recounts on any
                // PositionEvent.
                EventBusHolder.getEventBus().post(new PositionEvent(0, position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the search bar each time the screen comes back.
        searchBar.refresh();
    }

    @Override
    protected void onPause() {
        // Paused before super, in step with the refresh in onResume.
        searchBar.pauseHintRotation();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Released before super so the search bar lets go of its resources with the activity.
        searchBar.release();
        super.onDestroy();
    }
}
