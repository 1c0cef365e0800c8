package com.meizu.customizecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meizu.customizecenter.common.font.FontManager2;
import com.meizu.customizecenter.service.FontRestoreService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;


/**
 * A restore as the restore service runs it (here the font's, back to the font used before): the
 * service opens the progress screen, the screen binds back to it, which starts the restore, shows
 * its progress, and closes when the restore has succeeded.
 */
@RunWith(RobolectricTestRunner.class)
public class RestoreProgressActivityTest {
    /**
     * The clock stays still, so the service's own start timeout (10 s) never fires: only the
     * screen's binding starts the restore.
     */
    @Rule
    public final Screens screens = new Screens(FontManager2.class).clockStill();

    private ServiceController<FontRestoreService> service;

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void fontRestoreShowsProgressAndFinishes() {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, FontRestoreService.class);
        start.putExtra("is_restore_last_key", true);
        service = Robolectric.buildService(FontRestoreService.class, start).create().startCommand(0, 1);
        // What the service hands to a client that binds to it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FontRestoreService.class),
                service.get().onBind(start));
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertNotNull("the service opens the progress screen", shown);
        assertEquals(RestoreProgressActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(1, shown.getIntExtra("RESTORE_TYPE_KEY", -1));

        RestoreProgressActivity activity = screens.start(RestoreProgressActivity.class, shown);
        TextView title = (TextView) activity.findViewById(R.id.restore_title);
        ProgressBar progress = (ProgressBar) activity.findViewById(R.id.restore_progress);
        assertEquals(shown.getStringExtra("title"), title.getText().toString());

        assertTrue("the screen closes once the restore is done", screens.waitFor(activity::isFinishing));
        assertEquals("the restore's progress is shown to its end", 100, progress.getProgress());
        assertEquals(3, FontRestoreService.restoreState);
    }
}
