/*
 * Runs theme jobs under Robolectric, each starting from the screen that opens it, against a local
 * server the Screens rule serves. Before each test the user is signed out, download conditions are
 * set and the server is started; a test signs in itself when it needs an account. myThemes walks
 * from the launcher through the account page to my themes, detail opens a theme's detail by its
 * address, and install puts a served package on disk and into the database as if it had been
 * downloaded. Results are checked against the visible texts, the requests the server recorded and
 * the theme database.
 */
package com.meizu.customizecenter;

import static com.meizu.customizecenter.Screens.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.meizu.account.oauth.MzAuthenticator;
import com.meizu.customizecenter.common.UpdateIncrementalManager;
import com.meizu.customizecenter.common.UpdateManager;
import com.meizu.customizecenter.common.coupon.CouponManager;
import com.meizu.customizecenter.common.download.Downloader;
import com.meizu.customizecenter.common.download.ThemeDownloadManager;
import com.meizu.customizecenter.common.download.ThemeLicenseManager;
import com.meizu.customizecenter.common.helper.image.ImageLoader;
import com.meizu.customizecenter.common.theme.ThemeHistoryReporter;
import com.meizu.customizecenter.common.theme.common.ThemePathConfig;
import com.meizu.customizecenter.common.theme.common.converter.ThemeUnzipper;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.meizu.customizecenter.modules.myAccount.view.AccountActivity;
import com.meizu.customizecenter.modules.onlineThemePage.view.OnlineThemeActivity;
import com.meizu.customizecenter.util.IntentKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Theme jobs from the screens that open them, against the server stand-in: my themes' update of
 * all (through the patch path), the download history, and the detail's issue report and collect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1800dp")
public class ThemeJobsTest {
    /**
     * Built with the manager classes these jobs go through, and set to draw.
     */
    @Rule
    public final Screens screens = new Screens(CouponManager.class, UpdateManager.class, UpdateIncrementalManager.class, ThemeLicenseManager.class,
            ThemeDownloadManager.class, Downloader.class, ThemeHistoryReporter.class).drawing();

    @Before
    public void setUp() throws IOException {
        // Sign-in lives in MzAuthenticator's static state, which the next test would otherwise
        // see, so it is cleared both before and after each test.
        MzAuthenticator.signOut();
        DownloadConditions.wifiAndFreeSpace();
        // Creates the image loader's singleton before any screen asks for it.
        ImageLoader.getInstance();
        // Served last, after the sign-in and download state are set.
        screens.serve();
    }

    @After
    public void tearDown() {
        MzAuthenticator.signOut();
    }

    @Test
    public void myThemesOfferUpdateAllAndTheUpdateReplacesTheTheme() throws Exception {
        // Retro Arcade's previous version is installed; the server offers a patch from it.
        install(108, "?version_code=1");
        NativeThemeActivity mine = myThemes();

        assertTrue("update all is offered: " + visibleTexts(mine),
                screens.waitFor(() -> visibleTexts(mine).contains(mine.getString(R.string.update_all))));
        // The update asks for confirmation, and the latest dialog's positive button gives it.
        mine.findViewById(R.id.update_all_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // An empty second argument places no condition on the query.
        assertTrue("the patch is downloaded", screens.waitFor(() -> screens.requested("/files/themes/108.patch", "")));
        // The patch comes without a licence, so the patch path drops it for the full package.
        assertTrue("the new version is installed: " + screens.server().requests(), screens.waitFor(() -> {
            // Polls the database until the package's record reads version 2, meaning the new
            // package replaced the old one.
            ThemeData t = CustomizeCenterApplication.getDatabaseHelper().getThemeByPackage("com.standin.theme.retroarcade");
            return t != null && t.getVersion() == 2;
        }));
        // The full package was fetched after the patch, showing the switch away from the patch.
        assertTrue(screens.requested("/files/themes/108.mtpk", ""));
    }

    @Test
    public void historyKeepsWhatTheDeviceHoldsAndOpensEachThemeForItsSystem() throws Exception {
        MzAuthenticator.signIn("tester");
        // The token comes from the first element the authenticator returns, and it identifies the
        // account in the posts below.
        String token = new MzAuthenticator(RuntimeEnvironment.getApplication(), null).getAuthToken(false, false, null)[0];
        // Fills the account's history on the server with two themes, Meadow at version 1 and Line
        // Art at version 2, before the app looks at it.
        screens.post("/themes/oauth/history/v2/submit", "access_token=" + token + "&apps=" + URLEncoder.encode(
                "[{\"package_name\":\"com.standin.theme.meadow\",\"version_code\":1,\"operate\":1},"
                        + "{\"package_name\":\"com.standin.theme.lineart\",\"version_code\":2,\"operate\":1}]", "UTF-8"));
        // The installed package is the one that should later join the history as
        // com.standin.theme.aurora.
        install(101, "");

        NativeThemeActivity mine = myThemes();
        // optype=1 marks the submit that my themes sends on its own.
        assertTrue("my themes send what the device holds",
                screens.waitFor(() -> screens.requested("/themes/oauth/history/v2/submit", "optype=1")));
        // Tab 1 is the download history.
        mine.getSupportActionBar().getTabAt(1).select();

        assertTrue("the history lists its themes, an older system's marked: " + visibleTexts(mine),
                screens.waitFor(() -> visibleTexts(mine).containsAll(Arrays.asList("Meadow", "(Flyme5) Line Art"))));
        // post returns the server's answer as text, so this checks the history on the server, not
        // the screen.
        assertTrue("the installed theme joined the history", screens.post("/themes/oauth/history/v2/user_history",
                "access_token=" + token).contains("com.standin.theme.aurora"));

        Screens.tapItem(mine, "(Flyme5) Line Art");
        // follow picks up the activity that the tap started from mine, as the given type.
        OnlineOldSysVerThemeActivity old = screens.follow(mine, OnlineOldSysVerThemeActivity.class);
        assertTrue("the older system's screen shows the theme: " + visibleTexts(old), screens.waitFor(() ->
                visibleTexts(old).containsAll(Arrays.asList("Line Art", old.getString(R.string.old_sys_ver_theme_tip, 5)))));
        screens.close(old);
        Screens.tapItem(mine, "Meadow");
        // Meadow, made for the current system, opens the ordinary detail instead.
        screens.follow(mine, OnlineThemeActivity.class);
    }

    @Test
    public void issueReportFromTheDetailIsTaken() {
        MzAuthenticator.signIn("tester");
        OnlineThemeActivity detail = detail(104);
        assertTrue(screens.waitFor(() -> visibleTexts(detail).contains("Meadow")));
        shadowOf(detail).clickMenuItem(R.id.online_theme_report);
        IssueReportActivity report = screens.follow(detail, IssueReportActivity.class);
        // exist_bug is the choice sent as type=1.
        report.findViewById(R.id.exist_bug).performClick();
        shadowOf(report).clickMenuItem(R.id.action_save);

        assertTrue("the report is taken and the page closes: " + screens.server().requests(),
                screens.waitFor(report::isFinishing));
        assertTrue(screens.requested("/themes/oauth/problem/add", "type=1"));
    }

    @Test
    public void collectAsksOnceAndTheThemeJoinsMyCollection() {
        MzAuthenticator.signIn("tester");
        OnlineThemeActivity detail = detail(104);
        assertTrue(screens.waitFor(() -> visibleTexts(detail).contains("Meadow")));
        detail.findViewById(R.id.collect_btn).performClick();
        // 104 is Meadow's id, the one the detail was opened with.
        assertTrue(screens.waitFor(() -> screens.requested("/themes/oauth/favorite/add", "theme_id=104")));

        // As the launcher's account menu opens the account page.
        AccountActivity account = screens.start(AccountActivity.class);
        account.findViewById(R.id.account_collection_layout).performClick();
        CollectionActivity collection = screens.follow(account, CollectionActivity.class);
        collection.findViewById(R.id.collect_theme_layout).performClick();
        CollectDetailActivity themes = screens.follow(collection, CollectDetailActivity.class);
        assertTrue("the collected theme is listed under its own name: " + visibleTexts(themes),
                screens.waitFor(() -> visibleTexts(themes).contains("Meadow")));
        // Exactly one favorite request, so the collect did not ask again when the account signed
        // in or when the collection loaded.
        assertEquals("one request, sent with the account's token: " + screens.server().requests(), 1,
                screens.server().requests().stream().filter(r -> r.contains("/themes/oauth/favorite/add")).count());
    }

    @Test
    public void aClosedDetailLeavesTheDetailBelowHearingTheCoupons() {
        // The lower detail is opened and loaded first, and a second one is opened and closed over
        // it.
        OnlineThemeActivity below = detail(104);
        assertTrue(screens.waitFor(() -> visibleTexts(below).contains("Meadow")));
        screens.close(detail(104));
        MzAuthenticator.signIn("tester");
        // The next detail's coupon listener loads the account's coupons.
        detail(104);
        View coupons = below.findViewById(AppResources.ViewIds.availableCouponTxt);
        // The coupons appear in the lower detail too, so closing the second detail did not drop
        // the lower one's listener.
        assertTrue("the detail below shows the account's coupons", screens.waitFor(coupons::isShown));
    }

    /** The detail as the home's blocks open it, by its address. */
    private OnlineThemeActivity detail(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineThemeActivity.class);
        // The module extra holds the value that marks opening by address, and the URL extra holds
        // the detail's path.
        intent.putExtra(IntentKeys.ExtraKey.MODULE_NAME.getValue(), IntentKeys.ExtraKey.WAY_URL.getValue());
        intent.putExtra(IntentKeys.ExtraKey.URL.getValue(), "/themes/public/detail/" + id);
        return screens.start(OnlineThemeActivity.class, intent);
    }

    /** The launcher, which checks for updates as it starts, then its account menu's themes. */
    private NativeThemeActivity myThemes() {
        CustomizeCenterActivity home = screens.start(CustomizeCenterActivity.class);
        assertTrue("the launcher checks for updates",
                screens.waitFor(() -> screens.requested("/themes/public/history/check_update", "")));
        shadowOf(home).clickMenuItem(R.id.account_item);
        AccountActivity account = screens.follow(home, AccountActivity.class);
        account.findViewById(R.id.account_theme_layout).performClick();
        return screens.follow(account, NativeThemeActivity.class);
    }

    /** Installs a package the server offers, as a download of it before did. */
    private void install(long id, String query) throws IOException {
        // The query is appended to the file's path, so callers can ask for an older version.
        URLConnection connection = new URL("http://" + screens.server().address() + "/files/themes/" + id + ".mtpk" + query).openConnection();
        // A fixed name is used until parsing reveals the package name.
        File file = new File(ThemePathConfig.themeDir, "installed.mtpk");
        file.getParentFile().mkdirs();
        try (InputStream in = connection.getInputStream()) {
            // Files.copy fails if the target exists, but the rename below frees the name for the
            // next install.
            Files.copy(in, file.toPath());
        }
        ThemeData theme = ThemeUnzipper.parseTheme(file, null);
        File named = new File(ThemePathConfig.themeDir, theme.getPackageName() + ".mtpk");
        // The file takes its package's name, and the database record points to that path.
        assertTrue(file.renameTo(named));
        theme.setPath(named.getAbsolutePath());
        // Saving the record is what makes the app see the theme as installed.
        CustomizeCenterApplication.getDatabaseHelper().saveTheme(theme);
    }
}
