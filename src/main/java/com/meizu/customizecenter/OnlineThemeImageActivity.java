/*
 * Full-screen image viewer started by the theme detail screen with an image list and a start
 * index. Tapping an image returns its position as extra_preview_position with RESULT_OK and closes
 * the screen. Every finish plays a shrink-fade exit animation.
 */
package com.meizu.customizecenter;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.meizu.customizecenter.adapter.ScrollToZoomGalleryAdapter;
import com.meizu.customizecenter.widget.MyGallery;

import java.util.ArrayList;

public class OnlineThemeImageActivity extends FragmentActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener {

    private MyGallery gallery;
    private ScrollToZoomGalleryAdapter imageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is configured before setContentView, which requestWindowFeature requires.
        configureWindow();
        setupGallery();
        setContentView(gallery);
    }

    private void configureWindow() {
        final Window window = getWindow();
        window.setFormat(PixelFormat.RGBX_8888);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    private void setupGallery() {
        gallery = new MyGallery(this);
        // getExtras must not be null here. The list comes from EXTRA_IMAGE_ARRAY and the start
        // index from EXTRA_IMAGE_INDEX, which defaults to -1 when absent.
        Bundle extras = getIntent().getExtras();
        ArrayList images = extras.getParcelableArrayList("EXTRA_IMAGE_ARRAY");
        int position = extras.getInt("EXTRA_IMAGE_INDEX", -1);
        // Unlike the detail screen, no group view is passed to the adapter.
        imageAdapter = new ScrollToZoomGalleryAdapter(this, images, null);
        gallery.setAdapter(imageAdapter);
        gallery.setSpacing(0);
        gallery.setSelection(position);
        gallery.setOnItemSelectedListener(this);
        gallery.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("extra_preview_position", position);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Tells the adapter which position is now centered, together with the gallery height.
        imageAdapter.setCenter(position, gallery.getHeight());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    @Override
    public void finish() {
        // The exit animation is set after super.finish so that it applies to this close, including
        // the one triggered from onItemClick.
        super.finish();
        overridePendingTransition(-1, R.anim.shrink_fade_out_center);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
