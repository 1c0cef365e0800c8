/*
 * Runs the forced self-update check against a test server. setUp starts the server and initialises
 * GslbManager with a configuration listing update.example. check calls
 * UpdateApi.checkUpdateForced, waits up to 20 s for the listener's result on a blocking queue,
 * requires code 0 and returns the UpdateInfo. The test sets the installed version code below, then
 * equal to, the catalogue's release. An update is expected only in the first case.
 */
package com.meizu.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.meizu.customizecenter.Screens;
import com.meizu.gslb.GslbConfigurable;
import com.meizu.gslb.GslbConfiguration;
import com.meizu.gslb.core.GslbManager;
import com.meizu.update.component.CheckListener;
import com.meizu.update.component.UpdateApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The app's self-update check asks the update server about its own package and version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateApiTest {

    @Rule
    public final Screens screens = new Screens();

    private Application app;

    @Before
    public void setUp() throws Exception {
        screens.serve();
        app = RuntimeEnvironment.getApplication();
        GslbManager.initInstance(app, new GslbConfigurable() {
            @Override
            public GslbConfiguration getConfiguration() {
                // The only domain given to the manager in this test.
                return GslbConfiguration.builder().domains("update.example").build();
            }
        });
    }

    @Test
    public void olderVersionFindsTheNewRelease() throws Exception {
        // The catalogue's release of the app is 6.3.0 (6003000).
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 6002000;
        UpdateInfo info = check();
        assertTrue(info.mExistsUpdate);
        assertEquals("6.3.0", info.mVersionName);
        // The download URL points at the package's APK, for example /files/apps/<package
        // name>.apk.
        assertTrue(info.mUpdateUrl.endsWith("/files/apps/" + app.getPackageName() + ".apk"));

        // At 6003000 the app is at the release's version, so no update is expected.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 6003000;
        assertFalse(check().mExistsUpdate);
    }

    private UpdateInfo check() throws InterruptedException {
        // The listener may run on another thread; the blocking queue hands its code and info to
        // the test thread.
        final LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<Object[]>();
        UpdateApi.checkUpdateForced(app, new CheckListener() {
            @Override
            public void onCheckResult(int code, UpdateInfo updateInfo) {
                results.add(new Object[]{code, updateInfo});
            }
        });
        // poll returns null if nothing arrives within 20 s, which the next line turns into a clear
        // failure.
        Object[] result = results.poll(20, TimeUnit.SECONDS);
        assertNotNull("no check result", result);
        // Only code 0 counts as a completed check here.
        assertEquals(0, result[0]);
        return (UpdateInfo) result[1];
    }
}
