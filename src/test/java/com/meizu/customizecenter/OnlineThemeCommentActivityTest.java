/*
 * The test opens the comment screen with a ThemeInfo under "DATA_INFO_KEY", waits for a known
 * comment, taps the rate button, and checks the toast and the server's request log.
 */
package com.meizu.customizecenter;

import static com.meizu.customizecenter.Screens.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.meizu.account.oauth.MzAuthenticator;
import com.meizu.customizecenter.model.theme.ThemeInfo;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/**
 * The comment screen of an online theme against the server stand-in: its comments, and the rule
 * that a theme not on the device cannot be rated.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1800dp")
public class OnlineThemeCommentActivityTest {
    @Rule
    public final Screens screens = new Screens();

    @After
    public void tearDown() {
        MzAuthenticator.signOut();
    }

    @Test
    public void listsCommentsAndRefusesRatingWithoutTheTheme() throws IOException {
        screens.serve();
        // The user is signed in, so the refusal below comes from the theme being absent from the
        // device, not from being signed out.
        MzAuthenticator.signIn("tester");
        ThemeInfo theme = new ThemeInfo();
        theme.setId(101);
        theme.setPackageName("com.standin.theme.aurora");
        theme.setVersionCode(3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineThemeCommentActivity.class);
        intent.putExtra("DATA_INFO_KEY", theme);
        OnlineThemeCommentActivity activity = screens.start(OnlineThemeCommentActivity.class, intent);

        assertTrue("the screen lists the theme's comments: " + visibleTexts(activity),
                screens.waitFor(() -> visibleTexts(activity).contains("Worth every cent.")));

        activity.findViewById(R.id.comment_evaluate_btn).performClick();
        // The wait is for any toast; its text is compared afterwards so a wrong toast fails with a
        // clear message.
        assertTrue(screens.waitFor(() -> ShadowToast.getLatestToast() != null));

        assertEquals("a theme not on the device cannot be rated",
                activity.getString(R.string.comment_need_download), ShadowToast.getTextOfLatestToast());
        // The whole log is joined into one string, so a match on any request line fails the test.
        assertFalse("nothing is asked of the rating endpoints: " + screens.server().requests(),
                screens.server().requests().toString().contains("/evaluate/available"));
    }
}
