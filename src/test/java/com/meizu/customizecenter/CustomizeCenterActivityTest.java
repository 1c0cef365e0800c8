package com.meizu.customizecenter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.meizu.customizecenter.common.helper.image.ImageLoader;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * The launcher started as Android starts it, from the manifest, against the server stand-in: the
 * theme home, the wallpaper tab, and the home's error state with the server down.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1800dp")
public class CustomizeCenterActivityTest {
    private static final Duration TIMEOUT = Duration.ofSeconds(20);

    private StandInServer server;
    private ActivityController<CustomizeCenterActivity> controller;
    private Bitmap frame;

    @Before
    public void setUp() throws IOException {
        // Robolectric has no native libraries for the image pipeline to load. The application's
        // pool may have started the image loader before this point and failed; it starts here
        // then (otherwise this returns the one the pool started).
        SoLoader.setInTestMode();
        ImageLoader.getInstance();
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
    public void launcherShowsThemeHomeBlocks() {
        CustomizeCenterActivity activity = startLauncher();
        Set<String> themeNames = catalogueNames("themes");

        assertTrue("the theme home shows its rank titles",
                waitFor(() -> visibleTexts(activity).contains("New arrivals")));
        assertTrue("the theme home shows catalogue themes: " + visibleTexts(activity),
                containsAny(visibleTexts(activity), themeNames));
    }

    @Test
    public void wallpaperTabShowsWallpaperBlocks() {
        CustomizeCenterActivity activity = startLauncher();
        waitFor(() -> visibleTexts(activity).contains("New arrivals"));

        activity.getSupportActionBar().getTabAt(1).select();

        assertTrue("the wallpaper home shows its rank titles: " + visibleTexts(activity),
                waitFor(() -> visibleTexts(activity).contains("New wallpapers")));
        assertFalse("the theme home is scrolled away", visibleTexts(activity).contains("New arrivals"));
    }

    @Test
    public void homeShowsErrorStateWhenServerIsDown() {
        server.stop();
        CustomizeCenterActivity activity = startLauncher();
        String error = activity.getString(R.string.internet_error_tap_to_reload);

        assertTrue("the home shows its network error",
                waitFor(() -> visibleTexts(activity).contains(error)));
    }

    private CustomizeCenterActivity startLauncher() {
        controller = Robolectric.buildActivity(CustomizeCenterActivity.class).setup();
        return controller.get();
    }

    /**
     * Lets the main looper run and the screen draw its frames, while Volley and the server work on
     * their own threads, until the condition holds or the time is up.
     */
    private boolean waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + TIMEOUT.toNanos();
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

    /**
     * Draws the window once, as the screen does every frame; scrolls (a page change) move on
     * while the views draw.
     */
    private void drawFrame() {
        View decor = controller.get().getWindow().getDecorView();
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            if (frame == null) {
                frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            }
            decor.draw(new Canvas(frame));
        }
    }

    /**
     * Texts of the text views the user can see: shown, and with some part on the screen.
     */
    private static List<String> visibleTexts(CustomizeCenterActivity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static boolean containsAny(List<String> texts, Set<String> names) {
        for (String text : texts) {
            if (names.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static Set<String> catalogueNames(String kind) {
        Set<String> names = new HashSet<>();
        try (Reader reader = new InputStreamReader(
                StandInServer.class.getResourceAsStream("/standin/server/catalogue.json"), StandardCharsets.UTF_8)) {
            JsonObject catalogue = JsonParser.parseReader(reader).getAsJsonObject();
            for (JsonElement item : catalogue.getAsJsonArray(kind)) {
                names.add(item.getAsJsonObject().get("name").getAsString());
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return names;
    }
}
