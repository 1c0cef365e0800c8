package com.synoria.intl.appcenter.ui.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.synoria.intl.appcenter.R;

import java.util.List;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.app.AppCompatActivity;

/**
 * Base of the store's screens, with the maker's action bar. A screen that names its layout
 * (getLayoutId) gets it set on create, then initView, initData and initListeners run in that order.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            initView();
            initData();
            initListeners();
        }
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initListeners() {
    }

    /**
     * Shows the pages in a pager under the action bar's tabs, one tab a title: a tab shows its page
     * and moving to a page selects its tab. Returns the pager.
     */
    protected ViewPager showPagesWithTabs(PagerAdapter pages, List<String> titles) {
        setContentView(R.layout.activity_pager);
        final ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pages);
        final ActionBar bar = getSupportActionBar();
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        ActionBar.TabListener tabs = new ActionBar.TabListener() {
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
        };
        for (String title : titles) {
            bar.addTab(bar.newTab().setText(title).setTabListener(tabs));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                bar.setSelectedNavigationItem(position);
            }
        });
        return pager;
    }

    /** The page name the screen's statistics carry. */
    protected String getPageName() {
        return getClass().getSimpleName();
    }

    /**
     * Called as a screen finishes: one that was opened on its own (the root of its task, from a
     * link) and not from inside the store (perform_internal false) opens the store's main screen,
     * so back leads into the store.
     */
    public void onBeforeFinish(Activity activity) {
        if (activity.isTaskRoot() && !activity.getIntent().getBooleanExtra("perform_internal", true)) {
            Intent main = new Intent(Intent.ACTION_MAIN);
            main.putExtra("source", "no_source");
            main.setComponent(new ComponentName(activity.getPackageName(), "com.synoria.intl.appcenter.ui.main.MainActivity"));
            activity.startActivity(main);
        }
    }
}
