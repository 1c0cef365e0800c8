/*
 * Builds a real Volley RequestQueue with one network thread, an in-memory cache, and a Network
 * that either throws networkError or returns the JSON in body with status 200. Responses are
 * delivered by an executor that runs them at once, and the listeners put what they get, parsed
 * data or errors, into a blocking queue that next() drains with a ten-second limit. Each test sets
 * body or networkError first, then adds a theme-list request through RequestManager, so it
 * controls one exchange. The error test also calls ErrorMessages directly with server errors built
 * by hand.
 */
package com.meizu.customizecenter.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.meizu.customizecenter.R;
import com.meizu.customizecenter.model.theme.ThemeInfo;
import com.meizu.customizecenter.util.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The request layer over a Volley queue whose network answers with a fixed body: the server
 * envelope {code, message, redirect, value} reaches the listener as ParsedData, only code 200 is
 * kept fresh in the cache, and error bodies become messages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomizeRequestTest {

    /**
     * No request leaves the process; the Network below answers them all, and this URL comes back
     * in ParsedData.url.
     */
    private static final String URL = "http://api.example/themes/public/v6.0/index";

    private RequestQueue queue;
    private Cache cache;
    private RequestManager manager;
    /**
     * When set, the network throws it instead of answering; it stays null unless a test sets it,
     * so those tests get body.
     */
    private VolleyError networkError;
    /**
     * Body returned with status 200; a test must set it before adding a request, because
     * performRequest reads it.
     */
    private String body;
    /**
     * Written by listeners on the queue's threads and read by the test thread, hence a blocking,
     * thread-safe queue.
     */
    private final LinkedBlockingQueue<Object> delivered = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        cache = new MemoryCache();
        // performRequest ignores the request itself, so every request gets the same answer.
        Network network = new Network() {
            @Override
            public NetworkResponse performRequest(Request<?> request) throws VolleyError {
                if (networkError != null) {
                    throw networkError;
                }
                return new NetworkResponse(200, body.getBytes(StandardCharsets.UTF_8),
                        Collections.<String, String>emptyMap(), false);
            }
        };
        // Volley normally posts deliveries to the main thread; running them directly lets
        // listeners fire without idling Robolectric's main looper.
        Executor direct = new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        };
        // One network dispatcher thread, so requests are handled one at a time.
        queue = new RequestQueue(cache, network, 1, new ExecutorDelivery(direct));
        queue.start();
        manager = new RequestManager(queue);
    }

    @After
    public void tearDown() {
        queue.stop();
    }

    /** The queue's cache, kept in memory. */
    private static class MemoryCache implements Cache {
        /**
         * Concurrent map because the cache and network dispatcher threads and the test thread all
         * touch it.
         */
        private final Map<String, Entry> entries = new ConcurrentHashMap<>();

        @Override
        public Entry get(String key) {
            return entries.get(key);
        }

        @Override
        public void put(String key, Entry entry) {
            entries.put(key, entry);
        }

        /**
         * Nothing to load, since entries live only in this map.
         */
        @Override
        public void initialize() {
        }

        /**
         * fullExpire is ignored; any invalidation removes the entry outright.
         */
        @Override
        public void invalidate(String key, boolean fullExpire) {
            entries.remove(key);
        }

        @Override
        public void remove(String key) {
            entries.remove(key);
        }

        @Override
        public void clear() {
            entries.clear();
        }
    }

    /**
     * Both listeners feed delivered: errors through the custom error callback, data through the
     * response listener; the parser reads the envelope's value into a list of ThemeInfo.
     */
    private ParsedDataRequest<List<ThemeInfo>> themeListRequest() {
        BaseErrorListener errorListener = new BaseErrorListener();
        errorListener.setCustomizeErrorListener(new BaseErrorListener.CustomizeErrorListener() {
            @Override
            public void onCustomError(VolleyError error) {
                delivered.add(error);
            }
        });
        return new ParsedDataRequest<>(URL, errorListener, new Response.Listener<ParsedData>() {
            @Override
            public void onResponse(ParsedData data) {
                delivered.add(data);
            }
        }, new CustomizeRequest.OnParseListener<List<ThemeInfo>>() {
            @Override
            public List<ThemeInfo> parse(String response) {
                List<ThemeInfo> themes = new ArrayList<>();
                JsonParser.parseThemeList(JsonParser.getValue(response), themes);
                return themes;
            }
        });
    }

    private Object next() throws InterruptedException {
        // Waits up to ten seconds for the next delivery and fails the test if none comes.
        Object result = delivered.poll(10, TimeUnit.SECONDS);
        assertNotNull("nothing delivered", result);
        return result;
    }

    @Test
    public void envelopeWithCode200IsDeliveredAndCachedFresh() throws Exception {
        body = "{\"code\":200,\"message\":\"ok\",\"redirect\":\"\",\"value\":"
                + "{\"more\":true,\"data\":[{\"id\":7,\"package_name\":\"com.t.one\","
                + "\"name\":\"One\",\"price\":1.5,\"version_code\":3}]}}";
        ParsedDataRequest<List<ThemeInfo>> request = themeListRequest();
        // true asks the manager to cache the response.
        manager.addRequest(request, true);

        ParsedData data = (ParsedData) next();
        assertEquals(200, data.statusCode);
        assertEquals("ok", data.message);
        assertEquals(URL, data.url);
        List<?> themes = (List<?>) data.result;
        assertEquals(1, themes.size());
        ThemeInfo theme = (ThemeInfo) themes.get(0);
        assertEquals(7, theme.getId());
        assertEquals("com.t.one", theme.getPackageName());
        assertEquals("One", theme.getName());
        assertEquals(1.5, theme.getPrice(), 0.0);
        assertEquals(3, theme.getVersionCode());

        Cache.Entry entry = cache.get(request.getCacheKey());
        assertNotNull(entry);
        // A 200 envelope is stored with the request's ttl, so it counts as fresh.
        assertEquals(CustomizeRequest.cacheTtl, entry.ttl);
    }

    @Test
    public void redirect300CarriesTheNewPathAndIsNotKeptFresh() throws Exception {
        // There is no value object here, so the parser has nothing to read.
        body = "{\"code\":300,\"message\":\"moved\",\"redirect\":\"/themes/public/v7.0/index\"}";
        ParsedDataRequest<List<ThemeInfo>> request = themeListRequest();
        manager.addRequest(request, true);

        ParsedData data = (ParsedData) next();
        assertEquals(300, data.statusCode);
        assertEquals("/themes/public/v7.0/index", data.detail);
        // The missing value gives an empty list rather than null.
        assertTrue(((List<?>) data.result).isEmpty());
        // The entry is still cached, but with ttl 0, so it is already stale.
        assertEquals(0L, cache.get(request.getCacheKey()).ttl);
    }

    @Test
    public void requestAddedWithoutCacheFlagIsNotCached() throws Exception {
        body = "{\"code\":200,\"value\":{\"data\":[]}}";
        ParsedDataRequest<List<ThemeInfo>> request = themeListRequest();
        // Without the flag nothing is written to the cache.
        manager.addRequest(request);

        assertTrue(next() instanceof ParsedData);
        assertNull(cache.get(request.getCacheKey()));
    }

    @Test
    public void parserFailureAndCancelReachNoResponseListener() throws Exception {
        body = "{\"code\":200}";
        // Calling super keeps the base listener's handling while the override also records the
        // error.
        ParsedDataRequest<Object> failing = new ParsedDataRequest<>(URL, new BaseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                delivered.add(error);
            }
        }, null, new CustomizeRequest.OnParseListener<Object>() {
            @Override
            public Object parse(String response) {
                // A parser exception reaches the error listener as a Volley ParseError, and the
                // null response listener is never called.
                throw new IllegalStateException("bad body");
            }
        });
        manager.addRequest(failing);
        assertTrue(next() instanceof ParseError);
        assertTrue(failing.isFinished());

        ParsedDataRequest<List<ThemeInfo>> cancelled = themeListRequest();
        // Cancelling before adding, and cancelling null, are both accepted; the request cancelled
        // up front is finished without delivering anything.
        manager.cancelRequest(cancelled);
        manager.cancelRequest(null);
        manager.addRequest(cancelled);
        // Half a second with nothing delivered is taken as no delivery.
        assertNull(delivered.poll(500, TimeUnit.MILLISECONDS));
        assertTrue(cancelled.isFinished());
    }

    @Test
    public void errorBodiesBecomeMessages() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] named = "{\"error\":\"Token expired\"}".getBytes(StandardCharsets.UTF_8);

        // A 401 whose body names the problem in an error field.
        networkError = new ServerError(new NetworkResponse(401, named,
                Collections.<String, String>emptyMap(), false));
        manager.addRequest(themeListRequest());
        VolleyError unauthorized = (VolleyError) next();
        // The message is the body's error field, and 401 also counts as unauthorized.
        assertEquals("Token expired", ErrorMessages.getErrorMessage(unauthorized, context));
        assertTrue(ErrorMessages.isUnauthorized(unauthorized));

        VolleyError unprocessable = new ServerError(new NetworkResponse(422, named,
                Collections.<String, String>emptyMap(), false));
        // A 422 gives the body's error field too.
        assertEquals("Token expired", ErrorMessages.getErrorMessage(unprocessable, context));

        VolleyError notFoundWithoutKey = new ServerError(new NetworkResponse(404,
                "{\"detail\":\"x\"}".getBytes(StandardCharsets.UTF_8),
                Collections.<String, String>emptyMap(), false));
        // A 404 body without an error field gives null rather than a fallback text.
        assertNull(ErrorMessages.getErrorMessage(notFoundWithoutKey, context));

        String serverError = context.getString(R.string.server_request_error);
        VolleyError internal = new ServerError(new NetworkResponse(500, named,
                Collections.<String, String>emptyMap(), false));
        // A 500 gets the generic server error text whatever its body says, and so does a timeout,
        // which has no response at all.
        assertEquals(serverError, ErrorMessages.getErrorMessage(internal, context));
        assertEquals(serverError, ErrorMessages.getErrorMessage(new TimeoutError(), context));
    }
}
