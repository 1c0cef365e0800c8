/*
 * Each test starts the detail screen with the intent that start builds, then reads its texts
 * through the rule's waits. Results are checked in the app's database, the font folder, the latest
 * toast and the server's request log. The rule clears the static fields of the downloader, the two
 * managers and the font provider before each test, so state from one test's download does not
 * reach the next. Tests that download call DownloadConditions.wifiAndFreeSpace() before the server
 * starts.
 */
package com.meizu.customizecenter;

import static com.meizu.customizecenter.Screens.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.meizu.account.oauth.MzAuthenticator;

import com.meizu.customizecenter.common.dao.FontContentProvider;
import com.meizu.customizecenter.common.dao.FontEntity;
import com.meizu.customizecenter.common.download.DownloadManager2;
import com.meizu.customizecenter.common.download.Downloader;
import com.meizu.customizecenter.common.font.FontConstants;
import com.meizu.customizecenter.common.font.FontManager2;
import com.meizu.customizecenter.common.helper.image.ImageLoader;
import com.meizu.customizecenter.modules.myAccount.view.AccountActivity;
import com.meizu.customizecenter.util.IntentKeys;
import com.meizu.customizecenter.util.PrefUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

/**
 * The online font detail screen, started by a font's id as the web pages start it, against the
 * server stand-in: what it shows, a free font's download up to its install, and a paid font's
 * trial, which its licence check stops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1800dp")
public class OnlineFontActivityTest {
    /**
     * These four classes hold static state that would otherwise survive from one test to the next.
     */
    @Rule
    public final Screens screens = new Screens(Downloader.class, DownloadManager2.class, FontContentProvider.class, FontManager2.class);

    @After
    public void tearDown() {
        // Only the paid-font test signs in; signing out here keeps that from reaching later tests.
        MzAuthenticator.signOut();
    }

    @Test
    public void detailShowsFontNameAndPublisher() throws IOException {
        screens.serve();
        // Font 303 is the paid one, and the trial test below opens it too.
        OnlineFontActivity activity = start(303);

        assertTrue("the detail shows the font's name: " + visibleTexts(activity),
                screens.waitFor(() -> visibleTexts(activity).contains("Brush Script")));
        // This is checked without waiting, right after the name appears, so the name and the
        // publisher are expected to come from the same answer.
        assertTrue("the detail shows the publisher: " + visibleTexts(activity),
                visibleTexts(activity).contains("Letterloft"));
        // The price is shown through the yuan_tag format with 2.0.
        assertTrue("the detail shows the price: " + visibleTexts(activity),
                screens.waitFor(() -> visibleTexts(activity).contains(activity.getString(R.string.yuan_tag, 2.0))));
    }

    @Test
    public void freeFontDownloadEndsInstalledAndNamedInMyFonts() throws IOException {
        // The download conditions are set before the server and the screen start.
        DownloadConditions.wifiAndFreeSpace();
        screens.serve();
        OnlineFontActivity activity = start(301);
        String install = activity.getString(R.string.install);
        // Seeing the install label means the screen has loaded font 301 as free.
        assertTrue("a free font offers its install button: " + visibleTexts(activity),
                screens.waitFor(() -> visibleTexts(activity).contains(install)));

        activity.findViewById(R.id.online_theme_download_install_txt).performClick();

        // The server's font package is parsed, moved into the font folder and recorded.
        String identifier = "com.standin.font.roundhand";
        // The request log is in the failure message so a stalled download can be traced.
        assertTrue("the font is installed: " + screens.server().requests(),
                screens.waitFor(() -> CustomizeCenterApplication.getDatabaseHelper().hasFont(identifier)));
        FontEntity font = CustomizeCenterApplication.getDatabaseHelper().getFontByName(identifier);
        // Version code 2 and the name "Roundhand" come from the downloaded package, not from the
        // intent.
        assertEquals(2, (int) font.getVersionCode());
        File file = new File(FontConstants.fontDir, identifier + ".mttf");
        // The recorded path is the file's absolute path in the font folder, the identifier plus
        // ".mttf".
        assertEquals(file.getAbsolutePath(), font.getPath());
        assertTrue("the package is in the font folder", file.isFile());

        // As the launcher's account menu opens the account page, then my fonts.
        AccountActivity account = screens.start(AccountActivity.class);
        account.findViewById(R.id.account_font_layout).performClick();
        // follow waits until the account page asks for NativeFontActivity, then starts it with
        // that intent.
        NativeFontActivity mine = screens.follow(account, NativeFontActivity.class);
        assertTrue("my fonts name the font as its package does: " + visibleTexts(mine),
                screens.waitFor(() -> visibleTexts(mine).contains("Roundhand")));
        // The list shows the package's display name, never the identifier.
        assertFalse(visibleTexts(mine).contains(identifier));
    }

    @Test
    public void paidFontTrialIsDownloadedButNotUsedWithoutItsLicence() throws IOException {
        // Trials are tried here while signed in.
        MzAuthenticator.signIn("tester");
        DownloadConditions.wifiAndFreeSpace();
        screens.serve();
        // The launcher learns from the server that trials are offered.
        ImageLoader.getInstance();
        screens.start(CustomizeCenterActivity.class);
        assertTrue(screens.waitFor(() -> PrefUtil.getBoolean(RuntimeEnvironment.getApplication(), "theme_control")));
        OnlineFontActivity activity = start(303);
        String trial = activity.getString(R.string.online_theme_trial);
        assertTrue("a paid font offers its trial: " + visibleTexts(activity), screens.waitFor(() -> visibleTexts(activity).contains(trial)));

        // The same button is tapped twice: first to download the trial, then, once it reads "try
        // now", to use it.
        View button = activity.findViewById(R.id.online_theme_download_trial_txt);
        button.performClick();
        String tryNow = activity.getString(R.string.online_theme_trial_now);
        assertTrue("the trial copy is downloaded: " + visibleTexts(activity), screens.waitFor(() -> visibleTexts(activity).contains(tryNow)));
        button.performClick();

        // The trial download came without a licence; one more fetch of it brings none either.
        String refused = activity.getString(R.string.online_theme_trial_check_license_fail);
        assertTrue("the trial is refused: " + ShadowToast.getTextOfLatestToast(),
                screens.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast())));
        // Two calls to the trial address are expected: the download itself and the one further
        // fetch made after the licence check fails.
        assertEquals(2, screens.server().requests().stream().filter(r -> r.contains("/fonts/public/download/trial_url")).count());
        // The refused trial must not become the font in use.
        assertFalse(CustomizeCenterApplication.getFontConfigManager().isUsing("com.standin.font.brushscript"));
    }

    /**
     * WAY_ID as the module name makes the screen take its font from the ID extra, which is passed
     * as a long.
     */
    private OnlineFontActivity start(long fontId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineFontActivity.class);
        intent.putExtra(IntentKeys.FontExtraKey.MODULE_NAME.getKey(), IntentKeys.FontExtraKey.WAY_ID.getKey());
        intent.putExtra(IntentKeys.FontExtraKey.ID.getKey(), fontId);
        return screens.start(OnlineFontActivity.class, intent);
    }
}
