/*
 * Drives the store's download-and-install path through its screens. Each test calls
 * screens.serve() before starting a screen and polls with screens.waitFor until the app's row or
 * detail appears. It then clicks the install button and polls until the label changes and the
 * package manager reports the package. The static helpers are shared with other tests: button
 * finds the CirProButton nearest the app's name, installedVersion reads the installed version, and
 * openTab climbs to a clickable tab. The failure test stops the server after the home has loaded,
 * then restarts it on the same port before retrying.
 */
package com.synoria.intl.appcenter.domain.download;

import static com.meizu.customizecenter.Screens.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.meizu.customizecenter.Screens;
import com.synoria.intl.appcenter.AppCenterTestRunner;
import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.ui.Journeys;
import com.synoria.intl.appcenter.ui.detail.DetailActivity;
import com.synoria.intl.appcenter.ui.main.MainActivity;
import com.synoria.intl.appcenter.widget.CirProButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Program 2's downloads from its start: an app downloaded from the server stand-in, checked and
 * installed from its home row and from its detail; with the server down the download fails, and a
 * retry installs.
 */
@RunWith(AppCenterTestRunner.class)
public class DownloadsTest {
    /**
     * The name shown in the app's row; button() finds the row by this text.
     */
    private static final String APP = "Stellar Atlas";
    /**
     * Used both in the APK path expected on the server and for package manager lookups.
     */
    private static final String PACKAGE = "com.standin.app.stellaratlas";

    @Rule
    public final Screens screens = new Screens();

    @Test
    public void anAppDownloadsAndInstallsFromItsHomeRow() throws Exception {
        screens.serve();
        MainActivity activity = screens.start(MainActivity.class);
        // The home list loads asynchronously, so the row is polled for rather than looked up once;
        // on failure the message lists every visible text.
        assertTrue("the home shows the app: " + visibleTexts(activity),
                screens.waitFor(() -> button(activity, APP) != null));
        // The row must offer Install before the click, so the package is not yet on the device.
        assertEquals("Install", button(activity, APP).getTextView().getText().toString());

        button(activity, APP).getTextView().performClick();

        // button() is called again on each poll because the row can be rebound while the download
        // runs.
        assertTrue("the row shows the app installed: " + visibleTexts(activity),
                screens.waitFor(() -> "Open".contentEquals(button(activity, APP).getTextView().getText())));
        assertTrue("the APK came from the server", screens.requested("/appcenter/apk/" + PACKAGE + ".apk", ""));
        // Checking the package manager, not only the label, shows the install happened, at version
        // 6.
        assertEquals("the package is installed at the store's version", 6,
                RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(PACKAGE, 0).versionCode);
    }

    @Test
    public void anAppDownloadsAndInstallsFromItsDetail() throws Exception {
        screens.serve();
        Journeys journeys = new Journeys(screens);
        // Pager index 0 is the home.
        MainActivity main = journeys.startOnPage(0);
        assertTrue(screens.waitFor(() -> Journeys.withText(main, APP) != null));
        // tap climbs to the nearest parent with a click listener, as the name's text view may take
        // no clicks itself.
        Journeys.tap(Journeys.withText(main, APP));
        // follow waits for the activity the main screen asked to start and launches it, since
        // Robolectric only records the started intent.
        DetailActivity detail = (DetailActivity) journeys.follow(main);
        // The detail's button is read as a TextView; its label is upper case, unlike the row's.
        TextView install = (TextView) detail.findViewById(R.id.round_corner_button);
        assertTrue("the detail offers the install: " + visibleTexts(detail),
                screens.waitFor(() -> "INSTALL".contentEquals(install.getText())));

        install.performClick();

        assertTrue("the detail shows the app installed: " + visibleTexts(detail),
                screens.waitFor(() -> "OPEN".contentEquals(install.getText()) && installedVersion(PACKAGE) == 6));
    }

    @Test
    public void aDownloadWithTheServerDownFailsAndARetryInstalls() throws Exception {
        // The returned address has the form host:port; it is kept so the server can be restarted
        // on the same port.
        String address = screens.serve();
        MainActivity activity = screens.start(MainActivity.class);
        assertTrue("the home shows the app: " + visibleTexts(activity),
                screens.waitFor(() -> button(activity, APP) != null));
        // Stopped only after the home is shown, so the list is present but the APK request fails.
        screens.server().stop();

        button(activity, APP).getTextView().performClick();

        assertTrue("the row offers a retry: " + visibleTexts(activity),
                screens.waitFor(() -> "Retry".contentEquals(button(activity, APP).getTextView().getText())));
        // The failed task stays in the download manager under its package name in TASK_ERROR
        // state, which the Retry label reflects.
        assertEquals(State.TaskState.TASK_ERROR, DownloadManager2.getInstance(activity).getTask(PACKAGE).getState());
        assertTrue("nothing is installed", !installed());

        // Takes the digits after the last colon, e.g. host:8080 gives 8080, so the retry reaches
        // the same URL the app already holds.
        screens.server().start(Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)));
        button(activity, APP).getTextView().performClick();

        assertTrue("the retry installs the app: " + visibleTexts(activity),
                screens.waitFor(() -> "Open".contentEquals(button(activity, APP).getTextView().getText()) && installed()));
    }

    private static boolean installed() {
        // Any version, 0 included, counts as installed; only the -1 from installedVersion means
        // absent.
        return installedVersion(PACKAGE) >= 0;
    }

    /** The installed version of the package, -1 when it is not installed. */
    public static int installedVersion(String packageName) {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package throws NameNotFoundException, mapped to -1 so callers can compare
            // with >= 0.
            return -1;
        }
    }

    /** Clicks the main screen's tab that shows the text, and waits for its page to come. */
    public static void openTab(MainActivity activity, String title) {
        // The loop below dereferences the result, so the text must be shown; it climbs until an
        // ancestor is clickable or sits directly in a HorizontalScrollView.
        View tab = Screens.shownText(activity.getWindow().getDecorView(), title, true);
        while (!(tab.getParent() instanceof android.widget.HorizontalScrollView) && !tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
    }

    /** The install button in the row (or the card) that shows the app's name. */
    public static CirProButton button(Activity activity, String appName) {
        // Walks outward from the name one parent at a time and searches each ancestor's subtree,
        // so the first button found is the one closest to the name rather than one in a
        // neighbouring row.
        View name = Screens.shownText(activity.getWindow().getDecorView(), appName, true);
        for (View v = name; v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
            CirProButton button = (CirProButton) Screens.find(v, CirProButton.class::isInstance);
            if (button != null) {
                return button;
            }
        }
        // Null when the name is not shown or no ancestor holds a button; the tests poll on this
        // null.
        return null;
    }
}
