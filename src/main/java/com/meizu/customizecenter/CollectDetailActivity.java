/*
 * Shows one kind of saved items, chosen by the "type" extra, in a fragment container under the
 * title taken from the intent: "fonts", "wallpapers" and "themes" each map to their own fragment.
 * Any other or missing type leaves the container empty.
 */
package com.meizu.customizecenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.meizu.customizecenter.fragment.CollectFontFragment;
import com.meizu.customizecenter.fragment.CollectWallpaperFragment;
import com.meizu.customizecenter.fragment.NativeThemeCollectionFragment;
import com.meizu.customizecenter.util.AppUtils;

public class CollectDetailActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawableResource(R.color.card_window_bg);
        setContentView(R.layout.collect_detail_layout);

        getActivity().setTitle(mTitle);

        init();
    }

    private void init() {
        setupActionBar();

        showFragment();
    }

    private void setupActionBar() {
        if (AppUtils.isSplitBarSupported()) {
            // On devices with a split action bar, the bar is made to fit the system windows.
            getSupportActionBar().setSplitBarFitSystemWindows(true);
        }
    }

    private void showFragment() {
        Intent intent = getIntent();
        String type = intent.getStringExtra("type");

        Fragment fragment;
        if ("fonts".equals(type)) {
            fragment = new CollectFontFragment();
        } else if ("wallpapers".equals(type)) {
            fragment = new CollectWallpaperFragment();
        } else if ("themes".equals(type)) {
            fragment = new NativeThemeCollectionFragment();
        } else {
            // Unknown or missing types return here, so no fragment is added.
            return;
        }

        getSupportFragmentManager().
                beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
        // commit() is asynchronous, so the hint is set before the fragment is attached; no pager
        // is involved that would set it otherwise.
        fragment.setUserVisibleHint(true);
    }
}
