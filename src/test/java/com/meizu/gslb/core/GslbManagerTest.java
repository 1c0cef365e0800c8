/*
 * Checks GslbManager.convert with the server address taken from the system property
 * SERVER_PROPERTY: an API host the config covers is rewritten to that host and port over http,
 * keeping path and query, another host passes through unchanged, and an address written as a full
 * URL makes convert throw CustomException. setUp builds the manager with a GslbConfig before each
 * test and tearDown clears the property.
 */
package com.meizu.gslb.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.meizu.customizecenter.service.GslbConfig;
import com.meizu.gslb.network.CustomException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GslbManagerTest {

    @Before
    public void setUp() {
        GslbManager.initInstance(RuntimeEnvironment.getApplication(), new GslbConfig());
        // Host and port only; the second test shows a scheme and path in this value make convert
        // throw.
        System.setProperty(GslbManager.SERVER_PROPERTY, "127.0.0.1:8123");
    }

    @After
    public void tearDown() {
        System.clearProperty(GslbManager.SERVER_PROPERTY);
    }

    @Test
    public void onlyTheAppHostsAreResolved() throws Exception {
        GslbManager manager = GslbManager.getInstance();
        assertEquals("http://127.0.0.1:8123/auth/sign?a=1",
                manager.convert("https://test-api.example/auth/sign?a=1"));
        // This host is not rewritten and keeps its http scheme.
        assertEquals("http://cdn.example/img/1.png", manager.convert("http://cdn.example/img/1.png"));
    }

    @Test(expected = CustomException.class)
    public void aMalformedAddressIsRefused() throws Exception {
        System.setProperty(GslbManager.SERVER_PROPERTY, "http://127.0.0.1:8123/");
        GslbManager.getInstance().convert("http://api.example/themes");
    }
}
