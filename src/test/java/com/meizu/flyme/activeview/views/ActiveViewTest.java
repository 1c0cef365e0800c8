/*
 * Serves bytes from an HttpServer on the loopback address and checks what ActiveView makes of a
 * URL: a PNG comes back through OnLoadImageListener as a bitmap, a second view with the same URL
 * gets it from the app's ImageCache without a new request, and a zip holding data.json is
 * downloaded, unpacked and built into child views, each stage reported through OnUpdateListener.
 * Results arrive through listeners, so each test waits with Screens.await until one has fired
 * before asserting. Native graphics mode lets Bitmap really encode and decode the PNG pixels.
 */
package com.meizu.flyme.activeview.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meizu.flyme.activeview.listener.OnLoadImageListener;
import com.meizu.flyme.activeview.listener.OnUpdateListener;
import com.meizu.flyme.activeview.utils.ImageCache;
import com.meizu.flyme.activeview.utils.ImageCacheUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.meizu.customizecenter.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * ActiveView loads what a URL names from a loopback HTTP server: an image, or an animation
 * package that is downloaded, extracted and built.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActiveViewTest {

    /**
     * One server per test; serve adds a context with a fixed body to it.
     */
    private HttpServer server;
    private String base;
    /**
     * Counts requests over all contexts of the server, so a test can tell whether a load reached
     * the network.
     */
    private int requests;

    @Before
    public void setUp() throws IOException {
        // The image cache is held by the shared ImageCacheUtils instance, so it is cleared before
        // each test to keep a bitmap cached by one test from answering another.
        ImageCacheUtils.getInstance().setImageCache(null);
        // Port 0 lets the system choose a free port, which is read back into base; backlog 0 takes
        // the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // Delay 0 stops the server at once and frees its port.
        server.stop(0);
    }

    /**
     * Registering the same path twice on one server throws, so each test serves each path once.
     */
    private void serve(String path, final byte[] body) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests++;
                // The body length is known beforehand, so the reply goes out with a fixed length
                // rather than chunked.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
    }

    /**
     * A blank ARGB bitmap of the given size, encoded as PNG, so the test can check the decoded
     * size, 12 by 7 below.
     */
    private void servePng(String path, int width, int height) {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        serve(path, png.toByteArray());
    }

    /**
     * Returns the state and bitmap the view's OnLoadImageListener gets.
     */
    private static Object[] load(ActiveView view, String url) throws Exception {
        // Element 0 stays null until the listener fires, which is what the wait polls; element 1
        // holds the bitmap delivered with it.
        final Object[] result = new Object[2];
        view.setOnLoadImageListener(new OnLoadImageListener() {
            @Override
            public void onLoadFinished(int state, Bitmap bitmap) {
                result[0] = state;
                result[1] = bitmap;
            }
        });
        view.updateResource(url);
        Screens.await(() -> result[0] != null);
        return result;
    }

    @Test
    public void imageUrlDeliversTheBitmap() throws Exception {
        servePng("/banner.png", 12, 7);

        ActiveView view = new ActiveView(RuntimeEnvironment.getApplication());
        Object[] result = load(view, base + "/banner.png");

        // State 1 is what a successful load reports, the same value the package test expects for
        // each stage.
        assertEquals(1, result[0]);
        assertEquals(12, ((Bitmap) result[1]).getWidth());
        assertEquals(7, ((Bitmap) result[1]).getHeight());
        assertEquals(View.VISIBLE, view.getVisibility());
        // One child view holds the image.
        assertEquals(1, view.getChildCount());
    }

    @Test
    public void theAppsImageCacheServesTheSecondView() throws Exception {
        servePng("/banner.png", 12, 7);
        // A map keyed by URL: the first load fills it through putBitmap and the second view reads
        // it back through getBitmap.
        final Map<String, Bitmap> store = new HashMap<>();
        ImageCacheUtils.getInstance().setImageCache(new ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return store.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                store.put(url, bitmap);
            }

            @Override
            public void removeBitmap(String url) {
                store.remove(url);
            }

            @Override
            public void clearCache() {
                store.clear();
            }
        });

        Object[] first = load(new ActiveView(RuntimeEnvironment.getApplication()), base + "/banner.png");
        Object[] second = load(new ActiveView(RuntimeEnvironment.getApplication()), base + "/banner.png");

        // Only one request reached the server and both listeners got the same Bitmap object, so
        // the second load came from the cache.
        assertEquals(1, requests);
        assertEquals(1, second[0]);
        assertSame(first[1], second[1]);
    }

    @Test
    public void packageUrlIsDownloadedExtractedAndBuilt() throws Exception {
        // One page of 1080 by 540 design pixels with a single text element whose id, title, lets
        // findViewByEleId find it afterwards.
        String json = "{\"version\":\"2.5.0\",\"content\":{\"pages\":[{"
                + "\"style\":{\"width\":1080,\"height\":540,\"backgroundColor\":\"#FF2050A0\"},"
                + "\"elements\":[{\"type\":\"text\",\"id\":\"title\",\"rect\":[40,40,600,100],"
                + "\"textAttrs\":{\"text\":\"Autumn sale\",\"textSize\":40}}]}]}}";
        ByteArrayOutputStream act = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(act);
        // The data file sits in a folder inside the zip, not at its top level.
        zip.putNextEntry(new ZipEntry("sale/data.json"));
        zip.write(json.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        serve("/sale.act", act.toByteArray());

        // The view is attached to an Activity's window at 540 by 270, half the design size on both
        // axes.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        final ActiveView view = new ActiveView(activity);
        root.addView(view, new FrameLayout.LayoutParams(540, 270));
        final List<String> updates = new ArrayList<>();
        // Each stage reports a type and a state, recorded as "type:state".
        view.setOnUpdateListener(new OnUpdateListener() {
            @Override
            public void onUpdateFinished(int type, int state, String msg) {
                updates.add(type + ":" + state);
            }
        });
        view.updateResource(base + "/sale.act");
        // Waiting ends on 7:1 or on state 0 for type 2, 3 or 4, so a failing stage stops the wait
        // and the next assertion prints the recorded updates.
        Screens.await(() -> updates.contains("7:1") || updates.contains("2:0") || updates.contains("3:0")
                || updates.contains("4:0"));

        // Success needs types 2, 3, 4 and 7 all with state 1.
        assertTrue(updates.toString(), updates.contains("2:1") && updates.contains("3:1")
                && updates.contains("4:1") && updates.contains("7:1"));
        // The rect's third number, 600, halved by the 540/1080 scale gives the 300 checked below,
        // so it is read as a width, not a right edge.
        View title = view.findViewByEleId("title");
        assertNotNull(title);
        assertEquals("Autumn sale", ((TextView) title).getText().toString());
        // Design pixels are scaled to the view's width: 1080 wide in a 540 wide view.
        assertEquals(300, title.getLayoutParams().width);
        assertEquals(View.VISIBLE, view.getVisibility());
    }
}
