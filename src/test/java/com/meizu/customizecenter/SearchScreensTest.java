package com.meizu.customizecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meizu.customizecenter.modules.searchPage.view.OneSearchActivity;
import com.meizu.customizecenter.modules.searchPage.view.QuaternarySearchFragment;
import com.meizu.customizecenter.widget.GridViewWithHeaderAndFooter;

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
 * The search screens started as the app starts them, against the server stand-in: the search of
 * all modules (hot labels, words while typing, results in a tab per module, the history) and the
 * theme search paging through its results.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1800dp")
public class SearchScreensTest {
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
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void oneSearchShowsLabelsThenWordsThenResultsPerModule() throws IOException {
        startServer(new StandInServer());
        OneSearchActivity activity = startOneSearch();

        assertTrue("the hot labels of every module are shown: " + visibleTexts(activity),
                waitFor(() -> visibleTexts(activity).containsAll(Arrays.asList("Nature", "Animals", "Sans serif", "Melodies"))));

        EditText edit = (EditText) activity.findViewById(R.id.mc_search_edit);
        edit.setText("night");
        assertTrue("the words found are offered, each with its module: " + visibleTexts(activity),
                waitFor(() -> visibleTexts(activity).containsAll(Arrays.asList("Midnight Ink", "Night Bridge"))));
        assertFalse("the hot labels give way", visibleTexts(activity).contains("Nature"));

        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue("the themes found are shown: " + visibleTexts(activity),
                waitFor(() -> visibleTexts(activity).contains("Midnight Ink")
                        && !visibleTexts(activity).contains("Night Bridge")));
        assertFalse("themes without the word stay out", visibleTexts(activity).contains("Aurora"));
        assertEquals(4, activity.getSupportActionBar().getTabCount());

        // The user swipes over to the wallpapers' page; the pager settles there.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.search_result_viewpager);
        pager.setCurrentItem(3, false);
        assertEquals("the tab follows the page", 3, activity.getSupportActionBar().getSelectedTab().getPosition());
        assertTrue("the wallpapers found are loaded in their tab",
                waitFor(() -> wallpaperCount(activity) == 1));
        assertTrue(requested("/wallpapers/public/search", "word=night"));
    }

    @Test
    public void searchedWordIsShownInTheHistoryNextTime() throws IOException {
        startServer(new StandInServer());
        OneSearchActivity first = startOneSearch();
        assertTrue(waitFor(() -> visibleTexts(first).contains("Nature")));
        assertFalse(visibleTexts(first).contains("aurora"));
        EditText edit = (EditText) first.findViewById(R.id.mc_search_edit);
        edit.setText("aurora");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> visibleTexts(first).contains("Aurora")));
        controllers.get(0).pause().stop().destroy();

        OneSearchActivity next = startOneSearch();
        View history = next.findViewById(R.id.recycler_view);
        assertTrue("the word is in the history: " + visibleTexts(next),
                waitFor(() -> visibleTexts(next).contains("Nature") && textsIn(history).contains("aurora")));
    }

    @Test
    public void themeSearchPagesOnThroughTheResults() throws IOException {
        startServer(new StandInServer(Catalogue.parse(new StringReader(manyThemes(40).toString()))));
        SearchThemeActivity activity = start(SearchThemeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchThemeActivity.class));

        EditText edit = (EditText) activity.findViewById(R.id.mc_search_edit);
        edit.setText("theme");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) activity.findViewById(R.id.grid_view);
        assertTrue("the first page is listed", waitFor(() -> themeCount(grid) == 30));
        assertTrue(visibleTexts(activity).contains("Theme 40"));

        // The user scrolls to the end and lets go.
        assertTrue(waitFor(() -> {
            if (grid.getLastVisiblePosition() != grid.getCount() - 1) {
                grid.setSelection(grid.getCount() - 1);
            }
            return grid.getLastVisiblePosition() == grid.getCount() - 1;
        }));
        activity.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);

        assertTrue("the next page is added", waitFor(() -> themeCount(grid) == 40));
        assertTrue(requested("/themes/public/search", "start=30"));
    }

    private OneSearchActivity startOneSearch() {
        // As the launcher's menu opens it.
        Intent intent = OneSearchActivity.createIntent(RuntimeEnvironment.getApplication(), null);
        intent.putExtra("event_path", "CustomizeCenterActivity");
        intent.putExtra("type", "themes");
        return start(OneSearchActivity.class, intent);
    }

    private static int themeCount(GridViewWithHeaderAndFooter grid) {
        return grid.getOriginalAdapter() == null ? 0 : grid.getOriginalAdapter().getCount();
    }

    private static int wallpaperCount(OneSearchActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof QuaternarySearchFragment && fragment.getView() != null) {
                GridView grid = (GridView) fragment.getView().findViewById(R.id.grid_view);
                return grid.getAdapter() == null ? 0 : ((GridViewWithHeaderAndFooter) grid).getOriginalAdapter().getCount();
            }
        }
        return -1;
    }

    private void startServer(StandInServer standIn) throws IOException {
        server = standIn;
        server.start();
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

    /** A catalogue of n themes named "Theme 1" to "Theme n", the later ones downloaded more. */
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
        return textsIn(activity.getWindow().getDecorView());
    }

    private static List<String> textsIn(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().length() > 0) {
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
