/*
 * Starts the launcher's home against the test server and checks what it shows. appsShown reads the
 * app names listed in the bundled catalogue resource and keeps only those visible on screen, so
 * the tests compare apps shown without hard-coding them. Tests that need installed apps call
 * Journeys.install before serve and start, so the home sees those versions on its first load. The
 * error test stops the server before start and restarts it on the same port, parsed from the
 * address serve returned, before tapping retry.
 */
package com.synoria.intl.appcenter.ui.main;

import static com.meizu.customizecenter.Screens.visibleTexts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.meizu.customizecenter.Screens;
import com.synoria.intl.appcenter.AppCenterTestRunner;
import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.ui.Journeys;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Program 2's launcher against the server stand-in: the home's modules, their install buttons
 * by the installed versions, a pull to refresh, and the home's error state with the server down.
 */
@RunWith(AppCenterTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
    @Rule
    public final Screens screens = new Screens().drawing();

    @Test
    public void launcherShowsHomeModulesWithCatalogueApps() throws Exception {
        screens.serve();
        MainActivity activity = screens.start(MainActivity.class);

        assertTrue("the home shows its module titles: " + visibleTexts(activity),
                screens.waitFor(() -> visibleTexts(activity).contains("Top rated")));
        // At least three catalogue names must be visible, not just the module titles.
        assertTrue("the home shows catalogue apps: " + visibleTexts(activity), appsShown(activity).size() >= 3);
    }

    @Test
    public void installButtonsFollowTheInstalledVersions() throws Exception {
        // Versions are installed before the home starts. One app is then expected to show Open and
        // the other Update, as the message states.
        Journeys.install("com.standin.app.stellaratlas", 6);
        Journeys.install("com.standin.app.quillreader", 8);
        screens.serve();
        MainActivity activity = screens.start(MainActivity.class);

        assertTrue("an app installed at the store's version opens, an older one updates: " + visibleTexts(activity),
                screens.waitFor(() -> visibleTexts(activity).contains("Open") && visibleTexts(activity).contains("Update")));
    }

    @Test
    public void pullToRefreshAsksTheServerAgainAndShowsTheNewPage() throws Exception {
        screens.serve();
        MainActivity activity = screens.start(MainActivity.class);
        screens.waitFor(() -> visibleTexts(activity).contains("Top rated"));
        Set<String> before = appsShown(activity);
        View refresh = activity.findViewById(R.id.home_refresh);
        // Waits until the refresh view is enabled, so the pull is not made during the first load.
        assertTrue("pull to refresh is ready", screens.waitFor(refresh::isEnabled));

        pullDown(refresh);

        // The pull must reach the server's page/refresh path.
        assertTrue("the pull asked the server for a new page",
                screens.waitFor(() -> screens.requested("/oversea/hotapp/page/refresh", "")));
        // containsAll being false means at least one name now shown was not shown before. For
        // example, before {A, B, C} and after {A, D} passes because of D.
        assertTrue("the home shows the new page's apps: " + before + " then " + visibleTexts(activity),
                screens.waitFor(() -> !before.containsAll(appsShown(activity))));
    }

    @Test
    public void serverDownShowsTheErrorStateAndATapRetries() throws Exception {
        // serve returns the address the server listens on. It is kept so the server can restart on
        // the same port.
        String address = screens.serve();
        screens.server().stop();
        MainActivity activity = screens.start(MainActivity.class);
        String tip = activity.getString(R.string.tip_connection_error);

        assertTrue("the home shows its connection error: " + visibleTexts(activity),
                screens.waitFor(() -> visibleTexts(activity).contains(tip)));
        assertTrue("nothing else is shown", appsShown(activity).isEmpty());

        // For an address ending in ":8080", the text after the last colon parses to 8080.
        // Restarting there keeps the address the app already uses valid.
        screens.server().start(Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)));
        // Tapping the empty view is the retry.
        activity.findViewById(R.id.empty_view).performClick();

        assertTrue("a tap loads the home again: " + visibleTexts(activity),
                screens.waitFor(() -> !appsShown(activity).isEmpty() && !visibleTexts(activity).contains(tip)));
    }


    /** A finger dragging the view down by 800 pixels from its top and letting go. */
    private void pullDown(View view) {
        // All events share one down time. Each of the ten moves is 16 ms later and 80 px lower,
        // from y 10 down to y 810, and ACTION_UP comes at 810 after 200 ms. x stays at the view's
        // horizontal centre.
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x, 10 + i * 80, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, 810, 0));
    }

    /** The names of the stand-in's catalogue apps that the screen shows. */
    private static Set<String> appsShown(MainActivity activity) {
        Set<String> names = new HashSet<>();
        try (InputStreamReader in = new InputStreamReader(
                HomeTest.class.getResourceAsStream("/standin/server/appcenter.json"), StandardCharsets.UTF_8)) {
            // Each entry of the top-level apps array needs a string name field, or Gson throws and
            // the test fails.
            for (JsonElement app : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("apps")) {
                names.add(app.getAsJsonObject().get("name").getAsString());
            }
        } catch (java.io.IOException e) {
            // A read failure is turned into a test failure, so callers need not declare
            // IOException.
            throw new AssertionError(e);
        }
        List<String> texts = visibleTexts(activity);
        // retainAll compares with equals, so a name counts only if some visible text equals it
        // exactly.
        names.retainAll(texts);
        return names;
    }
}
