/*
 * Tests Trailmark's comments, reached from its detail screen opened by a hotapps link.
 * openComments waits for the detail's comments entry with a given count, taps it, follows to the
 * comment list and waits for a known comment, so each test starts from a loaded list. One test
 * signs in before serving, and the @After hook signs out so the signed-in state does not reach the
 * next test. That test posts a 4-star review, expects it above older comments, and expects the
 * count to read 6 instead of 5 when the detail is opened again.
 */
package com.synoria.intl.appcenter.ui.detail;

import static com.meizu.customizecenter.Screens.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RatingBar;

import com.meizu.account.oauth.MzAuthenticator;
import com.meizu.customizecenter.Screens;
import com.synoria.intl.appcenter.AppCenterTestRunner;
import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.domain.account.AccountInfoManager;
import com.synoria.intl.appcenter.ui.Journeys;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * An app's comments, from its details: the list, and a review written signed in and signed out.
 */
@RunWith(AppCenterTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
public class CommentsTest {
    @Rule
    public final Screens screens = new Screens(AccountInfoManager.class).drawing();
    private final Journeys journeys = new Journeys(screens);

    @After
    public void signOut() {
        MzAuthenticator.signOut();
    }

    /** The comment list of Trailmark, opened from the comments of its details, which has count. */
    private CommentListPage openComments(int count) {
        // The link carries the package and app names as query parameters; open resolves it to the
        // detail activity through the manifest.
        DetailActivity detail = (DetailActivity) journeys.open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("hotapps://store.example/app?packageName=com.standin.app.trailmark&appName=Trailmark")));
        // The entry's text is the comment title string with the count filled in, so the count must
        // match the server's: 5 before the review, 6 after.
        String more = detail.getString(R.string.comment_content_title_name, String.valueOf(count));
        assertTrue("the detail shows its comments: " + visibleTexts(detail),
                screens.waitFor(() -> Journeys.withText(detail, more) != null));
        // Clicked on the text view itself, unlike tap, which climbs to a clickable parent.
        Journeys.withText(detail, more).performClick();
        CommentListPage comments = (CommentListPage) journeys.follow(detail);
        assertTrue("the list shows the comments: " + visibleTexts(comments),
                screens.waitFor(() -> visibleTexts(comments).contains("Waypoints sync nicely.")));
        return comments;
    }

    @Test
    public void theCommentListShowsTheAppsComments() throws Exception {
        screens.serve();
        CommentListPage comments = openComments(5);

        assertTrue(visibleTexts(comments).containsAll(java.util.Arrays.asList("hiker_jo",
                "The offline maps saved my trip.", "Works above the tree line too.")));
        // The list offers the write-review button before any review by this user.
        assertTrue(visibleTexts(comments).contains(comments.getString(R.string.comment_write_review)));
    }

    @Test
    public void aSignedInUsersReviewIsPostedAndShownFirst() throws Exception {
        // Signed in before serving, so the detail and list load for this user.
        MzAuthenticator.signIn("reviewer");
        screens.serve();
        CommentListPage comments = openComments(5);

        Journeys.withText(comments, comments.getString(R.string.comment_write_review)).performClick();
        assertTrue("the review dialog opens", screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RatingBar) dialog.findViewById(R.id.RatingBar01)).setRating(4);
        ((EditText) dialog.findViewById(R.id.CommentEdit)).setText("Found every waypoint.");
        // The positive button posts the rating and text entered above.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // indexOf returns -1 when absent, so the text must be found before positions are compared.
        assertTrue("the review shows first: " + visibleTexts(comments),
                screens.waitFor(() -> visibleTexts(comments).indexOf("Found every waypoint.") >= 0
                        && visibleTexts(comments).indexOf("Found every waypoint.") < visibleTexts(comments).indexOf("The offline maps saved my trip.")));
        // A request to the addReview path must have been made with score=4, the rating set above.
        assertTrue(screens.requested("/oversea/hotapp/check/review/addReview", "score=4"));
        // After posting, the button offers to edit the review instead.
        assertEquals(comments.getString(R.string.comment_edit_review),
                ((android.widget.Button) comments.findViewById(R.id.comment_write)).getText().toString());

        // The list is closed and the detail opened afresh, whose comment count must now read 6.
        comments.finish();
        CommentListPage again = openComments(6);
        assertTrue("the server keeps the review: " + visibleTexts(again),
                screens.waitFor(() -> visibleTexts(again).contains("Found every waypoint.")));
    }

    @Test
    public void writingSignedOutAsksToSignInFirst() throws Exception {
        screens.serve();
        CommentListPage comments = openComments(5);

        Journeys.withText(comments, comments.getString(R.string.comment_write_review)).performClick();

        // Signed out, writing shows a toast, compared by its text with the sign-in string.
        assertTrue("the user is asked to sign in",
                screens.waitFor(() -> comments.getString(R.string.comment_sign_in).equals(ShadowToast.getTextOfLatestToast())));
        assertNull("no review dialog", ShadowAlertDialog.getLatestAlertDialog());
        // Nothing was posted to the addReview path.
        assertFalse(screens.requested("/oversea/hotapp/check/review/addReview", ""));
    }
}
