package com.synoria.intl.appcenter.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.domain.base.ServerConfigUtil;
import com.synoria.intl.appcenter.domain.events.PositionEvent;
import com.synoria.intl.appcenter.ui.base.BaseActivity;
import com.synoria.intl.appcenter.ui.updates.UpdatesPage;

import org.greenrobot.eventbus.EventBus;

import flyme.support.v7.app.ActionBar;

/**
 * The store's launcher: its pages in a pager, one action-bar tab each: the home, the updates page
 * (its tab counts the updates), the categories and the top charts. Moving to a page is posted as a
 * PositionEvent.
 */
public class MainActivity extends BaseActivity {
    public static final int PAGE_UPDATES = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        ServerConfigUtil.fetchSystemApps(this, null);
        new CollectionPresenter(this).loadCollections();
        final String[] titles = {getString(R.string.main_tab_featured), getString(R.string.main_tab_updates),
                getString(R.string.main_tab_categories), getString(R.string.main_tab_top_charts)};
        final ViewPager pager = (ViewPager) findViewById(R.id.main_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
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
                return titles.length;
            }
        });
        final ActionBar bar = getSupportActionBar();
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        for (String title : titles) {
            ActionBar.Tab tab = bar.newTab().setText(title);
            if (bar.getTabCount() == PAGE_UPDATES) {
                tab.setCustomView(new MainPositionView(this));
            }
            bar.addTab(tab.setTabListener(new ActionBar.TabListener() {
                @Override
                public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
                    pager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {
                }

                @Override
                public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {
                }
            }));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                bar.setSelectedNavigationItem(position);
                EventBus.getDefault().post(new PositionEvent(0, position));
            }
        });
    }
}
