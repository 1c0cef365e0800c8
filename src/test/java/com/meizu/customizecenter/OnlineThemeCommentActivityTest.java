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
import com.meizu.account.oauth.MzAuthenticator;
import com.meizu.customizecenter.model.theme.ThemeInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * The comment screen of an online theme against the server stand-in: its comments, and the rule
 * that a theme not on the device cannot be rated.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1800dp")
public class OnlineThemeCommentActivityTest {
    private static final Duration TIMEOUT = Duration.ofSeconds(20);

    private StandInServer server;
    private ActivityController<OnlineThemeCommentActivity> controller;

    @Before
    public void setUp() throws IOException {
        // Robolectric has no native libraries for the image pipeline to load.
        SoLoader.setInTestMode();
        server = new StandInServer();
        server.start();
        MzAuthenticator.signIn("tester");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
        MzAuthenticator.signOut();
    }

    @Test
    public void listsCommentsAndRefusesRatingWithoutTheTheme() {
        ThemeInfo theme = new ThemeInfo();
        theme.setId(101);
        theme.setPackageName("com.standin.theme.aurora");
        theme.setVersionCode(3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineThemeCommentActivity.class);
        intent.putExtra("DATA_INFO_KEY", theme);
        controller = Robolectric.buildActivity(OnlineThemeCommentActivity.class, intent).setup();
        OnlineThemeCommentActivity activity = controller.get();

        assertTrue("the screen lists the theme's comments: " + visibleTexts(activity),
                waitFor(() -> visibleTexts(activity).contains("Worth every cent.")));

        activity.findViewById(R.id.comment_evaluate_btn).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertTrue("a theme not on the device cannot be rated",
                activity.getString(R.string.comment_need_download).equals(ShadowToast.getTextOfLatestToast()));
        for (String request : server.requests()) {
            assertTrue("nothing is asked of the rating endpoints: " + request, !request.contains("/evaluate/available"));
        }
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

    private static List<String> visibleTexts(OnlineThemeCommentActivity activity) {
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
