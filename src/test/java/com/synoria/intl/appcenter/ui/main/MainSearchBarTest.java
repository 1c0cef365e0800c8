/*
 * Checks the launcher's action-bar search view in one flow whose steps depend on each other. The
 * account app and an older install of one catalogue app are registered, and a user is signed in,
 * before the server and the home start. The test waits for the server's hints to replace the
 * default search_go hint and then rotate. It waits for the avatar URL to become the header icon's
 * tag, and for one update to be found before a page change shows the red dot. Taps on the hint
 * field and on the avatar are read back as started Intents. signOut runs after each test so the
 * signed-in state does not carry over.
 */
package com.synoria.intl.appcenter.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.account.oauth.MzAuthenticator;
import com.meizu.customizecenter.Screens;
import com.synoria.intl.appcenter.AppCenterTestRunner;
import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.ui.Journeys;
import com.synoria.intl.appcenter.domain.account.AccountInfoManager;
import com.synoria.intl.appcenter.domain.updates.UpdateAppManager;
import com.synoria.intl.appcenter.ui.search.AppSearchActivity;
import com.synoria.intl.appcenter.ui.settings.SettingsActivity;
import com.synoria.intl.appcenter.widget.HintAnimEditText;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;

/**
 * The search bar in the launcher's action bar: the server's hints in turn, the signed-in user's
 * avatar, the red dot once an update is found, a tap that opens search with the hint shown, and
 * the avatar's link to the user's own page.
 */
@RunWith(AppCenterTestRunner.class)
public class MainSearchBarTest {
    @Rule
    public final Screens screens = new Screens(AccountInfoManager.class);

    @After
    public void signOut() {
        MzAuthenticator.signOut();
    }

    @Test
    public void theBarRotatesHintsShowsTheUserAndUpdatesAndOpensSearch() throws Exception {
        Journeys.install("com.meizu.account", 1);
        // With this app installed at version 5, the update check below is expected to find exactly
        // one update.
        Journeys.install("com.standin.app.stellaratlas", 5);
        MzAuthenticator.signIn("ada");
        String address = screens.serve();
        MainActivity home = screens.start(MainActivity.class);
        View bar = home.getSupportActionBar().getCustomView();
        // The hint field is the first child of the bar's layout group.
        HintAnimEditText search = (HintAnimEditText) ((ViewGroup) bar.findViewById(R.id.layout)).getChildAt(0);
        String go = home.getString(android.R.string.search_go);

        // Until the server answers, the hint is the platform's search_go text.
        assertTrue("the server's first hint is shown", screens.waitFor(() -> !go.contentEquals(search.getHint())));
        String first = search.getHint().toString();
        // Advancing main-looper time by four seconds runs the rotation's delayed posts without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNotEquals("the next hint follows", first, search.getHint().toString());

        // The avatar URL is built from the server's own address, and the header icon keeps it as
        // its tag.
        assertTrue("the user's avatar is shown", screens.waitFor(() ->
                ("http://" + address + "/appcenter/img/avatar/96x96.png").equals(bar.findViewById(R.id.icon_header).getTag())));
        assertTrue("the update is found", screens.waitFor(() -> UpdateAppManager.getInstance(home).getUpdateApps(home).size() == 1));
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(2);
        assertTrue("a page change counts it: the red dot shows", screens.waitFor(() ->
                bar.findViewById(R.id.red_dot_tip).getVisibility() == View.VISIBLE));

        // The hint is read right before the tap because it keeps rotating.
        String hint = search.getHint().toString();
        long now = SystemClock.uptimeMillis();
        // The field is tapped with raw touch events at (10, 10): down, then up 50 ms later.
        search.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        search.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(AppSearchActivity.class.getName(), opened.getComponent().getClassName());
        // The search screen must receive exactly the hint that was shown, under the ExtraTip
        // extra.
        assertEquals(hint, opened.getStringExtra("ExtraTip"));

        bar.findViewById(R.id.icon_header).performClick();
        Intent me = shadowOf(home).getNextStartedActivity();
        // The avatar's Intent is resolved through the package manager to find its target class, so
        // it need not name the class directly.
        assertEquals("the avatar opens the user's own page", SettingsActivity.class.getName(),
                home.getPackageManager().resolveActivity(me, 0).activityInfo.name);
    }

}
