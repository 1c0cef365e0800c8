/*
 * Checks the path from a stats report to the stats SDK. Before each test, UsageStatsProxy3's
 * private sdkInstanceReflector field is set, by reflection, to an SDKInstanceReflector wrapping a
 * Recorder. The test then expects events to reach Recorder.onEvent as strings in the shared sent
 * list. Robolectric only queues service starts, so each poll drains the queue and runs
 * DataReportService's onHandleIntent by hand. After each test the field is set back to null.
 */
package com.synoria.intl.appcenter.usagestats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.meizu.customizecenter.Screens;
import com.meizu.statsapp.v3.UsageStatsProxy3;
import com.synoria.intl.appcenter.AppCenterTestRunner;
import com.synoria.intl.appcenter.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * Stats as the store reports them: each report starts DataReportService (run here as the system
 * runs it), which hands the event to the stats proxy, and the proxy to the stats SDK (a recorder
 * here, in place of the plug-in the device would load).
 */
@RunWith(AppCenterTestRunner.class)
public class DataReportServiceTest {
    @Rule
    public final Screens screens = new Screens(PageTracker.class);

    /**
     * Copy-on-write, so the stream checks and the message concatenation can iterate it without a
     * ConcurrentModificationException if an event is added meanwhile.
     */
    private final List<String> sent = new CopyOnWriteArrayList<>();
    private Field sdk;

    @Before
    public void recordTheSdk() throws Exception {
        // Loaded by name and its constructor made accessible, so the test can build one around the
        // Recorder.
        Class<?> reflector = Class.forName("com.meizu.statsapp.v3.SDKInstanceReflector");
        Constructor<?> wrap = reflector.getDeclaredConstructor(Object.class);
        wrap.setAccessible(true);
        sdk = UsageStatsProxy3.class.getDeclaredField("sdkInstanceReflector");
        sdk.setAccessible(true);
        sdk.set(UsageStatsProxy3.getInstance(), wrap.newInstance(new Recorder(sent)));
    }

    @After
    public void forgetTheSdk() throws Exception {
        // Cleared so later tests do not record into this test's list.
        sdk.set(UsageStatsProxy3.getInstance(), null);
    }

    @Test
    public void theHomesLoadReachesTheStatsProxy() throws Exception {
        screens.serve();
        screens.start(MainActivity.class);

        assertTrue("the home's load is reported: " + sent, screens.waitFor(() -> {
            // Started services are only queued, so each poll first runs them; otherwise no event
            // would ever reach the Recorder.
            runStartedServices();
            // The expected string is event id, page and the params sorted by key.
            return sent.contains("event_featured_loaddata recommend {result=1, type=0}");
        }));
    }

    @Test
    public void aWaitingEventIsSentWhenReportedAndNotOnceRemoved() {
        HashMap<String, String> icon = new HashMap<>();
        icon.put("app_name", "Trailmark");
        icon.put("page", "recommend");
        DataReportService.addEvent("show_icon:http://img/1.png--home", icon);
        // A copy, so the two waiting events do not share one map.
        DataReportService.addEvent("show_icon:http://img/2.png--home", new HashMap<>(icon));
        // Drops the second event before it is reported, so its report must send nothing.
        DataReportService.removeEvent("show_icon:http://img/2.png--home");
        DataReportService.reportEvent("show_icon:http://img/2.png--home", null);
        DataReportService.reportEvent("show_icon:http://img/1.png--home", null);

        assertTrue(new Screens().waitFor(() -> {
            runStartedServices();
            return sent.stream().anyMatch(event -> event.startsWith("icon_show_fail"));
        }));
        // Filtering to icon_show_fail ignores other events; comparing whole lists proves exactly
        // one was sent, carrying the first event's params.
        assertEquals("the waiting event goes out under its event id, the removed one not at all",
                Arrays.asList("icon_show_fail recommend {app_name=Trailmark, page=recommend}"),
                sent.stream().filter(event -> event.startsWith("icon_show_fail")).collect(Collectors.toList()));
    }

    /** Runs each service start the app asked for, one after the other, as the service's thread would. */
    private static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedService removes each queued intent and gives null once the queue is empty,
        // which ends the loop.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            // A fresh service per intent is created, then onHandleIntent is called directly on the
            // current thread.
            Robolectric.buildIntentService(DataReportService.class, started).create().get().onHandleIntent(started);
        }
    }

    /** The stats SDK's event calls, as "event page params". */
    public static class Recorder {
        private final List<String> sent;

        Recorder(List<String> sent) {
            this.sent = sent;
        }

        public void onEvent(String eventId, String page, Map<String, String> params) {
            // The TreeMap orders params by key, so the text is stable, e.g. {result=1, type=0}.
            sent.add(eventId + " " + page + " " + new java.util.TreeMap<>(params));
        }
    }
}
