/*
 * Shows sibling categories as action-bar tabs over a pager. start packs the list and the chosen
 * category into the intent. onCreate finds the chosen category's index by category code, putting
 * it in front when the list lacks it, then builds one title and one CategoryAppListFragment per
 * category and opens the pager there.
 */
package com.synoria.intl.appcenter.ui.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.synoria.intl.appcenter.data.bean.CategoryBean;
import com.synoria.intl.appcenter.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Sibling categories, one tab and page of apps each, opened on the category chosen.
 */
public class AppCategoryPagerActivity extends BaseActivity {

    public static void start(Context context, List<CategoryBean> categories, CategoryBean category) {
        Intent intent = new Intent(context, AppCategoryPagerActivity.class);
        // A null list is sent as an empty one, so onCreate can still loop over it.
        intent.putParcelableArrayListExtra("categories", categories == null ? new ArrayList<CategoryBean>() : new ArrayList<>(categories));
        intent.putExtra("category", (android.os.Parcelable) category);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<CategoryBean> categories = getIntent().getParcelableArrayListExtra("categories");
        CategoryBean chosen = getIntent().getParcelableExtra("category");
        int selected = -1;
        // The loop does not stop at a match, so the last equal code wins: with codes A, B, A and A
        // chosen, the index is 2.
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).categoryCode.equals(chosen.categoryCode)) {
                selected = i;
            }
        }
        // For an empty list, or one without the chosen code, the chosen category becomes page 0:
        // an empty list turns into just the chosen one.
        if (selected < 0) {
            categories.add(0, chosen);
            selected = 0;
        }
        List<String> titles = new ArrayList<>();
        for (CategoryBean category : categories) {
            titles.add(category.categoryTitle);
        }
        ViewPager pager = showPagesWithTabs(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Every page gets withBar true because it sits under the tabs.
                return CategoryAppListFragment.newInstance(categories.get(position), true);
            }

            @Override
            public int getCount() {
                return categories.size();
            }
        }, titles);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Setting the page also selects its tab, through the listener that showPagesWithTabs
        // added.
        pager.setCurrentItem(selected);
    }
}
