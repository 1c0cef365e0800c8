/*
 * Drives the JavaScript bridge against a local HTTP server on the loopback address. setUp points
 * GslbManager's server property at that server, builds the bridge on a Robolectric activity, and
 * collects every URL the bridge asks the page to load. Each test queues a request with addRequest,
 * then polls through waitFor until a javascript: URL naming the callback appears. The server's
 * handler records each raw query string, so the tests can check which parameters, such as the
 * access token, were sent. tearDown closes the bridge, signs out, clears the property and stops
 * the server, so each test starts fresh.
 */
package com.meizu.customizecenter.common.html5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.meizu.account.oauth.MzAuthenticator;
import com.meizu.customizecenter.TestSingletons;
import com.meizu.customizecenter.common.helper.AccountAuthHelper;
import com.meizu.customizecenter.interfaces.IWebViewLoadUrlCallback;
import com.meizu.customizecenter.service.GslbConfig;
import com.meizu.gslb.core.GslbManager;
import com.sun.net.httpserver.HttpServer;

import com.meizu.customizecenter.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The bridge web pages call: requests through the app reach the page's callback, and requests
 * that need the account wait until it signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomizeCenterClientInterfaceTest {
    /**
     * Every URL passed to the page callback, in order; the tests read its last entry or search it
     * for a callback prefix.
     */
    private final List<String> loaded = new ArrayList<>();
    /**
     * Raw query strings the server received, one per request, so the first request's parameters
     * are at index 0.
     */
    private final List<String> queries = new ArrayList<>();
    private HttpServer server;
    private CustomizeCenterClientInterface bridge;
    private Activity activity;

    @Before
    public void setUp() throws IOException {
        // Starts signed out and drops the cached AccountAuthHelper instance, so no account or
        // token from an earlier test carries over.
        MzAuthenticator.signOut();
        TestSingletons.forget(AccountAuthHelper.class);
        // Port 0 lets the system choose a free port; the chosen one is read back below to build
        // the property value.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/campaign/info", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            // The same answer for every request; the first test expects it back as one escaped
            // JavaScript string argument.
            byte[] body = "{\"code\":200,\"value\":{\"state\":\"open\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        GslbManager.initInstance(RuntimeEnvironment.getApplication(), new GslbConfig());
        // Bridge requests reach this local server through the host and port set here; tearDown
        // clears it again so it does not leak into other tests.
        System.setProperty(GslbManager.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback only records URLs, and that list is all the tests read back from the
        // bridge.
        bridge = new CustomizeCenterClientInterface(activity, new IWebViewLoadUrlCallback() {
            @Override
            public void onLoadUrl(String url) {
                loaded.add(url);
            }
        }, "12", "CampaignPage");
    }

    @After
    public void tearDown() {
        // Undoes setUp in reverse: bridge first, then account, server property and finally the
        // server itself.
        bridge.close();
        MzAuthenticator.signOut();
        System.clearProperty(GslbManager.SERVER_PROPERTY);
        server.stop(0);
    }

    @Test
    public void requestAnswerReachesThePageCallback() {
        // The JSON parameters turn into query parameters, e.g. activity_id=12; with false as the
        // last argument no access_token is added.
        bridge.addRequest("onInfo", "/campaign/info", "{\"activity_id\":\"12\"}", null, false);

        waitFor("javascript:onInfo(");
        // The server's whole JSON body arrives as one quoted string with its inner quotes escaped,
        // passed to onInfo.
        assertEquals("javascript:onInfo(\"{\\\"code\\\":200,\\\"value\\\":{\\\"state\\\":\\\"open\\\"}}\")",
                loaded.get(loaded.size() - 1));
        assertTrue(queries.get(0).contains("activity_id=12"));
        assertFalse(queries.get(0).contains("access_token"));
    }

    @Test
    public void requestNeedingTheAccountWaitsForSignIn() {
        // true marks the request as needing the account, so while signed out it is held and
        // nothing is sent.
        bridge.addRequest("onInfo", "/campaign/info", null, null, true);
        // Runs everything posted to the main looper, so a request that was going to go out without
        // an account would already have done so.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(queries.isEmpty());
        // Signed out, the user id is the empty string rather than null.
        assertEquals("", bridge.getLoginUserId());

        MzAuthenticator.signIn("carol");
        // After signing in, login releases the held request and calls onLogin with the user id, as
        // the last assertion checks.
        bridge.login("onLogin");
        waitFor("javascript:onInfo(");

        // The released request now carries the token held by AccountAuthHelper.
        assertTrue(queries.get(0).contains("access_token=" + AccountAuthHelper.token));
        assertFalse(bridge.getLoginUserId().isEmpty());
        assertTrue(loaded.contains("javascript:onLogin(\"" + bridge.getLoginUserId() + "\")"));
    }

    /**
     * Polls through Screens.await until any loaded URL starts with the prefix, e.g.
     * "javascript:onInfo(" for the onInfo callback.
     */
    private void waitFor(String prefix) {
        Screens.await(() -> loaded.stream().anyMatch(url -> url.startsWith(prefix)));
    }
}
