package com.meizu.customizecenter.modules.wallpaperPreview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.facebook.soloader.SoLoader;
import com.meizu.customizecenter.R;
import com.meizu.customizecenter.TestSingletons;
import com.meizu.customizecenter.common.wallpaper.common.BitmapBlurUtil;
import com.meizu.customizecenter.common.wallpaper.download.WallpaperDownloadManager;
import com.meizu.customizecenter.model.wallpaper.WallpaperInfo;
import com.meizu.customizecenter.widget.WallpaperPreviewLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * The wallpaper screen opened on one catalogue wallpaper by its id, as the home blocks open it:
 * the wallpaper is fetched and previewed, and "set as home screen" sets it through the wallpaper
 * manager.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h800dp")
public class ApplyWallpaperActivityTest {
    private static final Duration TIMEOUT = Duration.ofSeconds(20);
    /** Catalogue wallpaper 201 and its colour. */
    private static final long WALLPAPER_ID = 201;
    private static final int WALLPAPER_RGB = 0x5C8DB8;

    private StandInServer server;
    private ActivityController<ApplyWallpaperActivity> controller;
    private Bitmap frame;

    @Before
    public void setUp() throws IOException {
        // Robolectric has no native libraries for the image pipeline to load.
        SoLoader.setInTestMode();
        TestSingletons.forget(WallpaperDownloadManager.class);
        server = new StandInServer();
        server.start();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void catalogueWallpaperIsPreviewedAndSetOnHomeScreen() {
        BitmapBlurUtil.setWallpaperList(new ArrayList<WallpaperInfo>());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyWallpaperActivity.class);
        intent.putExtra("id", String.valueOf(WALLPAPER_ID));
        controller = Robolectric.buildActivity(ApplyWallpaperActivity.class, intent).setup();
        ApplyWallpaperActivity activity = controller.get();
        WallpaperPreviewLayout preview = (WallpaperPreviewLayout) activity.findViewById(R.id.wallpaper_preview_layout);

        assertTrue("the wallpaper's detail is asked for: " + server.requests(),
                waitFor(() -> requested("/wallpapers/public/wallPaper/detail", "id=" + WALLPAPER_ID)));
        assertTrue("the wallpaper itself is shown: " + server.requests(),
                waitFor(() -> requested("/img/wallpapers/" + WALLPAPER_ID + "/1080x1920.png", "")));

        // Apply first opens the setting choices over the wallpaper; the buttons answer once its
        // page has loaded.
        View apply = activity.findViewById(R.id.btn_apply_wallpaper);
        boolean settingMode = false;
        for (int i = 0; i < 10 && !settingMode; i++) {
            apply.performClick();
            settingMode = waitFor(preview::isSettingMode, Duration.ofSeconds(2));
        }
        assertTrue("apply opens the setting choices", settingMode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setting_type_radio_group).getVisibility());

        activity.findViewById(R.id.setting_launcher).performClick();
        apply.performClick();

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
        assertTrue("the home screen wallpaper is set",
                waitFor(() -> shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM) != null));
        Bitmap home = shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(home);
        assertEquals(WALLPAPER_RGB, home.getPixel(home.getWidth() / 2, home.getHeight() / 2) & 0xFFFFFF);
    }

    private boolean requested(String path, String query) {
        for (String request : server.requests()) {
            if (request.contains(" " + path) && request.contains(query)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lets the main looper run and the screen draw (the pager's images load once drawn), while the
     * requests run on their own threads, until the condition holds or the time is up.
     */
    private boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, TIMEOUT);
    }

    private boolean waitFor(BooleanSupplier condition, Duration timeout) {
        long end = System.nanoTime() + timeout.toNanos();
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            drawFrame();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    private void drawFrame() {
        View root = controller.get().getWindow().getDecorView();
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return;
        }
        if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
            frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        }
        root.draw(new Canvas(frame));
    }
}
