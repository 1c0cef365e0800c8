/*
 * Opens the event page through the home's banner, then calls the page's JavaScript bridge directly
 * and checks each call's effect on the activity. The effects checked are the action bar title,
 * back presses handed to the page, the settings screen it starts, link handling by the WebView
 * client, and closing. Each bridge call is followed by idling the main looper so that anything
 * posted to the main thread runs before the asserts. The second test opens the page by a hotapps
 * link with an event id the server does not know and expects the connection error, with no URL
 * loaded.
 */
package com.synoria.intl.appcenter.ui.activity;

import static com.meizu.customizecenter.Screens.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.meizu.customizecenter.Screens;
import com.synoria.intl.appcenter.AppCenterTestRunner;
import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.ui.Journeys;
import com.synoria.intl.appcenter.core.js.impl.ViewJsApi;
import com.synoria.intl.appcenter.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The event page from the home's banner: its page from the server, and the JS bridge the page
 * calls acting on the screen.
 */
@RunWith(AppCenterTestRunner.class)
public class H5ActivityTest {
    @Rule
    public final Screens screens = new Screens();

    @Test
    public void eventBannerOpensThePageWhoseBridgeActsOnTheScreen() throws Exception {
        // The address is kept to build the URLs the WebView should load.
        String address = screens.serve();
        MainActivity home = screens.start(MainActivity.class);
        assertTrue("the home shows its banner", screens.waitFor(() -> home.findViewById(R.id.nhc_view_banner) != null));
        // openBanner taps banner pages until one starts an intent whose path is /h5_activity; open
        // starts the activity the manifest resolves that intent to.
        H5Activity page = (H5Activity) new Journeys(screens).open(Journeys.openBanner(home, "/h5_activity"));
        WebView web = (WebView) page.findViewById(R.id.webView);

        // The expected URL is the served address plus event 41's path; the wait ends once the
        // WebView shadow records that load.
        assertTrue("the event's page is loaded: " + shadowOf(web).getLastLoadedUrl(), screens.waitFor(() ->
                ("http://" + address + "/appcenter/h5/activity/41").equals(shadowOf(web).getLastLoadedUrl())));
        assertEquals("Spring picks", page.getSupportActionBar().getTitle());

        // The object registered on the WebView under the name ViewJsApi; calling it here does what
        // the page's script would.
        ViewJsApi bridge = (ViewJsApi) shadowOf(web).getJavascriptInterface("ViewJsApi");
        bridge.setTitle("Picked for you");
        bridge.registerBackPress("onBack");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Picked for you", page.getSupportActionBar().getTitle());
        // With a back handler registered, a back press evaluates onBack() in the page instead of
        // finishing the activity.
        page.onBackPressed();
        assertEquals("back is told to the page", "onBack()", shadowOf(web).getLastEvaluatedJavascript());
        assertFalse(page.isFinishing());

        // openSettings starts the settings action, passing the key as the select_key extra.
        bridge.openSettings("app_update_notification");
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals("com.meizu.flyme.appcenter.setting", settings.getAction());
        assertEquals("app_update_notification", settings.getStringExtra("select_key"));

        String page2 = "http://" + address + "/appcenter/h5/activity/42";
        // Both calls return true, so the client handles both links itself: one on the event's site
        // loads in this WebView, the other starts an activity with the URL as its data.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page2));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/offer"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a link on the event's site stays in the page", page2, shadowOf(web).getLastLoadedUrl());
        assertEquals("a link to another site opens in the browser", "http://elsewhere.example/offer",
                shadowOf(page).getNextStartedActivity().getDataString());

        // The page only finishes once the looper runs.
        bridge.closeActivity();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void anUnknownEventShowsTheConnectionErrorInsteadOfAPage() throws Exception {
        screens.serve();
        // Event 999 is one the server has no page for.
        H5Activity page = (H5Activity) new Journeys(screens).open(
                new Intent(Intent.ACTION_VIEW, Uri.parse("hotapps://synoria.com/h5_activity?activityId=999")));
        String tip = page.getString(R.string.tip_connection_error);

        assertTrue("the error is shown: " + visibleTexts(page), screens.waitFor(() -> visibleTexts(page).contains(tip)));
        // Nothing was ever loaded, so the WebView shadow reports no URL.
        assertEquals(null, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
