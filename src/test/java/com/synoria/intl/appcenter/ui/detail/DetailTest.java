/*
 * Drives the app-detail screen end to end against the server that screens.serve() starts. Each
 * test either opens the detail by tapping the best-rated app on the home (openFromHome) or opens
 * it from an Intent through Journeys.open, then waits for the screen's texts. Journeys.follow
 * returns the activity that the last tap or click launched from the given activity, so each click
 * must come before its follow. The screenshot test reads the full-screen viewer's result Intent.
 * The tag test clicks two rows on one detail in turn and follows each launch.
 */
package com.synoria.intl.appcenter.ui.detail;

import static com.meizu.customizecenter.Screens.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Gallery;

import com.meizu.customizecenter.Screens;
import com.synoria.intl.appcenter.AppCenterTestRunner;
import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.domain.account.AccountInfoManager;
import com.synoria.intl.appcenter.domain.updates.EntranceDismissStore;
import com.synoria.intl.appcenter.ui.Journeys;
import com.synoria.intl.appcenter.ui.category.AppCategoryPagerActivity;
import com.synoria.intl.appcenter.ui.main.MainActivity;
import com.synoria.intl.appcenter.widget.PreviewImage;
import com.synoria.intl.appcenter.widget.PullToZoomGroup;

import flyme.support.v4.view.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * An app's details reached from the store's home: its header, screenshots and install button,
 * the screenshots full screen, its tags leading to similar apps and its category, and an app that
 * was taken down; the install action naming an app opens its details.
 */
@RunWith(AppCenterTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
public class DetailTest {
    /**
     * The rule is built with AccountInfoManager.class and with drawing on. JUnit applies it only
     * because it is a public field. journeys below reads this field, so declaration order makes
     * sure it is set first.
     */
    @Rule
    public final Screens screens = new Screens(AccountInfoManager.class).drawing();
    private final Journeys journeys = new Journeys(screens);

    /** The details of the home's best rated app, opened from the home. */
    private DetailActivity openFromHome() {
        // Page 0 of the home is where Stellar Atlas is expected. The wait keeps the tap from
        // happening before the home has bound its modules, because withText gives null until that
        // text is on screen.
        MainActivity main = journeys.startOnPage(0);
        assertTrue(screens.waitFor(() -> Journeys.withText(main, "Stellar Atlas") != null));
        Journeys.tap(Journeys.withText(main, "Stellar Atlas"));
        // The cast fails the test if the tap opened anything other than the detail screen.
        DetailActivity detail = (DetailActivity) journeys.follow(main);
        assertTrue("the detail shows its app: " + visibleTexts(detail),
                screens.waitFor(() -> visibleTexts(detail).contains("Stellar Atlas")));
        return detail;
    }

    @Test
    public void theDetailShowsTheAppItsScreenshotsAndItsInstallButton() throws Exception {
        screens.serve();
        DetailActivity detail = openFromHome();
        // The screenshot strip is reached through the pull-to-zoom header group's gallery getter,
        // not by an id of its own.
        Gallery gallery = ((PullToZoomGroup) detail.findViewById(R.id.app_details_pulltozoom_groupview)).getGalleryFlow();

        assertTrue("the install button: " + visibleTexts(detail), visibleTexts(detail).contains("INSTALL"));
        assertTrue("its description block: " + visibleTexts(detail),
                screens.waitFor(() -> visibleTexts(detail).contains("Point the phone at the sky to name the stars.")));
        assertTrue(visibleTexts(detail).contains("Night Sky Works"));
        // The selected gallery item is matched by its small image URL, whose path holds the app's
        // package segment ending in ~1, the one the message calls the first screenshot.
        assertTrue("the app's first screenshot shows", ((PreviewImage) gallery.getSelectedItem()).small
                .contains("/com.standin.app.stellaratlas~1/"));
    }

    @Test
    public void aScreenshotOpensFullScreenAndPagingReturnsThePosition() throws Exception {
        screens.serve();
        DetailActivity detail = openFromHome();
        Gallery gallery = ((PullToZoomGroup) detail.findViewById(R.id.app_details_pulltozoom_groupview)).getGalleryFlow();
        // performItemClick needs a selected view, which exists only after the gallery has laid out
        // its images.
        assertTrue(screens.waitFor(() -> gallery.getSelectedView() != null));

        // Clicking the selected item at its own position opens the full-screen viewer, so the
        // starting position checked below is 0.
        gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);
        FullScreenImageActivity full = (FullScreenImageActivity) journeys.follow(detail);
        ViewPager pager = (ViewPager) full.findViewById(R.id.fullscreen_viewpager);
        // The pager must hold all three screenshots, not just the one that was tapped.
        assertEquals("all the app's screenshots", 3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        // Jumping to page 2 without animation and then finishing with the transition makes the
        // viewer set its result: current item 2 and starting item 0. The -1 defaults show up only
        // if an extra is missing.
        pager.setCurrentItem(2, false);
        full.finishAfterTransition();

        Intent result = shadowOf(full).getResultIntent();
        assertEquals(2, result.getIntExtra("extra_current_item_position", -1));
        assertEquals(0, result.getIntExtra("extra_starting_item_position", -1));
    }

    @Test
    public void theTagsLeadToTheSimilarAppsAndTheCategory() throws Exception {
        screens.serve();
        DetailActivity detail = openFromHome();
        // Waiting for the category tag Books makes sure the tag rows are bound before they are
        // clicked.
        assertTrue("the tags show the category: " + visibleTexts(detail),
                screens.waitFor(() -> Journeys.withText(detail, "Books") != null));

        // The similar-apps row is expected to open a list that starts with Quill Reader, an app of
        // the same category.
        detail.findViewById(R.id.detail_app_similar_ll).performClick();
        Activity similar = journeys.follow(detail);
        assertTrue("the app of the same category first: " + visibleTexts(similar),
                screens.waitFor(() -> visibleTexts(similar).contains("Quill Reader")));

        // The category row is clicked on the same detail. follow(detail) picks up this second
        // launch because the similar screen's launch was already consumed by the earlier follow.
        detail.findViewById(R.id.detail_app_cate_ll).performClick();
        Activity category = journeys.follow(detail);
        assertTrue(category instanceof AppCategoryPagerActivity);
        assertTrue("the category's apps: " + visibleTexts(category),
                screens.waitFor(() -> visibleTexts(category).contains("Quill Reader") && visibleTexts(category).contains("Stellar Atlas")));
    }

    @Test
    public void theInstallActionWithAnAppsUriOpensItsDetail() throws Exception {
        screens.serve();
        // The install action names the app only through the packageName query parameter of the
        // hotapps URI. The detail for that package must open without passing through the home.
        Activity detail = journeys.open(new Intent("google.gms.install",
                Uri.parse("hotapps://appcenter.example/app?packageName=com.standin.app.stellaratlas")));

        assertTrue("the named app's detail: " + visibleTexts(detail),
                screens.waitFor(() -> visibleTexts(detail).contains("Stellar Atlas")));
        // For the page name "page", the expected tag is "page@gallery", so the entrance recorded
        // for this action is gallery.
        assertEquals("the entrance is the action's", "page@gallery", EntranceDismissStore.INSTANCE.buildTag(detail, "page"));
    }

    @Test
    public void anAppTakenDownIsNoLongerAvailable() throws Exception {
        screens.serve();
        // Only the package name identifies the app here, because appName is present but empty. The
        // detail must report this package as no longer available.
        Activity detail = journeys.open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("hotapps://appcenter.example/app?packageName=com.standin.app.retroradio&appName=")));

        // The tip is read from resources, so the check follows the text of the current locale.
        String tip = detail.getString(R.string.tip_app_no_longer_available);
        assertTrue("the app is no longer available: " + visibleTexts(detail),
                screens.waitFor(() -> visibleTexts(detail).contains(tip)));
        // With the app taken down, no install button may show at all.
        assertTrue(!visibleTexts(detail).contains("INSTALL"));
    }
}
