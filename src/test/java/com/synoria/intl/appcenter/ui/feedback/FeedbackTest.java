/*
 * Exercises the feedback screen along three paths: a full send with an attached picture, submits
 * the screen's own checks reject, and a draft kept across visits. The picture path replaces the
 * external gallery. The test catches the gallery Intent started for result, registers the Pictures
 * provider under the authority media, and answers with a content URI that Pictures resolves to a
 * file written by picture. screens.requested then checks which server paths and form values were
 * posted. openFeedback opens the screen from its hotapps URI, so each call yields a new activity.
 */
package com.synoria.intl.appcenter.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import com.meizu.customizecenter.Screens;
import com.synoria.intl.appcenter.AppCenterTestRunner;
import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.ui.Journeys;
import com.synoria.intl.appcenter.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The feedback screen from the home's banner: the text, then a screenshot picked in the gallery
 * (the test answers the gallery's request, as the maker's gallery would), sent to the server; and
 * the screen's own checks; a draft left unsent is kept for the next visit.
 */
@RunWith(AppCenterTestRunner.class)
public class FeedbackTest {
    @Rule
    public final Screens screens = new Screens();

    @Test
    public void feedbackBannerSendsTheTextAndAPickedScreenshot() throws Exception {
        screens.serve();
        MainActivity home = screens.start(MainActivity.class);
        // The banner view exists only after the home has bound it. openBanner then gives the
        // Intent for the banner linked to /feedback.
        assertTrue(screens.waitFor(() -> home.findViewById(R.id.nhc_view_banner) != null));
        FeedbackActivity feedback = (FeedbackActivity) new Journeys(screens).open(Journeys.openBanner(home, "/feedback"));
        GridView images = (GridView) feedback.findViewById(R.id.feedback_images);
        // A count of 1 is the grid before any picture is attached.
        assertTrue("the screen offers to add a picture", screens.waitFor(() -> images.getCount() == 1));

        images.performItemClick(images.getChildAt(0), 0, 0);
        // Tapping the first cell starts the gallery for result. The test reads that request and
        // answers it itself.
        ShadowActivity.IntentForResult gallery = shadowOf(feedback).getNextStartedActivityForResult();
        // The request must name the gallery's package explicitly.
        assertEquals("com.meizu.media.gallery", gallery.intent.getComponent().getPackageName());
        File shot = picture(feedback, "shot.png");
        Robolectric.setupContentProvider(Pictures.class, "media");
        Pictures.path = shot.getPath();
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.parse("content://media/external/images/media/7"));
        // The picked URIs travel under the fileList extra. Any id in the URI works, because
        // Pictures.query ignores the URI.
        shadowOf(feedback).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("fileList", picked));
        // The count rising from 1 to 2 shows the picture was added.
        assertTrue("the picture is attached", screens.waitFor(() -> images.getCount() == 2));

        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("The search forgets my last query");
        feedback.findViewById(R.id.feedback_submit).performClick();

        // The form body is URL-encoded, so the spaces of the text appear as plus signs.
        assertTrue("the text is sent", screens.waitFor(() -> screens.requested("/oversea/hotapp/addUserFeedBackInfo",
                "description=The+search+forgets+my+last+query")));
        // The picture is posted to a second path as a multipart part carrying the file's name.
        assertTrue("then the picture, for the feedback the server numbered", screens.waitFor(() ->
                screens.requested("/oversea/hotapp/addFeedBackScreen", "filename=\"shot.png\"")));
        // A successful send both finishes the screen and shows the feedback_sent toast.
        assertTrue(feedback.isFinishing());
        assertEquals(feedback.getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyTextOrABadEmailIsNotSent() throws Exception {
        screens.serve();
        FeedbackActivity feedback = openFeedback();
        EditText email = (EditText) feedback.findViewById(R.id.feedback_email);

        // Submitting with no text must only show the feedback_empty toast.
        feedback.findViewById(R.id.feedback_submit).performClick();
        assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("Crashes on start");
        // An address with no domain suffix must set an error on the email field.
        email.setText("someone@nowhere");
        feedback.findViewById(R.id.feedback_submit).performClick();
        assertNotNull(email.getError());

        // Idling the main looper runs whatever the clicks posted, so a request sent late would
        // already be recorded before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("nothing reached the server", screens.requested("/oversea/hotapp/addUserFeedBackInfo", ""));
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void aDraftLeftWithBackComesBackUntilItIsSent() throws Exception {
        screens.serve();
        FeedbackActivity feedback = openFeedback();
        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("Second draft");
        // Back leaves the screen with the text still in the box. That text is the draft expected
        // on the next open.
        feedback.onBackPressed();
        screens.close(feedback);

        FeedbackActivity again = openFeedback();
        EditText text = (EditText) again.findViewById(R.id.feedback_text);
        // The draft may be restored after the view is created, so the test waits for it instead of
        // reading the box once.
        assertTrue("the draft is back: " + text.getText(),
                screens.waitFor(() -> "Second draft".contentEquals(text.getText())));
        again.findViewById(R.id.feedback_submit).performClick();
        // Finishing is the sign that the restored draft was sent.
        assertTrue("it is sent", screens.waitFor(again::isFinishing));
        screens.close(again);

        EditText next = (EditText) openFeedback().findViewById(R.id.feedback_text);
        // Idling first lets any posted restore run. The two-second wait must then return false,
        // meaning the box stayed empty the whole time.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("a sent feedback leaves no draft", screens.waitFor(() -> next.getText().length() > 0, Duration.ofSeconds(2)));
    }

    /**
     * Each call starts a new FeedbackActivity from the hotapps feedback URI, which the draft test
     * relies on to reopen the screen.
     */
    private FeedbackActivity openFeedback() {
        return (FeedbackActivity) new Journeys(screens).open(
                new Intent(Intent.ACTION_VIEW, Uri.parse("hotapps://synoria.com/feedback")));
    }

    /**
     * Writes seven fixed bytes to a file with the given name in the activity's cache directory.
     * Later only the file's name is checked, in the upload request.
     */
    private static File picture(Activity activity, String name) throws IOException {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        return file;
    }

    /** The device's picture store, as the gallery's answer names its pictures: each is the one file. */
    public static class Pictures extends ContentProvider {
        /**
         * This is static because Robolectric creates the provider instance itself. The test sets
         * it before delivering the gallery result.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the same image type.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The provider takes no writes: insert gives null, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
