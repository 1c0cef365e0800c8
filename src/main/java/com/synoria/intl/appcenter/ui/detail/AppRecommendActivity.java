/*
 * Hosts an AppDetailFragment that lists the apps like a given app. start packs the app's id, name,
 * package name and sc_pos_1 into the intent. onCreate copies all extras into the fragment's
 * arguments and sets category_with_bar to false.
 */
package com.synoria.intl.appcenter.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.data.bean.AppDetailBean;
import com.synoria.intl.appcenter.ui.base.BaseActivity;

/**
 * The apps like an app, page by page (AppDetailFragment).
 */
public class AppRecommendActivity extends BaseActivity {

    public static void start(Context context, AppDetailBean app) {
        context.startActivity(new Intent(context, AppRecommendActivity.class)
                .putExtra("appId", app.id)
                .putExtra("appName", app.appName)
                .putExtra("packageName", app.packageName)
                .putExtra("sc_pos_1", app.sc_pos_1));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setTitle(getString(R.string.appdetail_similar_app));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // On recreation the fragment manager restores the existing fragment, so one is added only
        // on first creation to avoid a duplicate.
        if (savedInstanceState == null) {
            AppDetailFragment fragment = new AppDetailFragment();
            // The extras are copied into a new Bundle, so adding category_with_bar does not change
            // the intent's extras.
            Bundle args = new Bundle(getIntent().getExtras());
            args.putBoolean("category_with_bar", false);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }
}
