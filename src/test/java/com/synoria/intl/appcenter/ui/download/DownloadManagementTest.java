/*
 * Builds one finished download and one failed download from the home, then checks both in the
 * download manager and deletes the failed one. Stellar Atlas downloads while the server runs, so
 * its button reaches Open. The server is then stopped before Quill Reader's button is pressed, so
 * that download ends in Retry. The updates tab's downloads button only queues the manager's start,
 * so the test reads the started Intent and launches the manager itself. deleteButton finds a row's
 * delete view by the task name shown in that row.
 */
package com.synoria.intl.appcenter.ui.download;

import static com.meizu.customizecenter.Screens.visibleTexts;
import static com.synoria.intl.appcenter.domain.download.DownloadsTest.button;
import static com.synoria.intl.appcenter.domain.download.DownloadsTest.openTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meizu.customizecenter.Screens;
import com.synoria.intl.appcenter.AppCenterTestRunner;
import com.synoria.intl.appcenter.R;
import com.synoria.intl.appcenter.domain.download.DownloadManager2;
import com.synoria.intl.appcenter.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * The download manager from program 2's start (home, updates tab, its downloads button): the tasks
 * by state, and one deleted.
 */
@RunWith(AppCenterTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadManagementTest {
    @Rule
    public final Screens screens = new Screens().drawing();

    @Test
    public void theDownloadManagerShowsTasksByStateAndDeletesOne() throws Exception {
        screens.serve();
        MainActivity main = screens.start(MainActivity.class);
        // button returns null until the app's row is on the home, so this waits for the list to
        // load.
        screens.waitFor(() -> button(main, "Quill Reader") != null);
        button(main, "Stellar Atlas").getTextView().performClick();
        screens.waitFor(() -> "Open".contentEquals(button(main, "Stellar Atlas").getTextView().getText()));
        // Stopping the server after the first download has reached Open is what makes the second
        // download fail.
        screens.server().stop();
        button(main, "Quill Reader").getTextView().performClick();
        screens.waitFor(() -> "Retry".contentEquals(button(main, "Quill Reader").getTextView().getText()));

        openTab(main, "Updates");
        assertTrue(screens.waitFor(() -> visibleTexts(main).contains("Download manager")));
        main.findViewById(R.id.updates_downloads).performClick();
        // The click only records the start under Robolectric. getNextStartedActivity returns that
        // Intent so the manager can be started with the same extras.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(DownloadManagementActivity.class.getName(), started.getComponent().getClassName());
        DownloadManagementActivity manager = screens.start(DownloadManagementActivity.class, started);

        // Both state headers and both task names must be visible at the same time.
        assertTrue("the failed and the finished task are listed: " + visibleTexts(manager), screens.waitFor(() ->
                visibleTexts(manager).containsAll(Arrays.asList("Failed", "Quill Reader", "Retry", "Finished", "Stellar Atlas"))));

        deleteButton(manager, "Quill Reader").performClick();

        assertTrue("the deleted task is gone: " + visibleTexts(manager), screens.waitFor(() ->
                !visibleTexts(manager).contains("Quill Reader") && visibleTexts(manager).contains("Stellar Atlas")));
        // Deleting must also remove the task that DownloadManager2 keeps under the package name,
        // not only its row.
        assertNull(DownloadManager2.getInstance(manager).getTask("com.standin.app.quillreader"));
    }

    /** The delete button of the task row that shows the app's name. */
    private static View deleteButton(DownloadManagementActivity activity, String appName) {
        // Only the list's child views are scanned. With an adapter-backed list, these are the rows
        // that are currently laid out.
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.download_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.download_task_name);
            // Rows without a name view are skipped, and the name must match the whole text.
            if (name != null && appName.contentEquals(name.getText())) {
                return row.findViewById(R.id.download_task_delete);
            }
        }
        throw new AssertionError(appName + " has no row");
    }
}
