/*
 * A picker with two tabs, themes first and wallpapers second, each a fragment in a ViewPager. The
 * pager and the action bar tabs are kept in step both ways. Choosing a tab scrolls the pager to
 * it, and swiping the pager selects the matching tab. Only the wallpaper page receives the
 * "is_from_export_module" argument. getTabTitles must list its titles in the same order as the
 * fragments.
 */
package com.meizu.customizecenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.meizu.customizecenter.adapter.FragmentTabPagerAdapter;
import com.meizu.customizecenter.fragment.NativePapLocalFragment;
import com.meizu.customizecenter.fragment.NativeThemeLocalFragment;

import flyme.support.v7.app.ActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The export module's picker: the local themes and the local wallpapers (which start with a tile
 * that picks a photo instead), each in a tab. The pages tell their events apart by this host.
 */
public class ExportThemeActivity extends TabsActivity {
    private ViewPager viewPager;

    /**
     * Only selection needs handling: leaving or reselecting a tab changes nothing, because the
     * pager follows whichever tab is newly selected.
     */
    private final ActionBar.TabListener tabListener = new ActionBar.TabListener() {
        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            viewPager.setCurrentItem(tab.getPosition(), true);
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
        // Order matters: the fragment list is filled before the adapter is built on it, and
        // addTabs runs last, once the pager exists, because the tab listener moves the pager.
        fragments = new ArrayList<Fragment>();
        fragments.add(new NativeThemeLocalFragment());
        NativePapLocalFragment wallpapers = new NativePapLocalFragment();
        Bundle args = new Bundle();
        // The theme page is created without arguments; only the wallpaper page gets this flag.
        args.putBoolean("is_from_export_module", true);
        wallpapers.setArguments(args);
        fragments.add(wallpapers);
        viewPager = (ViewPager) findViewById(AppResources.id.viewpager);
        viewPager.setAdapter(new FragmentTabPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tabs in step when the user swipes; the selection then reaches
                // onTabSelected, which sets the pager to the page it already shows.
                getSupportActionBar().selectTab(getSupportActionBar().getTabAt(position));
            }
        });
        addTabs(tabListener);
    }

    @Override
    public List<String> getTabTitles() {
        // Titles follow the order of the fragments list: index 0 is the theme page, index 1 the
        // wallpaper page.
        List<String> titles = new ArrayList<String>();
        titles.add(getString(AppResources.StringIds.theme));
        titles.add(getString(AppResources.StringIds.wallpaper));
        return titles;
    }
}
