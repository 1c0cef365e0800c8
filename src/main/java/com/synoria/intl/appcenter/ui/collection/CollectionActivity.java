package com.synoria.intl.appcenter.ui.collection;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.ui.base.BaseActivity;

/**
 * What a hotapps://…/collection?id=…&collectionName=… link opens: the new apps, the popular apps or
 * the list of collections for the ids "new", "popular" and "collection", any other id the
 * collection itself. The name is the title; show_app_index numbers the apps.
 */
public class CollectionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        Uri link = getIntent().getData();
        String id = link == null ? null : link.getQueryParameter("id");
        String name = link == null ? null : link.getQueryParameter("collectionName");
        setTitle(name == null ? "" : name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null && id != null) {
            Fragment list = "new".equals(id) || "popular".equals(id) || "collection".equals(id)
                    ? CollectionFragment.newInstance(new Bundle(), id)
                    : CollectionAppsFragment.newInstance(id, getIntent().getBooleanExtra("show_app_index", false));
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, list).commit();
        }
    }
}
