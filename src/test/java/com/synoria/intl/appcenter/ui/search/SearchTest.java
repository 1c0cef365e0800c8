/*
 * Opens the search screen the way the search bar does, calling AppSearchActivity.start from the
 * home with the hint Gem Cascade. It then types into the edit box and fires the IME search action
 * to run queries against the test server. Setting text alone is expected to bring tips, while the
 * search action submits the keyword. The second test uses DataReportService's current page name to
 * tell that the no-result state was reached. It then checks that an empty box searches the hint
 * and fills the box with it.
 */
package com.synoria.intl.appcenter.ui.search;

import static com.meizu.customizecenter.Screens.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.meizu.customizecenter.Screens;
import com.synoria.intl.appcenter.AppCenterTestRunner;
import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.domain.account.AccountInfoManager;
import com.synoria.intl.appcenter.ui.Journeys;
import com.synoria.intl.appcenter.ui.main.MainActivity;
import com.synoria.intl.appcenter.usagestats.DataReportService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The search screen as the search bar opens it (AppSearchActivity.start with the bar's hint): hot
 * words, tips while typing, results, a keyword that finds nothing and an empty box.
 */
@RunWith(AppCenterTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {
    @Rule
    public final Screens screens = new Screens(AccountInfoManager.class).drawing();
    private final Journeys journeys = new Journeys(screens);

    /** The search screen as the store's search bar opens it, with the hint it shows. */
    private Activity openSearch(String hint) {
        MainActivity main = journeys.startOnPage(0);
        // start launches from main, and follow returns the search activity it started.
        AppSearchActivity.start(main, hint);
        return journeys.follow(main);
    }

    @Test
    public void aKeywordFindsItsAppsAfterTheTipsForWhatIsTyped() throws Exception {
        screens.serve();
        Activity search = openSearch("Gem Cascade");
        // Hot words such as weather show before anything is typed.
        assertTrue("the hot words show: " + visibleTexts(search),
                screens.waitFor(() -> visibleTexts(search).contains("weather")));
        EditText box = (EditText) search.findViewById(R.id.mc_search_edit);

        // Text set without the search action must already bring a tip that completes it.
        box.setText("tile");
        assertTrue("a tip completes what is typed: " + visibleTexts(search),
                screens.waitFor(() -> visibleTexts(search).contains("Tile Town")));

        box.setText("chess");
        // The IME search action submits the box's text as the keyword.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        assertTrue("the app found shows: " + visibleTexts(search),
                screens.waitFor(() -> visibleTexts(search).contains("Orbit Chess")));
        // Gem Cascade, the hint's app, must not appear among the results for chess.
        assertFalse("and no other: " + visibleTexts(search), visibleTexts(search).contains("Gem Cascade"));
    }

    @Test
    public void aKeywordWithoutAppsShowsNoneAndAnEmptyBoxSearchesTheHint() throws Exception {
        screens.serve();
        Activity search = openSearch("Gem Cascade");
        EditText box = (EditText) search.findViewById(R.id.mc_search_edit);

        box.setText("zzqx");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // The no-result state is detected by the reported page name rather than by a text on
        // screen.
        assertTrue(screens.waitFor(() -> "searchnoresult".equals(DataReportService.getCurrentPage())));
        // The keyword must have been sent as a request parameter.
        assertTrue(screens.requested("/oversea/hotapp/search", "keyword=zzqx"));
        assertFalse("no app shows: " + visibleTexts(search), visibleTexts(search).contains("Orbit Chess"));

        // An empty box with the search action searches the hint instead. The box is filled with
        // Gem Cascade, and the hint's app shows with an Install button.
        box.setText("");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        assertTrue("the hint is searched: " + visibleTexts(search),
                screens.waitFor(() -> visibleTexts(search).contains("Install")));
        assertEquals("Gem Cascade", box.getText().toString());
        assertTrue(visibleTexts(search).contains("Gem Cascade"));
    }
}
