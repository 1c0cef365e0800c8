/*
 * Covers collection lists in two ways: through the screens, and directly through
 * CollectionPresenterImpl with a recording view. The screen tests cover top charts on pager index
 * 3, the games chart it links to and a home module's Top rated link. The presenter tests pass both
 * executor providers and a Pages object, call loadNew or loadPopular with PageParams, and read
 * back what reached showPage or showEmptyView. Each showPage call appends one entry to both of
 * Pages' lists, so an index in either list counts calls.
 */
package com.synoria.intl.appcenter.ui.collection;

import static com.meizu.customizecenter.Screens.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meizu.customizecenter.Screens;
import com.synoria.intl.appcenter.AppCenterTestRunner;
import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.block.structitem.BlockItem;
import com.synoria.intl.appcenter.data.bean.AppBean;
import com.synoria.intl.appcenter.data.net.PageParams;
import com.synoria.intl.appcenter.domain.account.AccountInfoManager;
import com.synoria.intl.appcenter.ui.Journeys;
import com.synoria.intl.appcenter.ui.collection.item.CollectionAppItem;
import com.synoria.intl.appcenter.ui.collection.item.CollectionHeaderItem;
import com.synoria.intl.appcenter.ui.main.MainActivity;
import com.synoria.intl.domain.executor.impl.ExecutorProvider;
import com.synoria.intl.domain.executor.impl.ExecutorProvider2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Collections: the top charts page and its games chart, a home module's collection link, and the
 * paging of the new-apps list.
 */
@RunWith(AppCenterTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectionsTest {
    @Rule
    public final Screens screens = new Screens(AccountInfoManager.class).drawing();
    private final Journeys journeys = new Journeys(screens);

    @Test
    public void topChartsRankTheAppsAndTheGamesButtonOpensTheGamesChart() throws Exception {
        screens.serve();
        // Pager index 3 is the top charts page.
        MainActivity main = journeys.startOnPage(3);
        assertTrue("the most downloaded app leads the chart: " + visibleTexts(main),
                screens.waitFor(() -> visibleTexts(main).containsAll(java.util.Arrays.asList("1.", "Gem Cascade", "2.", "Chatterbox"))));

        // The games button is found by its string resource and clicked directly, without climbing
        // to a parent.
        Journeys.withText(main, main.getString(R.string.btn_top_games)).performClick();
        Activity games = journeys.follow(main);

        assertTrue("the games chart, numbered: " + visibleTexts(games),
                screens.waitFor(() -> visibleTexts(games).containsAll(java.util.Arrays.asList("1.", "Gem Cascade", "2.", "Rally Sprint"))));
        // Chatterbox ranks second overall but is not a game, so the games chart must not show it.
        assertFalse("no app that is not a game: " + visibleTexts(games), visibleTexts(games).contains("Chatterbox"));
    }

    /** Left for another page and shown again, the chart lists each app once. */
    @Test
    public void topChartsShownAgainListEachAppOnce() throws Exception {
        screens.serve();
        MainActivity main = journeys.startOnPage(3);
        assertTrue(screens.waitFor(() -> visibleTexts(main).contains("Gem Cascade")));
        // The chart's list is the first RecyclerView found under topchart_root.
        RecyclerView list = (RecyclerView) Screens.find(main.findViewById(R.id.topchart_root),
                view -> view instanceof RecyclerView);
        // Row count before leaving; after the reload it must be the same, not doubled by appended
        // rows.
        int rows = list.getAdapter().getItemCount();
        // A one-element array so the anonymous observer can set it.
        boolean[] changed = new boolean[1];
        // Any full change or insertion counts as the adapter being refreshed.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                changed[0] = true;
            }
        });

        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        pager.setCurrentItem(0);
        // Waits until the pager has removed the chart's view; the result is not asserted.
        screens.waitFor(() -> main.findViewById(R.id.topchart_root) == null);
        pager.setCurrentItem(3);
        // The observer on the adapter captured earlier must see a refresh before its count is
        // compared with the earlier one.
        assertTrue("the chart is loaded again", screens.waitFor(() -> changed[0]));
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    @Test
    public void aHomeModulesLinkOpensItsCollection() throws Exception {
        screens.serve();
        MainActivity main = journeys.startOnPage(0);
        // Top rated is a module title on the home page.
        assertTrue(screens.waitFor(() -> Journeys.withText(main, "Top rated") != null));

        Journeys.tap(Journeys.withText(main, "Top rated"));
        Activity collection = journeys.follow(main);

        assertTrue("the collection's apps, best rated first: " + visibleTexts(collection),
                screens.waitFor(() -> visibleTexts(collection).contains("Stellar Atlas")));
        List<String> texts = visibleTexts(collection);
        assertTrue("titled by the link: " + texts, texts.contains("Top rated"));
        // Order is checked by position in the visible texts: Stellar Atlas before Quill Reader.
        assertTrue(texts.indexOf("Stellar Atlas") < texts.indexOf("Quill Reader"));
    }

    /** The first page's three first apps make its head; a further page has none; the last says so. */
    @Test
    public void theNewAppsListPutsItsTopThreeInTheFirstPagesHead() throws Exception {
        screens.serve();
        // Records the presenter's calls instead of drawing them.
        Pages pages = new Pages();
        CollectionPresenterImpl presenter = new CollectionPresenterImpl(ExecutorProvider2.getInstance(),
                ExecutorProvider.getInstance(), pages);
        // pageNum 5 is the page size: page 0 holds apps 1 to 5, which become a head of three plus
        // two rows, 3 items in all.
        PageParams params = new PageParams(0);
        params.pageNum = 5;

        // The flag is false for this first page and true for the later one below.
        presenter.loadNew(params, false);
        assertTrue(screens.waitFor(() -> pages.items.size() == 1));
        List<BlockItem> first = pages.items.get(0);
        assertEquals(3, first.size());
        assertTrue(first.get(0) instanceof CollectionHeaderItem);
        List<?> head = ((CollectionHeaderItem) first.get(0)).data;
        assertEquals("Gem Cascade", ((AppBean) head.get(0)).appName);
        // The head's data holds the first three apps in order; the first and third are checked.
        assertEquals("Tidewave Music", ((AppBean) head.get(2)).appName);
        // The fourth app, Fitstride, is the first plain row after the head.
        assertEquals("Fitstride", ((CollectionAppItem) first.get(1)).data.appName);
        // pages.last parallels pages.items, so index 0 belongs to the first showPage call.
        assertFalse("more pages follow", pages.last.get(0));

        // Page 3 at five per page starts at the 16th app, the only one left, so the page has one
        // row and is flagged last.
        params.currentPage = 3;
        presenter.loadNew(params, true);
        assertTrue(screens.waitFor(() -> pages.items.size() == 2));
        assertEquals("the sixteenth app alone, without a head", 1, pages.items.get(1).size());
        assertTrue(pages.items.get(1).get(0) instanceof CollectionAppItem);
        assertTrue("the last page", pages.last.get(1));
    }

    /** A first page that fails shows the connection error with a retry; a further one ends paging. */
    @Test
    public void aFailedPageShowsTheErrorOrEndsThePaging() throws Exception {
        screens.serve();
        // Stopped before any load, so every request fails.
        screens.server().stop();
        Pages pages = new Pages();
        CollectionPresenterImpl presenter = new CollectionPresenterImpl(ExecutorProvider2.getInstance(),
                ExecutorProvider.getInstance(), pages);

        // A failed first page goes to showEmptyView with the connection error and a retry
        // listener, and showPage is not called.
        presenter.loadPopular(new PageParams(0), false);
        assertTrue(screens.waitFor(() -> pages.emptyTip != null));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tip_connection_error), pages.emptyTip);
        assertTrue("the error can be retried", pages.retry != null);
        assertTrue("nothing shown", pages.items.isEmpty());

        // A failed further page instead calls showPage with a null list flagged last, which ends
        // paging.
        presenter.loadPopular(new PageParams(1), true);
        assertTrue(screens.waitFor(() -> pages.items.size() == 1));
        assertEquals(null, pages.items.get(0));
        assertTrue("a failed further page is the last", pages.last.get(0));
    }

    /**
     * Keeps what the presenter hands over. The items list may hold null, and the empty view keeps
     * only its latest tip and retry action.
     */
    private static final class Pages implements CollectionPresenterV2.View {
        final List<List<BlockItem>> items = new ArrayList<>();
        final List<Boolean> last = new ArrayList<>();
        String emptyTip;
        View.OnClickListener retry;

        @Override
        public void showPage(List<BlockItem> page, boolean pull, boolean isLastPage) {
            items.add(page);
            last.add(isLastPage);
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public void showEmptyView(String tip, Drawable image, View.OnClickListener retryAction) {
            emptyTip = tip;
            retry = retryAction;
        }
    }
}
