/*
 * Each test opens OnlineThemeActivity through an intent carrying the URL way and a
 * /themes/public/detail/<id> path. The Screens rule serves the server responses and starts the
 * activity, and the assertions poll with screens.waitFor because loading, downloading and
 * installing run asynchronously. Network use is checked by matching regular expressions against
 * the request lines the server logged, e.g. "GET /files/themes/101.mtpk". Theme 101 is the free
 * one and 102 the paid one at 2.0; the account is signed out before and after each test, and the
 * paid test signs in first.
 */
package com.meizu.customizecenter.modules.onlineThemePage.view;

import static com.meizu.customizecenter.Screens.textsIn;
import static com.meizu.customizecenter.Screens.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.meizu.account.oauth.MzAuthenticator;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.DownloadConditions;
import com.meizu.customizecenter.R;
import com.meizu.customizecenter.Screens;
import com.meizu.customizecenter.common.download.Downloader;
import com.meizu.customizecenter.common.download.ThemeDownloadManager;
import com.meizu.customizecenter.common.theme.ThemeHistoryReporter;
import com.meizu.customizecenter.common.theme.common.ThemePathConfig;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.meizu.customizecenter.util.IntentKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

/**
 * The online theme detail screen, started as the home blocks start it (by the theme's detail
 * URL), against the server stand-in: what it shows, a free theme's download up to its install and
 * a paid theme's purchase, which the billing stand-in leaves unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1800dp")
public class OnlineThemeActivityTest {
    /** The full package's download URL request (not the trial one). */
    private static final Pattern FULL_DOWNLOAD = Pattern.compile("^\\w+ /themes/public/download( |\\?|$).*");

    /**
     * The rule is given the download, download-manager and history-reporter classes that the
     * install flow goes through.
     */
    @Rule
    public final Screens screens = new Screens(Downloader.class, ThemeDownloadManager.class,
            ThemeHistoryReporter.class);

    @Before
    public void setUp() throws IOException {
        // Sign-in state is global, so each test starts signed out.
        MzAuthenticator.signOut();
        DownloadConditions.wifiAndFreeSpace();
        screens.serve();
    }

    @After
    public void tearDown() {
        MzAuthenticator.signOut();
    }

    @Test
    public void detailShowsThemeNamePriceAndComments() {
        // Theme 102 is the paid theme named Paper Crane, priced 2.0.
        OnlineThemeActivity activity = start(102);

        assertTrue("the detail shows the theme's name: " + visibleTexts(activity),
                screens.waitFor(() -> visibleTexts(activity).contains("Paper Crane")));
        assertTrue("the detail shows the price: " + visibleTexts(activity),
                visibleTexts(activity).contains(activity.getString(R.string.yuan_tag, 2.0)));
        assertTrue("the detail shows the latest comments: " + visibleTexts(activity),
                screens.waitFor(() -> visibleTexts(activity).contains("Good, but the lock screen is plain.")));
    }

    /**
     * Native graphics are needed so the button can be drawn into a bitmap and a pixel read at the
     * end.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void freeThemeDownloadEndsInstalled() {
        OnlineThemeActivity activity = start(101);
        String install = activity.getString(R.string.install);
        assertTrue("a free theme offers its install button",
                screens.waitFor(() -> visibleTexts(activity).contains(install)));

        // The same view first offers install and, once installed, apply.
        activity.findViewById(R.id.online_theme_download_install_txt).performClick();

        // FULL_DOWNLOAD excludes the trial URL, so only a request for the full package counts.
        assertTrue("the download URL is asked for: " + screens.server().requests(),
                screens.waitFor(() -> requested(FULL_DOWNLOAD)));
        // Then the package file itself is fetched from its own path.
        assertTrue("the package itself is downloaded: " + screens.server().requests(),
                screens.waitFor(() -> requested(Pattern.compile("^GET /files/themes/101\\.mtpk.*"))));
        // The server's package is parsed, moved into the theme folder and recorded.
        AtomicReference<ThemeData> installed = new AtomicReference<>();
        // updateAndGet keeps the first theme found, so later polls don't query again and
        // installed.get() still holds it afterwards.
        assertTrue("the theme is installed",
                screens.waitFor(() -> installed.updateAndGet(t -> t != null ? t : CustomizeCenterApplication
                        .getDatabaseHelper().getThemeByPackage("com.standin.theme.aurora")) != null));
        // Version 3 and the name Aurora come from the package the server returned.
        assertEquals(3, installed.get().getVersion());
        assertEquals("Aurora", installed.get().getName());
        // The stored file is named after the theme's package, inside ThemePathConfig's theme
        // folder.
        File file = new File(ThemePathConfig.themeDir, "com.standin.theme.aurora.mtpk");
        assertEquals(file.getAbsolutePath(), installed.get().getPath());
        assertTrue("the package is in the theme folder", file.isFile());

        // The button now offers to apply the theme, its label readable on it.
        View button = activity.findViewById(R.id.online_theme_download_install_txt);
        String apply = activity.getString(R.string.online_theme_apply);
        assertTrue(screens.waitFor(() -> textsIn(button).contains(apply)));
        TextView label = (TextView) Screens.findText(button, apply);
        // Draws the button off-screen into a bitmap of exactly its size.
        Bitmap drawn = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(drawn));
        // Samples the point half the button's height in from the top-left corner, e.g. (24, 24) on
        // a 48-pixel-high button, and requires it to differ from the label's colour.
        assertNotEquals("the label stands out from the button", drawn.getPixel(button.getHeight() / 2, button.getHeight() / 2),
                label.getCurrentTextColor());
    }

    @Test
    public void paidThemePurchaseStaysUnpaidAndDownloadsNothing() {
        // Buying needs an account, so this test signs in before opening the screen.
        MzAuthenticator.signIn("tester");
        OnlineThemeActivity activity = start(102);
        String price = activity.getString(R.string.yuan_tag, 2.0);
        AtomicReference<View> button = new AtomicReference<>();
        assertTrue("a paid theme's button offers its price", screens.waitFor(() -> {
            // The price may be on the separate pay view or on the install view, whichever is
            // shown, so each poll tries both and keeps the one it found.
            View shown = activity.findViewById(R.id.online_theme_download_pay_txt);
            if (shown == null || !shown.isShown()) {
                shown = activity.findViewById(R.id.online_theme_download_install_txt);
            }
            button.set(shown);
            return shown != null && textsIn(shown).contains(price);
        }));
        View buy = button.get();
        buy.performClick();

        assertTrue("the order is placed: " + screens.server().requests(),
                screens.waitFor(() -> requested(Pattern.compile("^POST /themes/public/order/add.*"))));
        // Whatever comes of the billing stand-in, it answers unpaid: nothing may be downloaded.
        screens.waitFor(() -> false, Duration.ofSeconds(2));
        assertFalse("no download URL is asked for: " + screens.server().requests(), requested(FULL_DOWNLOAD));
        // Matches any file of theme 102 under /files/themes/, whatever its extension.
        assertFalse("no package is downloaded: " + screens.server().requests(),
                requested(Pattern.compile("^GET /files/themes/102\\..*")));
        // The same button is read again, and it must still show the price.
        List<String> buttonTexts = textsIn(buy);
        assertTrue("the button still asks for the price: " + buttonTexts, buttonTexts.contains(price));
    }

    /**
     * The module name is the URL way and the URL is the detail path, e.g.
     * /themes/public/detail/101.
     */
    private OnlineThemeActivity start(long themeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineThemeActivity.class);
        intent.putExtra(IntentKeys.ExtraKey.MODULE_NAME.getValue(), IntentKeys.ExtraKey.WAY_URL.getValue());
        intent.putExtra(IntentKeys.ExtraKey.URL.getValue(), "/themes/public/detail/" + themeId);
        return screens.start(OnlineThemeActivity.class, intent);
    }

    /**
     * True when any logged request line matches the whole pattern; matches() is used rather than
     * find(), which is why the patterns end in .* to allow trailing text.
     */
    private boolean requested(Pattern pattern) {
        for (String request : screens.server().requests()) {
            if (pattern.matcher(request).matches()) {
                return true;
            }
        }
        return false;
    }
}
