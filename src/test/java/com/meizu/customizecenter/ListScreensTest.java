package com.meizu.customizecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
import java.io.StringReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.Catalogue;
import standin.server.StandInServer;

/**
 * The list screens started as the app starts them, against the server stand-in: a category's
 * ranked tabs, the "more" list paging on, the category browser, a special topic and a campaign
 * page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1800dp")
public class ListScreensTest {
    private static final Duration TIMEOUT = Duration.ofSeconds(20);

    private StandInServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        // Robolectric has no native libraries for the image pipeline to load.
        SoLoader.setInTestMode();
        TestSingletons.forget();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void rankActivityShowsCategoryThemesInTabs() throws IOException {
        startServer(new StandInServer());
        // As the home's "Dark" link opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankActivity.class);
        intent.putExtra("rank_type", "theme_category");
        intent.putExtra("title", "Dark");
        intent.putExtra("url", "/themes/public/category/13");
        RankActivity activity = start(RankActivity.class, intent);

        assertTrue("the category's themes are listed: " + visibleTexts(activity),
                waitFor(() -> visibleTexts(activity).contains("Neon Alley")));
        List<String> texts = visibleTexts(activity);
        assertTrue(texts.contains("Graphite") && texts.contains("Midnight Ink") && texts.contains("Cosmos"));
        assertFalse("themes of other categories stay out", texts.contains("Aurora"));
        assertEquals(2, activity.getSupportActionBar().getTabCount());
        assertEquals("Popular", activity.getSupportActionBar().getTabAt(0).getText().toString());
        assertEquals("New", activity.getSupportActionBar().getTabAt(1).getText().toString());
    }

    @Test
    public void rankMoreActivityPagesMoreThemes() throws IOException {
        startServer(new StandInServer(Catalogue.parse(new StringReader(manyThemes(40).toString()))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankMoreActivity.class);
        intent.putExtra("rank_type", "theme_rank");
        intent.putExtra("title", "New arrivals");
        intent.putExtra("url", "/themes/public/rank/new");
        RankMoreActivity activity = start(RankMoreActivity.class, intent);

        GridView grid = (GridView) activity.findViewById(R.id.grid_view);
        assertNotNull(grid);
        assertTrue("the first page is listed", waitFor(() -> grid.getCount() == 30));

        // The user scrolls to the end and lets go.
        grid.setSelection(29);
        assertTrue(waitFor(() -> grid.getLastVisiblePosition() == 29));
        AbsListView.OnScrollListener fragment = (AbsListView.OnScrollListener)
                activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        fragment.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);

        assertTrue("the next page is added", waitFor(() -> grid.getCount() == 40));
        assertTrue(requested("/themes/public/rank/new", "start=30"));
    }

    @Test
    public void categoryContainerShowsCategoriesAndOpensOne() throws IOException {
        startServer(new StandInServer());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryContainerActivity.class);
        intent.putExtra("rank_type", "theme_category");
        intent.putExtra("title", "Categories");
        intent.putExtra("url", "/themes/public/category");
        CategoryContainerActivity activity = start(CategoryContainerActivity.class, intent);

        assertTrue("the categories are shown: " + visibleTexts(activity),
                waitFor(() -> visibleTexts(activity).containsAll(Arrays.asList("Nature", "Minimal", "Dark", "Playful"))));

        View dark = findText(activity.getWindow().getDecorView(), "Dark");
        ((View) dark.getParent()).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(RankActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("/themes/public/category/13", opened.getStringExtra("url"));

        RankActivity rank = start(RankActivity.class, opened);
        assertTrue("the opened category lists its themes: " + visibleTexts(rank),
                waitFor(() -> visibleTexts(rank).contains("Graphite")));
        assertFalse(visibleTexts(rank).contains("Meadow"));
    }

    @Test
    public void specialActivityShowsTheTopicsThemes() throws IOException {
        startServer(new StandInServer());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialActivity.class);
        intent.putExtra("module_name", "theme_special");
        intent.putExtra("title", "After dark");
        intent.putExtra("url", "/themes/public/special/501");
        SpecialActivity activity = start(SpecialActivity.class, intent);

        assertTrue("the topic's head is shown: " + visibleTexts(activity),
                waitFor(() -> visibleTexts(activity).contains("Themes that are easy on the eyes at night.")));
        List<String> texts = visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains("Neon Alley") && texts.contains("Midnight Ink")
                && texts.contains("Graphite") && texts.contains("Cosmos"));
        assertFalse(texts.contains("Aurora"));
    }

    @Test
    public void campaignWebActivityLoadsTheCampaignPage() throws IOException {
        String address = startServer(new StandInServer());
        // As a campaign block of the home opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CampaignWebActivity.class);
        intent.putExtra("activity_id", "61");
        CampaignWebActivity activity = start(CampaignWebActivity.class, intent);

        ViewGroup container = (ViewGroup) activity.findViewById(R.id.campaign_webview_container);
        WebView webView = (WebView) container.getChildAt(0);
        String page = "http://" + address + "/h5/campaign/61";
        assertTrue("the campaign's page is loaded: " + shadowOf(webView).getLastLoadedUrl(),
                waitFor(() -> page.equals(shadowOf(webView).getLastLoadedUrl())));
    }

    private String startServer(StandInServer standIn) throws IOException {
        server = standIn;
        return server.start();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private boolean requested(String path, String param) {
        for (String line : server.requests()) {
            if (line.contains(" " + path + "?") && line.contains(param)) {
                return true;
            }
        }
        return false;
    }

    /** A catalogue of n themes, each newer than the one before. */
    private static JsonObject manyThemes(int n) {
        JsonArray themes = new JsonArray();
        for (int i = 1; i <= n; i++) {
            JsonObject t = new JsonObject();
            t.addProperty("id", 1000 + i);
            t.addProperty("package_name", "com.standin.theme.t" + i);
            t.addProperty("name", "Theme " + i);
            t.addProperty("publisher", "Studio");
            t.addProperty("category", 11);
            t.addProperty("price", 0);
            t.addProperty("version_code", 1);
            t.addProperty("version_time", 1700000000000L + i);
            t.addProperty("downloads", i);
            themes.add(t);
        }
        JsonObject catalogue = new JsonObject();
        catalogue.add("themes", themes);
        return catalogue;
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

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
