/*
 * Drives the search screens under Robolectric against a local server that the Screens rule serves,
 * and checks both what is visible and which requests the server recorded. Each test serves first
 * and then starts its activity, so the requests the screen sends as it opens are answered.
 * Screens.waitFor returns whether its condition came true in time, so every asynchronous step sits
 * inside an assertTrue or an assertFalse. The search helper types a word and presses the
 * keyboard's search key. searchFortyThemes and scrollToTheEnd together put the theme search at the
 * end of its first page, ready for paging.
 */
package com.meizu.customizecenter;

import static com.meizu.customizecenter.Screens.textsIn;
import static com.meizu.customizecenter.Screens.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.meizu.customizecenter.modules.searchPage.view.OneSearchActivity;
import com.meizu.customizecenter.modules.searchPage.view.QuaternarySearchFragment;
import com.meizu.customizecenter.widget.GridViewWithHeaderAndFooter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import standin.server.StandInServer;

/**
 * The search screens started as the app starts them, against the server stand-in: the search of
 * all modules (hot labels, words while typing, results in a tab per module, the history) and the
 * theme search paging through its results; a secret word searched for opens the debug tools.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1800dp")
public class SearchScreensTest {
    /**
     * The rule starts the activities, serves the server, polls conditions and records requests;
     * the tests never build activities themselves.
     */
    @Rule
    public final Screens screens = new Screens();

    @Test
    public void oneSearchShowsLabelsThenWordsThenResultsPerModule() throws IOException {
        // Serving comes before the start, since the hot labels are fetched while the screen opens.
        screens.serve();
        OneSearchActivity activity = startOneSearch();

        // Each message carries the visible texts, so a failure shows what was on screen.
        assertTrue("the hot labels of every module are shown: " + visibleTexts(activity),
                screens.waitFor(() -> visibleTexts(activity).containsAll(Arrays.asList("Nature", "Animals", "Sans serif", "Melodies"))));

        EditText edit = (EditText) activity.findViewById(R.id.mc_search_edit);
        // Only the text is set, with no search key, so what appears next is the list of words
        // offered while typing.
        edit.setText("night");
        assertTrue("the words found are offered, each with its module: " + visibleTexts(activity),
                screens.waitFor(() -> visibleTexts(activity).containsAll(Arrays.asList("Midnight Ink", "Night Bridge"))));
        // Checked once the words are in, to show that they replace the labels rather than sit
        // beside them.
        assertFalse("the hot labels give way", visibleTexts(activity).contains("Nature"));

        // Pressing the key submits the same word; "Night Bridge" must then drop out, because the
        // themes tab shows only themes.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue("the themes found are shown: " + visibleTexts(activity),
                screens.waitFor(() -> visibleTexts(activity).contains("Midnight Ink")
                        && !visibleTexts(activity).contains("Night Bridge")));
        assertFalse("themes without the word stay out", visibleTexts(activity).contains("Aurora"));
        // One tab per module, matching the four modules whose labels were shown above.
        assertEquals(4, activity.getSupportActionBar().getTabCount());

        // The user swipes over to the wallpapers' page; the pager settles there.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.search_result_viewpager);
        // Index 3 is the last of the four tabs; passing false switches pages at once, without the
        // scroll animation.
        pager.setCurrentItem(3, false);
        assertEquals("the tab follows the page", 3, activity.getSupportActionBar().getSelectedTab().getPosition());
        // wallpaperCount is -1 until the wallpaper fragment has a view, so this waits for both the
        // page and its single result.
        assertTrue("the wallpapers found are loaded in their tab",
                screens.waitFor(() -> wallpaperCount(activity) == 1));
        // The first argument matches the request's path and the second a part of its query.
        assertTrue(screens.requested("/wallpapers/public/search?", "word=night"));
    }

    @Test
    public void wordsAnsweredAfterTheSearchLeaveItsResults() throws IOException {
        screens.serve();
        OneSearchActivity activity = startOneSearch();
        search(activity, "owl");

        // Waiting for the search request first gives any suggestion request sent while typing time
        // to be answered too.
        assertTrue(screens.waitFor(() -> screens.requested("/themes/public/search?", "word=owl")));
        View words = activity.findViewById(R.id.associated_word_listview);
        assertFalse("the words asked for before the search stay away: " + visibleTexts(activity),
                screens.waitFor(words::isShown, Duration.ofSeconds(3)));
        assertTrue(activity.findViewById(R.id.search_result_viewpager).isShown());
    }

    @Test
    public void searchedWordIsShownInTheHistoryNextTime() throws IOException {
        screens.serve();
        OneSearchActivity first = startOneSearch();
        // The labels mark a fully loaded screen, so the history can be checked as empty before the
        // search.
        assertTrue(screens.waitFor(() -> visibleTexts(first).contains("Nature")));
        // The history keeps the typed word in lower case; "Aurora", capitalised, is the theme's
        // title among the results.
        assertFalse(visibleTexts(first).contains("aurora"));
        search(first, "aurora");
        assertTrue(screens.waitFor(() -> visibleTexts(first).contains("Aurora")));
        // The first screen is closed before the next one starts, so the history has to survive
        // from one screen to the next.
        screens.close(first);

        OneSearchActivity next = startOneSearch();
        View history = next.findViewById(R.id.recycler_view);
        assertTrue("the word is in the history: " + visibleTexts(next),
                screens.waitFor(() -> visibleTexts(next).contains("Nature") && textsIn(history).contains("aurora")));
    }

    @Test
    public void themeSearchPagesOnThroughTheResults() throws IOException {
        SearchThemeActivity activity = searchFortyThemes();
        GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) activity.findViewById(R.id.grid_view);
        assertTrue(visibleTexts(activity).contains("Theme 40"));

        // Reaching the end loads the other ten of forty, so 30 + 10 = 40 items.
        scrollToTheEnd(activity, grid);

        assertTrue("the next page is added", screens.waitFor(() -> themeCount(grid) == 40));
        // The next page's offset equals the thirty items already listed.
        assertTrue(screens.requested("/themes/public/search?", "start=30"));
    }

    @Test
    public void aNextPageThatFailsKeepsTheResultsAndOffersToTryAgain() throws IOException {
        SearchThemeActivity activity = searchFortyThemes();
        GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) activity.findViewById(R.id.grid_view);

        // The server is stopped before the scroll, so the request for the next page fails.
        screens.server().stop();
        scrollToTheEnd(activity, grid);
        TextView footer = (TextView) activity.findViewById(R.id.loadingMoreTxt);
        String again = activity.getString(R.string.pull_to_refresh);
        // contentEquals is needed because getText returns a CharSequence, not a String.
        assertTrue("the footer offers to try again", screens.waitFor(() -> again.contentEquals(footer.getText())));
        assertTrue("below the results", grid.isShown());
    }

    @Test
    public void secretWordSearchedForOpensTheDebugTools() throws IOException {
        screens.serve();
        OneSearchActivity activity = startOneSearch();
        // This exact word, searched for, starts the debug activity instead of a search.
        search(activity, "小兔子乖乖把门开开");

        // Robolectric only records the intent, so the debug activity is started from it by hand.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(DebugUtilActivity.class.getName(), opened.getComponent().getClassName());
        DebugUtilActivity debug = screens.start(DebugUtilActivity.class, opened);
        assertTrue(debug.findPreference("debug_util") != null);
    }

    /** The theme search over forty catalogue themes, its first page of thirty listed. */
    private SearchThemeActivity searchFortyThemes() throws IOException {
        // A server with a catalogue of forty themes replaces the default one, giving more than one
        // page.
        screens.serve(new StandInServer(Screens.manyThemes(40)));
        SearchThemeActivity activity = screens.start(SearchThemeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchThemeActivity.class));
        search(activity, "theme");
        GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) activity.findViewById(R.id.grid_view);
        assertTrue("the first page is listed", screens.waitFor(() -> themeCount(grid) == 30));
        return activity;
    }

    /** The user scrolls to the end, a finger's drag at a time, and lets go. */
    private void scrollToTheEnd(SearchThemeActivity activity, GridViewWithHeaderAndFooter grid) {
        // Each poll drags half the grid's height and then checks whether the last item is visible;
        // waitFor repeats this until it is, or until time runs out.
        boolean atEnd = screens.waitFor(() -> {
            if (grid.getLastVisiblePosition() != grid.getCount() - 1) {
                grid.scrollListBy(grid.getHeight() / 2);
            }
            return grid.getLastVisiblePosition() == grid.getCount() - 1;
        });
        assertTrue("the last row is reached: " + grid.getLastVisiblePosition() + " of " + grid.getCount(), atEnd);
        // Scrolling by code reports no release, so the idle state is passed straight to the
        // activity's listener method, as lifting the finger would do.
        activity.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Types the word in the screen's search box and presses the keyboard's search key. */
    private static void search(Activity activity, String word) {
        EditText edit = (EditText) activity.findViewById(R.id.mc_search_edit);
        edit.setText(word);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private OneSearchActivity startOneSearch() {
        // As the launcher's menu opens it.
        Intent intent = OneSearchActivity.createIntent(RuntimeEnvironment.getApplication(), null);
        intent.putExtra("event_path", "CustomizeCenterActivity");
        intent.putExtra("type", "themes");
        return screens.start(OneSearchActivity.class, intent);
    }

    private static int themeCount(GridViewWithHeaderAndFooter grid) {
        // The grid has no adapter before the first answer, and that counts as zero.
        return grid.getOriginalAdapter() == null ? 0 : grid.getOriginalAdapter().getCount();
    }

    private static int wallpaperCount(OneSearchActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // A fragment whose view is not created yet is skipped; its grid does not exist.
            if (fragment instanceof QuaternarySearchFragment && fragment.getView() != null) {
                GridView grid = (GridView) fragment.getView().findViewById(R.id.grid_view);
                // getOriginalAdapter counts the results themselves, the same way themeCount does.
                return grid.getAdapter() == null ? 0 : ((GridViewWithHeaderAndFooter) grid).getOriginalAdapter().getCount();
            }
        }
        // -1 keeps a wallpaper tab that is not shown yet apart from one that is loaded but empty.
        return -1;
    }
}
