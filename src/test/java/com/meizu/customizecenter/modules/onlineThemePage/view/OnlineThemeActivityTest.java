package com.meizu.customizecenter.modules.onlineThemePage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.DownloadConditions;
import com.meizu.customizecenter.R;
import com.meizu.customizecenter.TestSingletons;
import com.meizu.customizecenter.common.download.Downloader;
import com.meizu.customizecenter.common.download.ThemeDownloadManager;
import com.meizu.customizecenter.common.theme.ThemeHistoryReporter;
import com.meizu.customizecenter.common.theme.common.ThemePathConfig;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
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

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import standin.server.StandInServer;

/**
 * The online theme detail screen, started as the home blocks start it (by the theme's detail
 * URL), against the server stand-in: what it shows, a free theme's download up to its install and
 * a paid theme's purchase, which the billing stand-in leaves unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1800dp")
public class OnlineThemeActivityTest {
    private static final Duration TIMEOUT = Duration.ofSeconds(20);
    /** The full package's download URL request (not the trial one). */
    private static final Pattern FULL_DOWNLOAD = Pattern.compile("^\\w+ /themes/public/download( |\\?|$).*");

    private StandInServer server;
    private ActivityController<OnlineThemeActivity> controller;

    @Before
    public void setUp() throws IOException {
        // Robolectric has no native libraries for the image pipeline to load.
        SoLoader.setInTestMode();
        MzAuthenticator.signOut();
        TestSingletons.forget(Downloader.class, ThemeDownloadManager.class, ThemeHistoryReporter.class);
        DownloadConditions.wifiAndFreeSpace();
        server = new StandInServer();
        server.start();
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
    public void detailShowsThemeNamePriceAndComments() {
        OnlineThemeActivity activity = start(102);

        assertTrue("the detail shows the theme's name: " + visibleTexts(activity),
                waitFor(() -> visibleTexts(activity).contains("Paper Crane")));
        assertTrue("the detail shows the price: " + visibleTexts(activity),
                visibleTexts(activity).contains(activity.getString(R.string.yuan_tag, 2.0)));
        assertTrue("the detail shows the latest comments: " + visibleTexts(activity),
                waitFor(() -> visibleTexts(activity).contains("Good, but the lock screen is plain.")));
    }

    @Test
    public void freeThemeDownloadEndsInstalled() {
        OnlineThemeActivity activity = start(101);
        String install = activity.getString(R.string.install);
        assertTrue("a free theme offers its install button",
                waitFor(() -> visibleTexts(activity).contains(install)));

        activity.findViewById(R.id.online_theme_download_install_txt).performClick();

        assertTrue("the download URL is asked for: " + server.requests(),
                waitFor(() -> requested(FULL_DOWNLOAD)));
        assertTrue("the package itself is downloaded: " + server.requests(),
                waitFor(() -> requested(Pattern.compile("^GET /files/themes/101\\.mtpk.*"))));
        // The server's package is parsed, moved into the theme folder and recorded.
        AtomicReference<ThemeData> installed = new AtomicReference<>();
        assertTrue("the theme is installed",
                waitFor(() -> installed.updateAndGet(t -> t != null ? t : CustomizeCenterApplication
                        .getDatabaseHelper().getThemeByPackage("com.standin.theme.aurora")) != null));
        assertEquals(3, installed.get().getVersion());
        assertEquals("Aurora", installed.get().getName());
        File file = new File(ThemePathConfig.themeDir, "com.standin.theme.aurora.mtpk");
        assertEquals(file.getAbsolutePath(), installed.get().getPath());
        assertTrue("the package is in the theme folder", file.isFile());
    }

    @Test
    public void paidThemePurchaseStaysUnpaidAndDownloadsNothing() {
        MzAuthenticator.signIn("tester");
        OnlineThemeActivity activity = start(102);
        String price = activity.getString(R.string.yuan_tag, 2.0);
        AtomicReference<View> button = new AtomicReference<>();
        assertTrue("a paid theme's button offers its price", waitFor(() -> {
            View shown = activity.findViewById(R.id.online_theme_download_pay_txt);
            if (shown == null || !shown.isShown()) {
                shown = activity.findViewById(R.id.online_theme_download_install_txt);
            }
            List<String> texts = new ArrayList<>();
            if (shown != null) {
                collectTexts(shown, texts);
            }
            button.set(shown);
            return texts.contains(price);
        }));
        View buy = button.get();
        buy.performClick();

        assertTrue("the order is placed: " + server.requests(),
                waitFor(() -> requested(Pattern.compile("^POST /themes/public/order/add.*"))));
        // Whatever comes of the billing stand-in, it answers unpaid: nothing may be downloaded.
        waitFor(() -> false, Duration.ofSeconds(2));
        assertFalse("no download URL is asked for: " + server.requests(), requested(FULL_DOWNLOAD));
        assertFalse("no package is downloaded: " + server.requests(),
                requested(Pattern.compile("^GET /files/themes/102\\..*")));
        List<String> buttonTexts = new ArrayList<>();
        collectTexts(buy, buttonTexts);
        assertTrue("the button still asks for the price: " + buttonTexts, buttonTexts.contains(price));
    }

    private OnlineThemeActivity start(long themeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineThemeActivity.class);
        intent.putExtra(IntentKeys.ExtraKey.MODULE_NAME.getValue(), IntentKeys.ExtraKey.WAY_URL.getValue());
        intent.putExtra(IntentKeys.ExtraKey.URL.getValue(), "/themes/public/detail/" + themeId);
        controller = Robolectric.buildActivity(OnlineThemeActivity.class, intent).setup();
        return controller.get();
    }

    private boolean requested(Pattern pattern) {
        for (String request : server.requests()) {
            if (pattern.matcher(request).matches()) {
                return true;
            }
        }
        return false;
    }

    private static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, TIMEOUT);
    }

    /**
     * Lets the main looper run, while Volley and the server work on their own threads, until the
     * condition holds or the time is up.
     */
    private static boolean waitFor(BooleanSupplier condition, Duration timeout) {
        long end = System.nanoTime() + timeout.toNanos();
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

    /**
     * Texts of the text views the user can see: shown, and with some part on the screen.
     */
    private static List<String> visibleTexts(OnlineThemeActivity activity) {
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
