/*
 * Starts each list screen from an Intent built the way the app's links build it, waits with
 * screens.waitFor for the server's data to show, and follows a tap by reading the recorded Intent
 * and starting its target. The category test uses the server's default catalogue. The paging test
 * serves a generated catalogue of 40 themes, so the first page of 30 leaves 10 for a second
 * request. Scrolling is driven by hand: the test selects the last row and then calls the
 * fragment's scroll listener, standing in for the user letting go.
 */
package com.meizu.customizecenter;

import static com.meizu.customizecenter.Screens.findText;
import static com.meizu.customizecenter.Screens.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer;

/**
 * The list screens started as the app starts them, against the server stand-in: the category
 * browser opening a category's ranked tabs and the "more" list paging on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1800dp")
public class ListScreensTest {
    @Rule
    public final Screens screens = new Screens();

    @Test
    public void categoryContainerOpensACategorysThemesInTabs() throws IOException {
        // Started before any activity so the first request finds the server up.
        screens.serve();
        // The rank_type extra tells the container which kind of list it shows.
        CategoryContainerActivity activity = screens.start(CategoryContainerActivity.class,
                intent(CategoryContainerActivity.class, "rank_type", "theme_category", "Categories", "/themes/public/category"));

        assertTrue("the categories are shown: " + visibleTexts(activity), screens.waitFor(() ->
                visibleTexts(activity).containsAll(Arrays.asList("Nature", "Minimal", "Dark", "Playful"))));

        ((View) findText(activity.getWindow().getDecorView(), "Dark").getParent()).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(RankActivity.class.getName(), opened.getComponent().getClassName());
        // The tapped category's address is handed on as the url extra; the rank screen loads its
        // themes from it.
        assertEquals("/themes/public/category/13", opened.getStringExtra("url"));

        RankActivity rank = screens.start(RankActivity.class, opened);
        assertTrue("the opened category lists its themes: " + visibleTexts(rank),
                screens.waitFor(() -> visibleTexts(rank).contains("Neon Alley")));
        List<String> texts = visibleTexts(rank);
        assertTrue(texts.contains("Graphite") && texts.contains("Midnight Ink") && texts.contains("Cosmos"));
        // Themes from other categories must not appear in the opened category's list.
        assertFalse("themes of other categories stay out", texts.contains("Aurora") || texts.contains("Meadow"));
        // The category is shown in two ranked tabs, in this order.
        assertEquals(2, rank.getSupportActionBar().getTabCount());
        assertEquals("Popular", rank.getSupportActionBar().getTabAt(0).getText().toString());
        assertEquals("New", rank.getSupportActionBar().getTabAt(1).getText().toString());
    }

    @Test
    public void rankMoreActivityPagesMoreThemes() throws IOException {
        // 40 generated themes give a first page of 30 and a second of 10, so the count goes from
        // 30 to 40.
        screens.serve(new StandInServer(Screens.manyThemes(40)));
        RankMoreActivity activity = screens.start(RankMoreActivity.class,
                intent(RankMoreActivity.class, "rank_type", "theme_rank", "New arrivals", "/themes/public/rank/new"));

        GridView grid = (GridView) activity.findViewById(R.id.grid_view);
        // The first page has arrived when the grid holds exactly 30 items.
        assertTrue("the first page is listed", screens.waitFor(() -> grid.getCount() == 30));

        // The user scrolls to the end and lets go.
        grid.setSelection(29);
        // setSelection takes effect only at the next layout, so the test waits until row 29 is
        // actually the last visible one before it reports the scroll over.
        assertTrue(screens.waitFor(() -> grid.getLastVisiblePosition() == 29));
        AbsListView.OnScrollListener fragment = (AbsListView.OnScrollListener)
                activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The fragment listens for scrolls; an idle state reported with the last row visible is
        // what makes it ask for the next page.
        fragment.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);

        assertTrue("the next page is added", screens.waitFor(() -> grid.getCount() == 40));
        // The second request starts at 30, the number of themes already listed.
        assertTrue(screens.requested("/themes/public/rank/new?", "start=30"));
    }

    /** As the home's links open a list: its kind, title and address. */
    private static Intent intent(Class<?> type, String kindKey, String kind, String title, String url) {
        // Built from the application context, as a link would build it; the kind key varies by
        // screen while title and url are shared.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putExtra(kindKey, kind);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        return intent;
    }
}
