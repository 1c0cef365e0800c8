/*
 * Starts a loopback HTTP server on a free port and initialises GslbManager with the app's
 * GslbConfig. It then runs a Volley queue whose network sends through GslbHttpStack. The server
 * records each request's URI and answers a fixed JSON body. The test points the server property at
 * that port and sends a GET for a URL on another host. It then checks that the body came back with
 * no error, and that the server saw the URL's path and query unchanged. The private send method
 * blocks until one of the two Volley listeners fills its slot.
 */
package com.meizu.gslb.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;
import com.meizu.customizecenter.service.GslbConfig;
import com.meizu.gslb.core.GslbManager;
import com.sun.net.httpserver.HttpServer;

import com.meizu.customizecenter.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's Volley stack (GslbHttpStack with the app's GslbConfig) sends requests for the API
 * host to the address named by the customizecenter.server property.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GslbHttpStackTest {

    /**
     * Created and started in setUp on a port the OS picks, and stopped in tearDown after the
     * queue.
     */
    private HttpServer server;
    private RequestQueue queue;
    /**
     * Written on the server's handler thread and read on the test thread; the AtomicReference
     * makes the write visible across the two.
     */
    private final AtomicReference<String> seenRequest = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 asks the OS for any free port, and the real port is read back later through
        // getAddress; a backlog of 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // On the server side the request URI holds only the path and query, so the assertion
            // below compares it with "/themes/list?start=0&max=20".
            seenRequest.set(exchange.getRequestURI().toString());
            byte[] body = "{\"code\":200}".getBytes(StandardCharsets.UTF_8);
            // The declared length equals the body's byte count, so the client reads exactly these
            // 12 bytes; closing the stream ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The manager is initialised before the queue is built and started, so it is in place when
        // the first request goes through the stack.
        GslbManager.initInstance(RuntimeEnvironment.getApplication(), new GslbConfig());
        // With NoCache, and with setShouldCache(false) on each request, every request goes to the
        // network rather than being answered from a cache.
        queue = new RequestQueue(new NoCache(), new BasicNetwork(new GslbHttpStack()));
        queue.start();
    }

    @After
    public void tearDown() {
        // The property is cleared so that a later test does not inherit this test's server
        // address.
        System.clearProperty(GslbManager.SERVER_PROPERTY);
        queue.stop();
        server.stop(0);
    }

    @Test
    public void apiHostGoesToConfiguredServer() throws Exception {
        System.setProperty(GslbManager.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());

        // api.example is a reserved name that does not resolve, so this request can only reach the
        // local server through the address taken from the property.
        Object[] result = send("http://api.example/themes/list?start=0&max=20");

        // A null error slot means neither listener reported a VolleyError.
        assertNull(result[1]);
        assertEquals("{\"code\":200}", result[0]);
        assertEquals("/themes/list?start=0&max=20", seenRequest.get());
    }

    /**
     * Sends a GET and idles the main looper until Volley delivers; returns {body, error}.
     */
    private Object[] send(String url) throws InterruptedException {
        // Slot 0 takes the response body and slot 1 takes the error. An array is used so the
        // anonymous listeners can write into it.
        final Object[] result = new Object[2];
        Request<String> request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        result[0] = response;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        result[1] = error;
                    }
                });
        // Keeps this request out of Volley's cache path, matching the NoCache queue.
        request.setShouldCache(false);
        queue.add(request);
        // Returns as soon as either slot is non-null; a success and an error are both treated as
        // delivery.
        Screens.await(() -> result[0] != null || result[1] != null);
        return result;
    }
}
