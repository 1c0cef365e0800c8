/*
 * Robolectric tests of the account area's screens: the account page signed out and signed in, the
 * installed-theme list, the Wi-Fi auto-update switch in settings, and the mix detail list of one
 * slot. Each test starts signed out and with the rule's test server running. Local themes come
 * from ThemeData records written straight into the app's database helper, and cloud history comes
 * from a form posted to the server. Screens are started through the rule so it can close them
 * afterwards. Asynchronous results are read through the rule's waits, which run the main looper
 * until a condition holds or the timeout passes.
 */
package com.meizu.customizecenter;

import static com.meizu.customizecenter.Screens.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.widget.ListView;
import android.widget.TextView;

import com.meizu.account.oauth.MzAuthenticator;
import com.meizu.customizecenter.common.theme.common.ThemePathConfig;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.meizu.customizecenter.modules.mixPage.view.MixActivity;
import com.meizu.customizecenter.modules.mixPage.view.MixDetailActivity;
import com.meizu.customizecenter.modules.myAccount.view.AccountActivity;
import com.meizu.customizecenter.modules.settingactivity.view.SettingActivity;
import com.meizu.customizecenter.util.SystemUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;

/**
 * The tall screen keeps long layouts within the visible area, which matters because visibleTexts
 * skips views with no visible rectangle on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1800dp")
public class MyScreensTest {
    /**
     * No extra classes are named, so the rule only does its default setup before each test.
     */
    @Rule
    public final Screens screens = new Screens();

    /**
     * Signing out first means a sign-in left over from an earlier test cannot change what the
     * account page shows.
     */
    @Before
    public void setUp() throws IOException {
        MzAuthenticator.signOut();
        screens.serve();
    }

    @After
    public void tearDown() {
        // Sign-in goes through static calls, so it is undone here for the tests that come after.
        MzAuthenticator.signOut();
    }

    @Test
    public void accountPageSignedOutOffersSignIn() {
        AccountActivity activity = screens.start(AccountActivity.class);

        // Signed out, the entry opens the account's sign-in.
        activity.findViewById(R.id.account_info_layout).performClick();
        // The intent is peeked, not taken, so it stays queued; the null check avoids reading
        // .intent before the click has started anything.
        assertTrue(screens.waitFor(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivityForResult() == null ? null
                    : shadowOf(activity).peekNextStartedActivityForResult().intent;
            return next != null && MzAuthenticator.ACTION_SIGN_IN.equals(next.getAction());
        }));
        // The tap only opens the sign-in; the name field still shows the signed-out text.
        TextView name = (TextView) activity.findViewById(R.id.account_name);
        assertEquals(activity.getString(R.string.account_unlogin), name.getText().toString());
    }

    @Test
    public void accountPageSignedInShowsNameAndCounts() throws IOException {
        MzAuthenticator.signIn("tester");
        // The token is the first element of the array getAuthToken returns, and it both authorises
        // the post and seeds the expected nickname.
        String token = new MzAuthenticator(app(), null).getAuthToken(false, false, null)[0];
        // One theme in the account's history on the server, another installed here.
        post("/themes/oauth/history/v2/submit", "access_token=" + token + "&apps="
                + URLEncoder.encode("[{\"package_name\":\"com.standin.theme.aurora\",\"version_code\":1,\"operate\":1}]", "UTF-8"));
        // The "icons" item makes this a local theme beside the cloud one posted above.
        saveTheme("com.test.mine", "Mine", "icons");

        AccountActivity activity = screens.start(AccountActivity.class);
        TextView name = (TextView) activity.findViewById(R.id.account_name);
        TextView themes = (TextView) activity.findViewById(R.id.account_theme_count);
        TextView points = (TextView) activity.findViewById(R.id.account_balance);

        // The test expects a name made from the token's hash in hex, e.g. a hash of -1 gives
        // "user-ffffffff".
        String nickname = "user-" + Integer.toHexString(token.hashCode());
        assertTrue("the profile's name is shown: " + name.getText(),
                screens.waitFor(() -> nickname.equals(name.getText().toString())));
        // "2" is the one cloud theme plus the one theme saved locally, so the page counts both
        // sources.
        assertTrue("local and cloud themes are counted: " + themes.getText(),
                screens.waitFor(() -> "2".equals(themes.getText().toString())));
        // The expected text is account_points formatted with 10.
        assertTrue("the points are shown: " + points.getText(),
                screens.waitFor(() -> activity.getString(R.string.account_points, 10).equals(points.getText().toString())));
    }

    @Test
    public void nativeThemeActivityListsInstalledTheme() {
        saveTheme("com.test.mine", "My Own Theme", "icons");
        Intent intent = new Intent(app(), NativeThemeActivity.class);
        // The count passed in is what the first tab's label ends with, checked below.
        intent.putExtra("local_count", 1);
        NativeThemeActivity activity = screens.start(NativeThemeActivity.class, intent);

        assertTrue("the installed theme is listed: " + visibleTexts(activity),
                screens.waitFor(() -> visibleTexts(activity).stream().anyMatch(t -> t.contains("My Own Theme"))));
        // Tab 0 is expected to read "… 1", the local_count given in the intent.
        assertTrue(activity.getSupportActionBar().getTabAt(0).getText().toString().endsWith(" 1"));
    }

    @Test
    public void settingsSwitchStoresWifiAutoUpdate() {
        SettingActivity activity = screens.start(SettingActivity.class);
        // The preference screen takes taps through its ListView, so the switch is toggled by
        // clicking its row rather than by calling setChecked.
        ListView list = activity.getListView();
        SwitchPreference wifi = (SwitchPreference) activity.findPreference("wifi_auto_update");
        assertNotNull(wifi);
        boolean before = wifi.isChecked();

        int position = positionOf(list, wifi);
        // The row view is built from the adapter because performItemClick needs a view for the
        // position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Any work the click posted to the main looper runs here, before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(!before, wifi.isChecked());
        // The default is the old value, so this assertion passes only if the new value was
        // actually written to the stored preferences.
        assertEquals(!before, app().getSharedPreferences("com.meizu.customizecenter.service", Context.MODE_PRIVATE)
                .getBoolean("wifi_auto_update", before));
    }

    @Test
    public void mixDetailListsLocalThemesOfTheSlot() {
        saveTheme("com.test.icons", "Bright Icons", "icons");
        saveTheme("com.test.mms", "Only Messages", "com.android.mms");
        AccountActivity me = screens.start(AccountActivity.class);
        me.findViewById(R.id.account_mix_layout).performClick();
        // The mix screen is started with the intent the account page asked Android to start.
        MixActivity mix = screens.start(MixActivity.class, shadowOf(me).getNextStartedActivity());
        // The user picks the icons' slot once the slots are loaded.
        assertTrue(screens.waitFor(() -> {
            // The tap is repeated on each wait step because the slots load asynchronously, and a
            // tap before then starts nothing.
            mix.findViewById(R.id.mix_icon).performClick();
            return shadowOf(mix).peekNextStartedActivityForResult() != null;
        }));
        MixDetailActivity activity = screens.start(MixDetailActivity.class,
                shadowOf(mix).getNextStartedActivityForResult().intent);

        assertTrue("the slot's local themes are listed: " + visibleTexts(activity),
                screens.waitFor(() -> visibleTexts(activity).contains("Bright Icons")));
        // This check runs right after the list has shown "Bright Icons", so the other theme is
        // judged against a loaded list.
        assertFalse(visibleTexts(activity).contains("Only Messages"));
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The items become a set, so a repeated item is stored once; the path is the theme folder plus
     * the package name with ".mtpk".
     */
    private static void saveTheme(String packageName, String name, String... items) {
        ThemeData theme = new ThemeData();
        theme.setPackageName(packageName);
        theme.setName(name);
        theme.setPath(ThemePathConfig.themeDir + "/" + packageName + ".mtpk");
        theme.setVersion(1);
        theme.setMzos(SystemUtils.getMzosVersion());
        theme.setLastModifiedTime(System.currentTimeMillis());
        theme.setItems(new HashSet<>(Arrays.asList(items)));
        CustomizeCenterApplication.getDatabaseHelper().saveTheme(theme);
    }

    /**
     * Only the status code is read; getResponseCode sends the request and waits for the answer
     * before the connection is closed.
     */
    private void post(String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + screens.server().address() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    /**
     * Rows are matched by identity with the adapter's items, and an absent preference fails the
     * test with its key.
     */
    private static int positionOf(ListView list, Preference preference) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                return i;
            }
        }
        throw new AssertionError("not listed: " + preference.getKey());
    }
}
