/*
 * Runs the theme update check against a loopback HTTP server that answers with two updates: one
 * for an installed theme with a patch URL, and one for a theme that is not installed. setUp starts
 * the server, sets up GSLB and points its server property at the loopback port, saving the old
 * value so tearDown can put it back. The test calls fetchThemeUpdates on a thread of its own and
 * collects the returned tasks by package name. It then checks the patch task, the "_spare" task,
 * the absence of the uninstalled theme and the licence file left in the patch folder.
 */
package com.meizu.customizecenter.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.TestSingletons;
import com.meizu.customizecenter.common.download.DownloadTask;
import com.meizu.customizecenter.common.download.Downloader;
import com.meizu.customizecenter.common.download.ThemeDownloadManager;
import com.meizu.customizecenter.common.download.ThemeLicenseManager;
import com.meizu.customizecenter.common.theme.common.ThemePathConfig;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.meizu.customizecenter.service.GslbConfig;
import com.meizu.gslb.core.GslbManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import com.meizu.customizecenter.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The theme update check: of the server's answers, only themes still installed become update
 * tasks; a patch answer becomes a patch download, keeps the patch licence and adds a stored full
 * "_spare" package.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    private HttpServer server;
    /**
     * The server property's value before the test, or null when it was unset; tearDown uses it to
     * leave the JVM-wide property as it found it.
     */
    private String previousAddress;

    @Before
    public void setUp() throws Exception {
        TestSingletons.forget(UpdateManager.class, UpdateIncrementalManager.class, ThemeLicenseManager.class, ThemeDownloadManager.class, Downloader.class);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // Every path gets the same JSON body, so the test does not depend on which
                // endpoint the check calls.
                byte[] body = answer().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        // The app sets up GSLB on its init thread; the test does it before asking.
        GslbManager.initInstance(RuntimeEnvironment.getApplication(), new GslbConfig());
        // System properties live for the whole JVM, so the earlier value is kept before it is
        // overridden.
        previousAddress = System.getProperty(GslbManager.SERVER_PROPERTY);
        System.setProperty(GslbManager.SERVER_PROPERTY,
                InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Null means the property was unset; it is cleared instead, because System.setProperty
        // throws on a null value.
        if (previousAddress == null) {
            System.clearProperty(GslbManager.SERVER_PROPERTY);
        } else {
            System.setProperty(GslbManager.SERVER_PROPERTY, previousAddress);
        }
    }

    @Test
    public void patchAnswerKeepsLicenceAndStoresSparePackage() throws Exception {
        ThemeData installed = new ThemeData();
        installed.setPackageName("com.test.up");
        installed.setName("Up");
        installed.setVersion(3);
        // Only the database row exists; no file is written at this path.
        installed.setPath(ThemePathConfig.themeDir + "/com.test.up.mtpk");
        CustomizeCenterApplication.getDatabaseHelper().insertTheme(installed);

        final UpdateManager updates = UpdateManager.getInstance(RuntimeEnvironment.getApplication());
        final AtomicReference<Set<DownloadTask>> result = new AtomicReference<Set<DownloadTask>>();
        // The check runs on its own thread and the test waits for that thread to end; the
        // AtomicReference carries the result back to the test thread.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                result.set(updates.fetchThemeUpdates(new JSONArray()));
            }
        });
        worker.start();
        Screens.await(() -> !worker.isAlive());

        Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();
        for (DownloadTask task : result.get()) {
            tasks.put(task.getPackageName(), task);
        }
        // Two answers give two tasks, but both come from com.test.up: the patch task and
        // com.test.up_spare. com.test.gone gives none.
        assertEquals(2, tasks.size());
        DownloadTask patch = tasks.get("com.test.up");
        assertEquals(4, patch.getDownloadType());
        assertEquals(2, patch.getOperate());
        // The patch task takes the answer's patch_url, while the spare below takes its
        // software_file.
        assertEquals("http://files.example/up.patch", patch.getUrl());
        DownloadTask spare = tasks.get("com.test.up_spare");
        assertEquals(0, spare.getDownloadType());
        assertEquals(4, spare.getOperate());
        assertEquals("http://files.example/up.mtpk", spare.getUrl());
        assertNull(tasks.get("com.test.gone"));

        // The answer's patch licence is kept as a file named after the package in the patch
        // folder.
        byte[] kept = Files.readAllBytes(new File(ThemePathConfig.patchDir, "com.test.up.license").toPath());
        assertEquals(4, kept[3]);
        // 6 is the byte length of "patchL", the licence text that update() sends Base64-encoded;
        // the file holds four bytes more.
        assertEquals(4 + 6, kept.length);
    }

    /**
     * Builds the body the handler sends: code 200, an empty message and redirect, and the updates
     * under "value".
     */
    private static String answer() {
        try {
            JSONArray value = new JSONArray();
            value.put(update("com.test.up", "http://files.example/up.patch"));
            // This entry has an empty patch URL, and its package is not in the database.
            value.put(update("com.test.gone", ""));
            JSONObject root = new JSONObject();
            root.put("code", 200);
            root.put("message", "");
            root.put("redirect", "");
            root.put("value", value);
            return root.toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Each answer marks the theme as not the latest and offers version 4, one above the installed
     * version 3.
     */
    private static JSONObject update(String packageName, String patchUrl) throws Exception {
        JSONObject theme = new JSONObject();
        theme.put("is_latest_version", 0);
        theme.put("package_name", packageName);
        theme.put("id", 5);
        theme.put("name", "Up");
        theme.put("version_code", 4);
        theme.put("software_file", "http://files.example/up.mtpk");
        theme.put("size", 100);
        theme.put("patch_url", patchUrl);
        theme.put("patch_size", 10);
        // NO_WRAP keeps the Base64 text on one line, with no line breaks or trailing newline.
        theme.put("patch_license", Base64.encodeToString("patchL".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        return theme;
    }
}
