/*
 * Shows three rows, for saved themes, fonts and wallpapers; clicking one opens
 * CollectDetailActivity with a "type" extra and a localized "title". The type strings "themes",
 * "fonts" and "wallpapers" must match the ones CollectDetailActivity checks, or it shows no
 * fragment.
 */
package com.meizu.customizecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.meizu.customizecenter.util.AppUtils;

public class CollectionActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_collection);

        initViews();
        setupActionBar();
    }

    private void initViews() {
        RelativeLayout themeLayout = (RelativeLayout) findViewById(R.id.collect_theme_layout);
        RelativeLayout fontLayout = (RelativeLayout) findViewById(R.id.collect_font_layout);
        RelativeLayout papLayout = (RelativeLayout) findViewById(R.id.collect_wallpaper_layout);
        themeLayout.setOnClickListener(this);
        fontLayout.setOnClickListener(this);
        // The activity itself handles all three rows and tells them apart by view id in onClick.
        papLayout.setOnClickListener(this);
    }

    private void setupActionBar() {
        if (AppUtils.isSplitBarSupported()) {
            getSupportActionBar().setSplitBarFitSystemWindows(true);
        }
    }

    @Override
    public void onClick(View v) {
        // The intent is built before the id check, so a click from another view would start the
        // detail screen without type or title.
        Intent intent = new Intent(CollectionActivity.this, CollectDetailActivity.class);
        int id = v.getId();
        if (id == R.id.collect_theme_layout) {
            intent.putExtra("type", "themes");
            intent.putExtra("title", getResources().getString(R.string.collect_theme));
        } else if (id == R.id.collect_font_layout) {
            intent.putExtra("type", "fonts");
            intent.putExtra("title", getResources().getString(R.string.collect_font));
        } else if (id == R.id.collect_wallpaper_layout) {
            intent.putExtra("type", "wallpapers");
            intent.putExtra("title", getResources().getString(R.string.collect_pap));
        }
        startActivity(intent);
    }
}
