/*
 * The tests start the launcher with the ringtone picker intent, resolved the way the system would
 * resolve it. One test goes from search to the ringtone results and taps one; the other presses
 * back. Both then read the result code and intent the launcher set. Before each test, the media
 * player shadow is made to accept any source, the image loader is set up, and the test server is
 * started.
 */
package com.meizu.customizecenter;

import static com.meizu.customizecenter.Screens.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.meizu.customizecenter.common.helper.image.ImageLoader;
import com.meizu.customizecenter.common.ringtone.RingtoneHelper;
import com.meizu.customizecenter.modules.searchPage.view.OneSearchActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;

/**
 * The app as the system's ringtone picker: the picker intent reaches the launcher, a ringtone
 * found by the search is handed back to the asker, and leaving without one hands back nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1800dp")
public class RingtonePickerTest {
    @Rule
    public final Screens screens = new Screens(RingtoneHelper.class);

    @Before
    public void setUp() throws IOException {
        // A tap also plays the ringtone; the player takes any source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ImageLoader.getInstance();
        screens.serve();
    }

    @Test
    public void ringtoneFoundBySearchIsHandedBack() {
        CustomizeCenterActivity home = startPicker();
        // The search is opened from the launcher's menu item, as in the app's bar.
        shadowOf(home).clickMenuItem(R.id.search_item);
        OneSearchActivity search = screens.follow(home, OneSearchActivity.class);
        // "Melodies" appearing is taken as the sign that the search page has loaded.
        assertTrue("the search page is ready", screens.waitFor(() -> visibleTexts(search).contains("Melodies")));
        EditText edit = (EditText) search.findViewById(R.id.mc_search_edit);
        edit.setText("rain");
        assertTrue("words are offered while typing", screens.waitFor(() -> visibleTexts(search).contains("Forest Rain")));
        // The keyboard's search action submits the query typed above.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The words offered while typing give way to the results; the user swipes over to the
        // ringtones' page.
        assertTrue(screens.waitFor(() -> !search.findViewById(R.id.associated_word_listview).isShown()));
        ((ViewPager) search.findViewById(R.id.search_result_viewpager)).setCurrentItem(2, false);
        assertTrue("the ringtone found is listed: " + visibleTexts(search),
                screens.waitFor(() -> visibleTexts(search).contains("Forest Rain")));

        // tapItem climbs from the text to its list row and taps that row.
        Screens.tapItem(search, "Forest Rain");

        assertTrue("the picker closes", screens.waitFor(home::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
        // The chosen ringtone comes back under the picker's standard extra and is expected to
        // point at the ringtone's file path.
        Uri picked = shadowOf(home).getResultIntent().getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        assertNotNull(picked);
        assertTrue(picked.toString(), picked.toString().endsWith("/files/ringtones/402.mp3"));
    }

    @Test
    public void leavingThePickerHandsBackNothing() {
        CustomizeCenterActivity home = startPicker();
        // Back, with nothing chosen, should close the picker with a cancel.
        home.onBackPressed();

        assertTrue(screens.waitFor(home::isFinishing));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(home).getResultCode());
    }

    /** The system's ringtone picker intent, sent where the system finds it goes. */
    private CustomizeCenterActivity startPicker() {
        Intent picker = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        picker.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        // Restricting the package makes resolution find only this app's handler, and a null result
        // means its manifest does not take the intent.
        picker.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(picker, 0);
        assertNotNull("the launcher takes the picker intent", found);
        assertEquals(CustomizeCenterActivity.class.getName(), found.activityInfo.name);
        // The resolved class is set on the intent so the screen starts exactly as the system would
        // start it.
        picker.setClassName(found.activityInfo.packageName, found.activityInfo.name);
        return screens.start(CustomizeCenterActivity.class, picker);
    }
}
