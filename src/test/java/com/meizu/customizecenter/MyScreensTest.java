package com.meizu.customizecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.meizu.account.oauth.MzAuthenticator;
import com.meizu.customizecenter.common.theme.common.ThemePathConfig;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.meizu.customizecenter.modules.mixPage.view.MixDetailActivity;
import com.meizu.customizecenter.modules.myAccount.view.AccountActivity;
import com.meizu.customizecenter.modules.settingactivity.view.SettingActivity;
import com.meizu.customizecenter.util.SystemUtils;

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
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * The "my" screens as the account page opens them, against the server stand-in: the account page
 * signed out and signed in, the local themes, the settings' Wi-Fi switch and the mix page's
 * theme list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1800dp")
public class MyScreensTest {
    private static final Duration TIMEOUT = Duration.ofSeconds(20);

    private StandInServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        // Robolectric has no native libraries for the image pipeline to load.
        SoLoader.setInTestMode();
        TestSingletons.forget();
        MzAuthenticator.signOut();
        server = new StandInServer();
        server.start();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        MzAuthenticator.signOut();
        server.stop();
    }

    @Test
    public void accountPageSignedOutOffersSignIn() {
        AccountActivity activity = start(AccountActivity.class, new Intent(app(), AccountActivity.class));
        TextView name = (TextView) activity.findViewById(R.id.account_name);
        waitFor(() -> false, Duration.ofMillis(300));

        assertEquals(activity.getString(R.string.account_unlogin), name.getText().toString());
        // Signed out, the entry opens the account's sign-in.
        activity.findViewById(R.id.account_info_layout).performClick();
        assertTrue(waitFor(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivityForResult() == null ? null
                    : shadowOf(activity).peekNextStartedActivityForResult().intent;
            return next != null && MzAuthenticator.ACTION_SIGN_IN.equals(next.getAction());
        }));
    }

    @Test
    public void accountPageSignedInShowsNameAndCounts() throws IOException {
        MzAuthenticator.signIn("tester");
        String token = new MzAuthenticator(app(), null).getAuthToken(false, false, null)[0];
        // One theme in the account's history on the server, another installed here.
        post("/themes/oauth/history/v2/submit", "access_token=" + token + "&apps="
                + URLEncoder.encode("[{\"package_name\":\"com.standin.theme.aurora\",\"version_code\":1,\"operate\":1}]", "UTF-8"));
        saveTheme("com.test.mine", "Mine", "icons");

        AccountActivity activity = start(AccountActivity.class, new Intent(app(), AccountActivity.class));
        TextView name = (TextView) activity.findViewById(R.id.account_name);
        TextView themes = (TextView) activity.findViewById(R.id.account_theme_count);
        TextView points = (TextView) activity.findViewById(R.id.account_balance);

        String nickname = "user-" + Integer.toHexString(token.hashCode());
        assertTrue("the profile's name is shown: " + name.getText(),
                waitFor(() -> nickname.equals(name.getText().toString())));
        assertTrue("local and cloud themes are counted: " + themes.getText(),
                waitFor(() -> "2".equals(themes.getText().toString())));
        assertTrue("the points are shown: " + points.getText(),
                waitFor(() -> activity.getString(R.string.account_points, 10).equals(points.getText().toString())));
    }

    @Test
    public void nativeThemeActivityListsInstalledTheme() {
        saveTheme("com.test.mine", "My Own Theme", "icons");
        Intent intent = new Intent(app(), NativeThemeActivity.class);
        intent.putExtra("local_count", 1);
        NativeThemeActivity activity = start(NativeThemeActivity.class, intent);

        assertTrue("the installed theme is listed: " + visibleTexts(activity),
                waitFor(() -> containsPart(visibleTexts(activity), "My Own Theme")));
        assertTrue(activity.getSupportActionBar().getTabAt(0).getText().toString().endsWith(" 1"));
    }

    @Test
    public void settingsSwitchStoresWifiAutoUpdate() {
        SettingActivity activity = start(SettingActivity.class, new Intent(app(), SettingActivity.class));
        ListView list = activity.getListView();
        SwitchPreference wifi = (SwitchPreference) activity.findPreference("wifi_auto_update");
        assertNotNull(wifi);
        boolean before = wifi.isChecked();

        int position = positionOf(list, wifi);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(!before, wifi.isChecked());
        assertEquals(!before, app().getSharedPreferences("com.meizu.customizecenter.service", Context.MODE_PRIVATE)
                .getBoolean("wifi_auto_update", before));
    }

    @Test
    public void mixDetailListsLocalThemesOfTheSlot() {
        saveTheme("com.test.icons", "Bright Icons", "icons");
        saveTheme("com.test.mms", "Only Messages", "com.android.mms");
        Intent intent = new Intent(app(), MixDetailActivity.class);
        intent.putExtra("title", "Icons");
        intent.putExtra("current_select_model", 2);
        MixDetailActivity activity = start(MixDetailActivity.class, intent);

        assertTrue("the slot's local themes are listed: " + visibleTexts(activity),
                waitFor(() -> visibleTexts(activity).contains("Bright Icons")));
        assertTrue(!visibleTexts(activity).contains("Only Messages"));
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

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

    private void post(String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + server.address() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    private static int positionOf(ListView list, Preference preference) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                return i;
            }
        }
        throw new AssertionError("not listed: " + preference.getKey());
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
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

    private static boolean containsPart(List<String> texts, String part) {
        for (String text : texts) {
            if (text.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Texts of the text views the user can see: shown, and with some part on the screen.
     */
    private static List<String> visibleTexts(Activity activity) {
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
