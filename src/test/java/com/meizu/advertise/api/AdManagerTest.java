package com.meizu.advertise.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.meizu.customizecenter.DownloadConditions;
import com.meizu.customizecenter.Screens;
import com.meizu.dynamic.AssetPlugin;
import com.meizu.dynamic.FilePlugin;
import com.meizu.gslb.GslbConfiguration;
import com.meizu.gslb.core.GslbManager;
import com.meizu.update.component.UpdateApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Without a plugin apk the host reaches the ad plug-in's classes in its own class loader; with no
 * ad service the plug-in's view answers "no ad". On Wi-Fi the plug-in's updater asks the update
 * server (the stand-in) for a newer plug-in and downloads it, also just after the app's own check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdManagerTest {
    @Rule
    public final Screens screens = new Screens();

    @Test
    public void adViewHearsNoAdFromThePlugin() {
        Application app = RuntimeEnvironment.getApplication();
        AdManager.init(app, "test-app");
        final List<Long> noAd = new ArrayList<>();
        final List<String> other = new ArrayList<>();

        new AdView(app, "banner-ad", new AdListener() {
            @Override
            public void onLoadFinished() {
                other.add("onLoadFinished");
            }

            @Override
            public void onNoAd(long delay) {
                noAd.add(delay);
            }

            @Override
            public void onError(String errorMessage) {
                other.add("onError " + errorMessage);
            }

            @Override
            public void onExposure() {
                other.add("onExposure");
            }

            @Override
            public void onClick() {
                other.add("onClick");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, noAd.size());
        // -1 is what the host reports itself when it cannot create the plug-in's view.
        assertNotEquals(-1L, (long) noAd.get(0));
        assertEquals(new ArrayList<String>(), other);
    }

    @Test
    public void updaterOnWifiFetchesTheNewerPluginFromTheUpdateServer() throws Exception {
        screens.serve();
        Application app = RuntimeEnvironment.getApplication();
        GslbManager.initInstance(app, () -> GslbConfiguration.builder().domains("update.example").build());
        DownloadConditions.wifiAndFreeSpace();
        // The app's own update check, as at the app's start, runs first.
        CountDownLatch appChecked = new CountDownLatch(1);
        UpdateApi.checkUpdate(app, (code, info) -> appChecked.countDown());
        assertTrue(appChecked.await(20, TimeUnit.SECONDS));
        // The catalogue's plug-in is 3.3.2.
        FilePlugin plugin = new AdUpdater(app).update(new AssetPlugin(app.getAssets(), "plugin.apk",
                "com.meizu.advertise.plugin", "3.3.1", 3003001));

        assertTrue(screens.requested("/update/plugins?", "3.3.1"));
        assertNotNull("the newer plug-in is downloaded", plugin);
        assertTrue(plugin.getFile().length() > 0);
    }
}
