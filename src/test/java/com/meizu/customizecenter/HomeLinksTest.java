/*
 * Drives the launcher through Robolectric against the local server that the Screens rule starts,
 * then follows each link by reading the Intent that the shadow recorded and starting that activity
 * with screens.start, because Robolectric only records started activities and never launches them.
 * Loading happens off the test thread, so each check polls a condition with screens.waitFor, and
 * server traffic is checked afterwards with screens.requested. Side effects that leave no view,
 * such as the JS bridge registration, the ad plug-in's answer and the stats events, are read from
 * the log output that ShadowLog captures. Private helpers at the end locate views, fetch pages
 * over HTTP and sample drawn pixels.
 */
package com.meizu.customizecenter;

import static com.meizu.customizecenter.Screens.findText;
import static com.meizu.customizecenter.Screens.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.meizu.account.oauth.MzAuthenticator;
import com.meizu.customizecenter.common.download.DownloadTask;
import com.meizu.customizecenter.common.download.Downloader;
import com.meizu.customizecenter.common.download.ThemeDownloadManager;
import com.meizu.customizecenter.model.home.BlockInfo;
import com.meizu.customizecenter.modules.myAccount.view.AccountActivity;
import com.meizu.customizecenter.util.PrefUtil;
import com.meizu.customizecenter.widget.BannerView;
import com.meizu.customizecenter.widget.CampaignItem;
import com.meizu.flyme.activeview.views.ActiveView;
import com.meizu.statsapp.UsageStatsProxy;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/**
 * The theme home started from the launcher against the server stand-in, and what it links to: the
 * campaign block into its web page, the specials into a topic and its themes, the banner's ad slot
 * and animated page, the tabs' stats, the daily sign-in for points and, through the menu's account
 * page, the points and coupons pages and the download manager.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1800dp")
public class HomeLinksTest {
    /**
     * One rule instance per test starts the server and the activities; the download classes handed
     * to it are the ones the waiting-for-Wi-Fi test goes through.
     */
    @Rule
    public final Screens screens = new Screens(Downloader.class, ThemeDownloadManager.class).drawing();

    private String address;

    @Before
    public void setUp() throws IOException {
        Screens.imageLoader();
        // The address must be known before any test builds an expected URL from it, so it is taken
        // here rather than inside each test.
        address = screens.serve();
    }

    @Test
    public void campaignBlockOpensTheCampaignsPageWithTheJsBridge() {
        // Starts the activity from its class, as the launcher would; its blocks fill in only once
        // the server has answered.
        CustomizeCenterActivity home = screens.start(CustomizeCenterActivity.class);
        // All three conditions are needed: the item may still be missing, may not have its single
        // child yet, or may be laid out but hidden, and clicking then would record no Intent.
        assertTrue("the home shows the campaign block", screens.waitFor(() -> campaigns(home) != null
                && campaigns(home).getChildCount() == 1 && campaigns(home).isShown()));

        // The click only records an Intent on the home's shadow, which the next line takes off the
        // queue.
        campaigns(home).getChildAt(0).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(CampaignWebActivity.class.getName(), opened.getComponent().getClassName());
        // The recorded Intent is passed on so the web activity gets the extras that the home put
        // into it.
        CampaignWebActivity campaign = screens.start(CampaignWebActivity.class, opened);

        // The WebView is not in the layout itself; it is the first child added to the container at
        // run time.
        WebView webView = (WebView) ((ViewGroup) campaign.findViewById(R.id.campaign_webview_container)).getChildAt(0);
        String page = "http://" + address + "/h5/campaign/61";
        assertTrue("the campaign's page is loaded: " + shadowOf(webView).getLastLoadedUrl(),
                screens.waitFor(() -> page.equals(shadowOf(webView).getLastLoadedUrl())));
        // The bridge leaves no mark on the view, so its registration is proven by the log line
        // under the MzAdSdkBuild tag.
        assertTrue("the JS bridge is registered on the page", ShadowLog.getLogsForTag("MzAdSdkBuild").stream()
                .anyMatch(log -> log.msg.startsWith("register t=")));
        // A true result means the WebView does not load the link itself; the next two checks prove
        // that the page stayed and that the link went out as an Intent instead.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://elsewhere.example/offer"));
        assertEquals("a link to another site opens in the browser, not beside the bridge", page, shadowOf(webView).getLastLoadedUrl());
        // getNextStartedActivity removes the Intent it returns, so this is the one started by the
        // override above.
        assertEquals("http://elsewhere.example/offer", shadowOf(campaign).getNextStartedActivity().getDataString());
    }

    @Test
    public void specialsListTheTopicsAndATopicItsThemes() {
        CustomizeCenterActivity home = screens.start(CustomizeCenterActivity.class);
        // The specials entry is only found by its text, so the test waits until that text is on
        // screen.
        assertTrue("the home offers the specials", screens.waitFor(() -> visibleTexts(home).contains("Specials")));

        ((View) findText(home.getWindow().getDecorView(), "Specials").getParent()).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(SpecialContainerActivity.class.getName(), opened.getComponent().getClassName());
        // Started with the recorded Intent so the container sees what the home passed it.
        SpecialContainerActivity specials = screens.start(SpecialContainerActivity.class, opened);
        ListView list = (ListView) specials.findViewById(R.id.list_view);
        // Order matters: equals compares the adapter's topic names in the order the server listed
        // them.
        assertTrue("the theme topics are listed", screens.waitFor(() ->
                topics(list).equals(Arrays.asList("After dark", "Into the green"))));
        // pictureColour returns -1 until a row is laid out, so the wait keeps polling until both
        // pictures have been drawn.
        assertTrue("each topic is shown by its picture, in the topic's colour", screens.waitFor(() ->
                pictureColour(list, 0) == 0x3949AB && pictureColour(list, 1) == 0x7CB342));

        // Adapter positions count the header views but ListView children are only the visible
        // rows; with one header and the topic at index 0 the position is 1, and the child index is
        // 1 minus the first visible position.
        int position = topics(list).indexOf("After dark") + list.getHeaderViewsCount();
        // The position is passed as both position and id, as the list's own click would pass it
        // for this adapter.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        opened = shadowOf(specials).getNextStartedActivity();
        assertEquals(SpecialActivity.class.getName(), opened.getComponent().getClassName());
        SpecialActivity topic = screens.start(SpecialActivity.class, opened);

        // The head text appears only after the topic's data arrives, so it is awaited before the
        // theme names are read.
        assertTrue("the topic's head is shown: " + visibleTexts(topic), screens.waitFor(() ->
                visibleTexts(topic).contains("Themes that are easy on the eyes at night.")));
        List<String> texts = visibleTexts(topic);
        // The topic's four themes must all be visible at once.
        assertTrue(texts.toString(), texts.contains("Neon Alley") && texts.contains("Midnight Ink")
                && texts.contains("Graphite") && texts.contains("Cosmos"));
        // A catalogue theme outside this topic must not be listed.
        assertFalse(texts.contains("Aurora"));
    }

    @Test
    public void bannerAsksTheAdPluginAndAnimatesItsFirstPage() {
        CustomizeCenterActivity home = screens.start(CustomizeCenterActivity.class);
        // Both halves are required: the animated page's file has been requested, and an ActiveView
        // in the window contains the theme's name, which it can only do once that file is built.
        assertTrue("the banner's animated page is downloaded and built", screens.waitFor(() ->
                screens.requested("/act/themes/103.act", "") && activeViewShows(home.getWindow().getDecorView(), "Neon Alley")));
        // The ad slot's answer is seen only through the plug-in's log line naming the banner's
        // slot.
        assertTrue("the ad plug-in is asked for the banner's slot", screens.waitFor(() ->
                ShadowLog.getLogsForTag("AdPlugin").stream().anyMatch(log -> log.msg.equals("no ad for theme-home-banner"))));

        // With no ad, the banner keeps just its own pages.
        BannerView banner = (BannerView) home.findViewById(R.id.banner_view);
        // The condition is never true, so this simply waits the full 500 ms, giving a late ad
        // answer time to add a page before the pages are counted.
        screens.waitFor(() -> false, Duration.ofMillis(500));
        // Five pages means no ad page was added to the banner's own pages.
        assertEquals(5, banner.getAdapter().getCount());
    }

    @Test
    public void wallpaperTabIsCountedAsTheWallpaperModule() {
        CustomizeCenterActivity home = screens.start(CustomizeCenterActivity.class);
        // The tabs are switched only after the theme home has loaded, so the click is not lost
        // while the home is still loading.
        assertTrue(screens.waitFor(() -> visibleTexts(home).contains("New arrivals")));

        home.getSupportActionBar().getTabAt(1).select();

        // The event is matched by prefix, so later fields on the same log line do not matter.
        assertTrue("the wallpaper tab's click is counted", screens.waitFor(() -> logged("event click_wallpaper_nav page=CustomizeCenterActivity")));
        // Proves the tab index maps to the wallpaper event and not to the font one.
        assertFalse("not as the font tab", logged("event click_font_nav"));
    }

    @Test
    public void signInEntranceSignsTheAccountInForPoints() {
        // Signed in before the home starts so the entrance is offered; the finally block signs out
        // again so that a failed assertion does not leave the account signed in for later tests.
        MzAuthenticator.signIn("tester");
        try {
            CustomizeCenterActivity home = screens.start(CustomizeCenterActivity.class);
            String entrance = home.getString(R.string.sign_in_entrance);
            assertTrue("the sign-in entrance is shown", screens.waitFor(() -> visibleTexts(home).contains(entrance)));

            findText(home.getWindow().getDecorView(), entrance).performClick();

            // The expected toast is formatted with 1, as the app formats it for this sign-in.
            String signedIn = home.getString(R.string.sign_in_success, 1);
            assertTrue("the day's sign-in is confirmed: " + ShadowToast.getTextOfLatestToast(),
                    screens.waitFor(() -> signedIn.equals(ShadowToast.getTextOfLatestToast())));
            // Checked after the toast, by which point the home has already handled the sign-in.
            assertFalse("the entrance goes", visibleTexts(home).contains(entrance));
            // The sign-in request must carry a code parameter taken from the account.
            assertTrue(screens.requested("/account/oauth/user/sign_in?", "code="));
        } finally {
            MzAuthenticator.signOut();
        }
    }

    @Test
    public void meOpensThePointsAndTheCouponsPage() throws IOException {
        CustomizeCenterActivity home = screens.start(CustomizeCenterActivity.class);
        // The launcher's control sync stores the pages' addresses.
        assertTrue(screens.waitFor(() -> !TextUtils.isEmpty(PrefUtil.getString(home, "coupon_web_url_key"))));
        // The menu click only records an Intent; the account page is started from it on the next
        // line.
        shadowOf(home).clickMenuItem(R.id.account_item);
        AccountActivity me = screens.start(AccountActivity.class, shadowOf(home).getNextStartedActivity());

        // Each entry records an Intent for CampaignWebActivity; page fetches its address and the
        // check looks for a fragment of the served body.
        me.findViewById(R.id.account_integration_layout).performClick();
        assertTrue(page(shadowOf(me).getNextStartedActivity()).contains("<h1>Points</h1><p>Sign in every day:</p>"));
        me.findViewById(R.id.account_coupon_layout).performClick();
        assertTrue(page(shadowOf(me).getNextStartedActivity()).contains("Welcome coupon: 2 off any paid theme"));
    }

    @Test
    public void meListsADownloadWaitingForWifiByItsName() {
        // On mobile data a theme download waits for Wi-Fi.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set before the task is queued, so the downloader sees a mobile connection when it
        // decides whether to start.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The task is built with ConnectivityManager.TYPE_WIFI among its fields, which does not
        // match the mobile network set above; the progress listener does nothing.
        CustomizeCenterApplication.getDownloadStatusManager().download(new DownloadTask(101, "com.standin.theme.aurora",
                "Aurora", "http://" + address + "/files/themes/101.mtpk", 3, 6, 0, null, 0, 0,
                ConnectivityManager.TYPE_WIFI, 0, null, "test"), null, (type, packageName, state, speed, progress) -> { });
        // The download screen reads the pending downloads table, so the test waits until the task
        // has been written there before opening it.
        assertTrue(screens.waitFor(() -> !CustomizeCenterApplication.getDatabaseHelper().getPendingDownloads().isEmpty()));
        CustomizeCenterActivity home = screens.start(CustomizeCenterActivity.class);
        shadowOf(home).clickMenuItem(R.id.account_item);
        AccountActivity me = screens.start(AccountActivity.class, shadowOf(home).getNextStartedActivity());

        me.findViewById(R.id.download_manager_layout).performClick();
        // Started from the Intent that the download manager entry recorded.
        DownloadManagerActivity downloads = screens.start(DownloadManagerActivity.class, shadowOf(me).getNextStartedActivity());

        // The row shows the task's name, as given in the task above.
        assertTrue("the download is listed by its name: " + visibleTexts(downloads),
                screens.waitFor(() -> visibleTexts(downloads).contains("Aurora")));
    }

    /** The web page a screen opens in CampaignWebActivity, fetched as its WebView fetches it. */
    private static String page(Intent opened) throws IOException {
        // Fails early if the screen opened something other than the web activity, before any
        // network call is made.
        assertEquals(CampaignWebActivity.class.getName(), opened.getComponent().getClassName());
        // The address comes from the Intent's web_url extra and is fetched from the running
        // server, as the WebView would fetch it.
        HttpURLConnection connection = (HttpURLConnection) new URL(opened.getStringExtra("web_url")).openConnection();
        // try-with-resources closes the stream even when an assertion fails.
        try (InputStream in = connection.getInputStream()) {
            // getInputStream already throws for error statuses, so this check catches any other
            // status that is not 200.
            assertEquals(200, connection.getResponseCode());
            // "\\A" matches only at the start of the input, so next returns the whole body; on an
            // empty body next throws NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static boolean logged(String event) {
        // Matches by prefix, so an event counts whatever fields follow it on the line.
        return ShadowLog.getLogsForTag(UsageStatsProxy.TAG).stream().anyMatch(log -> log.msg.startsWith(event));
    }

    private static boolean activeViewShows(View view, String text) {
        // Only text inside an ActiveView counts, so the same name elsewhere on the home does not
        // satisfy the check.
        return Screens.find(view, v -> v instanceof ActiveView && findText(v, text) != null) != null;
    }

    private static CampaignItem campaigns(CustomizeCenterActivity home) {
        // Can be null before the block is inflated; the wait above checks for that before the item
        // is used.
        return (CampaignItem) home.findViewById(R.id.campaign_item);
    }

    /** The colour drawn at the middle of the topic's picture in the list; -1 before it is laid out. */
    private static int pictureColour(ListView list, int topic) {
        // getChildAt returns null for an index outside the visible rows, which is handled below.
        View row = list.getChildAt(topic + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        View picture = row == null ? null : row.findViewById(R.id.specialItemHeadImage);
        // A zero size also means not laid out, and Bitmap.createBitmap would throw for a zero
        // width or height.
        if (picture == null || picture.getWidth() == 0 || picture.getHeight() == 0) {
            return -1;
        }
        // The picture is drawn into its own bitmap so the colour the user sees can be read back.
        Bitmap drawn = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        picture.draw(new Canvas(drawn));
        // The mask drops the alpha byte, so a drawn pixel 0xFF3949AB gives 0x3949AB.
        return drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2) & 0xFFFFFF;
    }

    private static List<String> topics(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only BlockInfo items are topics; any other item is skipped, so the result holds
            // topic names only.
            if (list.getAdapter().getItem(i) instanceof BlockInfo) {
                names.add(((BlockInfo) list.getAdapter().getItem(i)).getName());
            }
        }
        // Empty until the adapter has data, which makes the equality check above keep polling.
        return names;
    }
}
