/*
 * Opens a single category's app list. start packs the category into the intent, and onCreate reads
 * it back, puts its title in the action bar and adds a CategoryAppListFragment without the
 * sibling-category bar.
 */
package com.synoria.intl.appcenter.ui.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.data.bean.CategoryBean;
import com.synoria.intl.appcenter.ui.base.BaseActivity;

/**
 * One category's apps, under its title.
 */
public class AppCategoryListActivity extends BaseActivity {

    public static void start(Context context, CategoryBean category) {
        // The cast selects putExtra's Parcelable overload, which matches the getParcelableExtra
        // read in onCreate.
        context.startActivity(new Intent(context, AppCategoryListActivity.class).putExtra("category", (android.os.Parcelable) category));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // The category extra is required here, as start supplies it.
        CategoryBean category = getIntent().getParcelableExtra("category");
        getSupportActionBar().setTitle(category.categoryTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // On recreation the fragment manager restores the fragment it held, so adding one only on
        // a fresh start keeps a single copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, CategoryAppListFragment.newInstance(category, false))
                    .commit();
        }
    }
}
