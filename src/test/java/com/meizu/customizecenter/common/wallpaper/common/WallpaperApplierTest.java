/*
 * Runs WallpaperApplier on a local wallpaper file and checks what reaches Robolectric's wallpaper
 * manager shadow and the shared preference that records the applied path. The applier reports
 * through a main-looper Handler, which copies each message with what 0 into a list; waitForResult
 * polls until one arrives. The success test writes a small single-colour PNG into a temporary
 * folder. The failure test points at a file that was never created.
 */
package com.meizu.customizecenter.common.wallpaper.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meizu.customizecenter.model.wallpaper.WallpaperInfo;

import com.meizu.customizecenter.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Applying a wallpaper file: the home screen gets it through the wallpaper manager, the choice is
 * remembered, and the screen hears the outcome in message 0.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperApplierTest {
    /**
     * Holds the PNGs written by localWallpaper and is deleted after each test, so no file carries
     * over.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<Message> results = new ArrayList<>();
    /**
     * Messages with any other what value are ignored, so only the outcome message ends up in
     * results.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Message.obtain copies the message, because the original is recycled once
                // handleMessage returns.
                results.add(Message.obtain(msg));
            }
        }
    };

    @Test
    public void homeWallpaperIsSetFromItsFile() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        WallpaperInfo wallpaper = localWallpaper(Color.MAGENTA);

        // Option 1 targets the home screen, as the checks on FLAG_SYSTEM and the launcher
        // preference show; the outcome goes to handler.
        new WallpaperApplier(context).applyWallpaper(wallpaper, 1, false, handler);
        waitForResult();

        // Result 1 means success, and the requested option comes back in the same bundle.
        assertEquals(1, results.get(0).getData().getInt("apply_wallpaper_result"));
        assertEquals(1, results.get(0).getData().getInt("apply_wallpaper_option"));
        Bitmap home = shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(home);
        // A pixel inside the 8x8 image must still be magenta, showing that the file's own image
        // was set.
        assertEquals(Color.MAGENTA, home.getPixel(2, 2));
        // The applied path is kept under the launcher wallpaper key in the service's preferences
        // file.
        assertEquals(wallpaper.getLocalAbsolutePath(), context.getSharedPreferences(
                "com.meizu.customizecenter.service", Context.MODE_PRIVATE).getString("mixed_item_launcherWallpaper", null));
    }

    @Test
    public void missingFileFailsAndIsNotRemembered() {
        Context context = RuntimeEnvironment.getApplication();
        WallpaperInfo wallpaper = new WallpaperInfo(WallpaperInfo.WallpaperType.LOCAL);
        // The folder exists, but this file is never written.
        wallpaper.setLocalAbsolutePath(new File(folder.getRoot(), "gone.png").getAbsolutePath());

        new WallpaperApplier(context).applyWallpaper(wallpaper, 1, false, handler);
        waitForResult();

        // Result 0 reports the failure, and no path is stored for it.
        assertEquals(0, results.get(0).getData().getInt("apply_wallpaper_result"));
        assertNull(context.getSharedPreferences("com.meizu.customizecenter.service", Context.MODE_PRIVATE)
                .getString("mixed_item_launcherWallpaper", null));
    }

    /**
     * Writes an 8x8 single-colour PNG at quality 100 and returns a LOCAL WallpaperInfo pointing at
     * it; a second call in one test would throw, because newFile rejects a name that already
     * exists.
     */
    private WallpaperInfo localWallpaper(int color) throws IOException {
        File file = folder.newFile("wall.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WallpaperInfo wallpaper = new WallpaperInfo(WallpaperInfo.WallpaperType.LOCAL);
        wallpaper.setLocalAbsolutePath(file.getAbsolutePath());
        return wallpaper;
    }

    /**
     * Polls until the handler has stored at least one outcome message.
     */
    private void waitForResult() {
        Screens.await(() -> !results.isEmpty());
    }
}
