/*
 * Checks the store's ads from app start. A custom Application starts a shared test server before
 * the app's own onCreate, so requests made during startup can reach it. The test waits for the ad
 * settings request and for the home module to show. It then takes the app names between the module
 * title and Fitstride and expects the served ad app in second place, with Chatterbox not among
 * them. Finally it clicks the ad app's install button and waits for the cpInfo and click requests.
 */
package com.synoria.intl.appcenter.domain.cp;

import static com.meizu.customizecenter.Screens.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meizu.customizecenter.Screens;
import com.synoria.intl.appcenter.AppCenterTestRunner;
import com.synoria.intl.appcenter.application.AppCenterApplication;
import com.synoria.intl.appcenter.domain.download.DownloadsTest;
import com.synoria.intl.appcenter.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The store's ads from the start: its ad settings are fetched, with no ad from the ad SDK the
 * store's own ad app stays at its module's ad location on the home, and installing it tells its
 * ad network of the click.
 */
@RunWith(AppCenterTestRunner.class)
@Config(qualifiers = "w411dp-h3000dp", application = HomeAdsTest.ServedApplication.class)
public class HomeAdsTest {
    /**
     * Static, so the Application and the test use the same server instance.
     */
    private static final StandInServer SERVER = new StandInServer();

    @Rule
    public final Screens screens = new Screens(AdCache.class, AdManager2.class);

    /** The program with its server up before it starts. */
    public static class ServedApplication extends AppCenterApplication {
        @Override
        public void onCreate() {
            try {
                // Started before super.onCreate, so requests made during the app's startup find
                // the server running.
                SERVER.start();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            super.onCreate();
        }
    }

    @Test
    public void theServersAdAppStaysAtItsLocationAndItsInstallIsAClick() throws Exception {
        // Serves this already running server through the rule.
        screens.serve(SERVER);
        MainActivity home = screens.start(MainActivity.class);

        assertTrue("the start asks for the ad settings", screens.waitFor(() -> screens.requested("/oversea/hotapp/ads", "")));
        assertTrue("the module is shown: " + visibleTexts(home), screens.waitFor(() ->
                visibleTexts(home).contains("New and updated") && visibleTexts(home).contains("Fitstride")));
        List<String> texts = visibleTexts(home);
        // The slice runs from the "New and updated" title to Fitstride inclusive; the +1 is needed
        // because subList's end index is exclusive.
        List<String> module = texts.subList(texts.indexOf("New and updated"), texts.indexOf("Fitstride") + 1);
        List<String> shown = new ArrayList<>(module);
        // retainAll keeps screen order and drops every text that is not one of the five app names.
        shown.retainAll(Arrays.asList("Gem Cascade", "Pocket Ledger", "Chatterbox", "Tidewave Music", "Fitstride"));
        // The expected list omits Chatterbox, so the module shows four of the five names, with
        // Pocket Ledger in second place.
        assertEquals("the ad app takes the module's second place",
                Arrays.asList("Gem Cascade", "Pocket Ledger", "Tidewave Music", "Fitstride"), shown);

        // Clicks the ad app's install button on the home.
        DownloadsTest.button(home, "Pocket Ledger").getTextView().performClick();
        // Both requests must have been made: the cpInfo lookup for the package and the click
        // report for it.
        assertTrue("its install is told to its ad network as a click", screens.waitFor(() ->
                screens.requested("/oversea/hotapp/cpInfo", "packageName=com.standin.app.pocketledger")
                        && screens.requested("/appcenter/cp/click/com.standin.app.pocketledger", "")));
    }
}
