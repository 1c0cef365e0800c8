package com.meizu.customizecenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.meizu.customizecenter.util.IntentKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * The online font detail screen, started by a font's id as the web pages start it, against the
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1800dp")
public class OnlineFontActivityTest {
    private static final Duration TIMEOUT = Duration.ofSeconds(20);

    private StandInServer server;
    private ActivityController<OnlineFontActivity> controller;

    @Before
    public void setUp() throws IOException {
        // Robolectric has no native libraries for the image pipeline to load.
        SoLoader.setInTestMode();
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
    public void detailShowsFontNameAndPublisher() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineFontActivity.class);
        intent.putExtra(IntentKeys.FontExtraKey.MODULE_NAME.getKey(), IntentKeys.FontExtraKey.WAY_ID.getKey());
        intent.putExtra(IntentKeys.FontExtraKey.ID.getKey(), 303L);
        controller = Robolectric.buildActivity(OnlineFontActivity.class, intent).setup();
        OnlineFontActivity activity = controller.get();

        assertTrue("the detail shows the font's name: " + visibleTexts(activity),
                waitFor(() -> visibleTexts(activity).contains("Brush Script")));
        assertTrue("the detail shows the publisher: " + visibleTexts(activity),
                visibleTexts(activity).contains("Letterloft"));
        assertTrue("the detail shows the price: " + visibleTexts(activity),
                waitFor(() -> visibleTexts(activity).contains(activity.getString(R.string.yuan_tag, 2.0))));
    }

    /**
     * Lets the main looper run, while Volley and the server work on their own threads, until the
     * condition holds or the time is up.
     */
    private static boolean waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + TIMEOUT.toNanos();
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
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

    private static List<String> visibleTexts(OnlineFontActivity activity) {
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
}
