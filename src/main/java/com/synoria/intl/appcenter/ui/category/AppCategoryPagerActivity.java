package com.synoria.intl.appcenter.ui.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.data.bean.CategoryBean;
import com.synoria.intl.appcenter.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import flyme.support.v7.app.ActionBar;

/**
 * Sibling categories, one tab and page of apps each, opened on the category chosen.
 */
public class AppCategoryPagerActivity extends BaseActivity {

    public static void start(Context context, List<CategoryBean> categories, CategoryBean category) {
        Intent intent = new Intent(context, AppCategoryPagerActivity.class);
        intent.putParcelableArrayListExtra("categories", categories == null ? new ArrayList<CategoryBean>() : new ArrayList<>(categories));
        intent.putExtra("category", (android.os.Parcelable) category);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_pager);
        final List<CategoryBean> categories = getIntent().getParcelableArrayListExtra("categories");
        CategoryBean chosen = getIntent().getParcelableExtra("category");
        int selected = -1;
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).categoryCode.equals(chosen.categoryCode)) {
                selected = i;
            }
        }
        if (selected < 0) {
            categories.add(0, chosen);
            selected = 0;
        }
        final ViewPager pager = (ViewPager) findViewById(R.id.category_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return CategoryAppListFragment.newInstance(categories.get(position), true);
            }

            @Override
            public int getCount() {
                return categories.size();
            }
        });
        final ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        for (CategoryBean category : categories) {
            bar.addTab(bar.newTab().setText(category.categoryTitle).setTabListener(new ActionBar.TabListener() {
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
            }
        });
        pager.setCurrentItem(selected);
        bar.setSelectedNavigationItem(selected);
    }
}
