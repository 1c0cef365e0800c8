/*
 * Downloads themes through the theme download manager from a loopback server and reads the
 * listener's states until a final one arrives. setUp clears the Downloader, manager and history
 * singletons, meets the download conditions and starts a server that returns the current served
 * bytes for any path under /files/. The first test checks that a package naming a different theme
 * fails and leaves no file, temp file or database row, while the right package is installed with
 * its version and path. The second checks a resumed download that the server answers with the
 * whole file.
 */
package com.meizu.customizecenter.common.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.DownloadConditions;
import com.meizu.customizecenter.TestSingletons;
import com.meizu.customizecenter.common.theme.ThemeHistoryReporter;
import com.meizu.customizecenter.common.theme.common.ThemePathConfig;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A theme download handed to the theme download manager: the Downloader fetches the file from a
 * loopback server, and a package whose description names the expected package is installed into
 * the theme folder and the database.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeDownloadManagerTest {

    private HttpServer server;
    private String base;
    /**
     * The bytes the handler sends; each test sets this before building a task, because task() uses
     * its length as the expected size.
     */
    private byte[] served;

    @Before
    public void setUp() throws Exception {
        TestSingletons.forget(Downloader.class, ThemeDownloadManager.class, ThemeHistoryReporter.class);
        DownloadConditions.wifiAndFreeSpace();
        // Port 0 lets the system choose a free loopback port, which base then reads back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
                // Always status 200 with the full length, whatever range the request asks for; the
                // resume test depends on this.
                exchange.sendResponseHeaders(200, served.length);
                OutputStream out = exchange.getResponseBody();
                out.write(served);
                out.close();
            }
        });
        server.start();
        base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void downloadInstallsOnlyThePackageAskedFor() throws Exception {
        LinkedBlockingQueue<Integer> states = new LinkedBlockingQueue<Integer>();
        ThemeDownloadManager manager = CustomizeCenterApplication.getDownloadStatusManager();

        // A package whose description names another theme fails and is dropped.
        served = mtpk("com.test.other", 2);
        // One states queue serves both downloads; the first download's final state is taken off
        // before the second starts.
        manager.download(task("com.test.download"), null, listener(states));
        assertEquals(6, awaitEnd(states));
        // Neither the theme folder nor the temp path keeps the failed file.
        assertFalse(new File(ThemePathConfig.themeDir, "com.test.download.mtpk").exists());
        assertFalse(new File(Downloader.getTempPath("com.test.download")).exists());
        assertNull(CustomizeCenterApplication.getDatabaseHelper().getThemeByPackage("com.test.other"));

        served = mtpk("com.test.download", 2);
        // download returns true here, as the task is accepted.
        assertTrue(manager.download(task("com.test.download"), null, listener(states)));
        assertEquals(5, awaitEnd(states));
        File installed = new File(ThemePathConfig.themeDir, "com.test.download.mtpk");
        assertArrayEquals(served, Files.readAllBytes(installed.toPath()));
        ThemeData theme = CustomizeCenterApplication.getDatabaseHelper().getThemeByPackage("com.test.download");
        assertNotNull(theme);
        assertEquals(2, theme.getVersion());
        assertEquals(installed.getAbsolutePath(), theme.getPath());
        // Once the download has ended, the package is no longer reported as downloading.
        assertFalse(manager.isDownloading("com.test.download"));
    }

    /** A server that answers a resumed download with the whole file: the file is whole too. */
    @Test
    public void resumeAnsweredWithTheWholeFileKeepsTheFileWhole() throws Exception {
        LinkedBlockingQueue<Integer> states = new LinkedBlockingQueue<Integer>();
        // With 30000 random bytes the package is larger than 30000 bytes, so the 20000-byte prefix
        // below is only part of it.
        served = mtpk("com.test.resume", 2, 30000);
        File part = new File(Downloader.getTempPath("com.test.resume"));
        part.getParentFile().mkdirs();
        // The temp file holding the first 20000 bytes is the part the download resumes from.
        Files.write(part.toPath(), Arrays.copyOf(served, 20000));

        CustomizeCenterApplication.getDownloadStatusManager().download(task("com.test.resume"), null, listener(states));
        assertEquals(5, awaitEnd(states));
        // Had the whole body been added after the kept 20000 bytes, the file would be 20000 bytes
        // too long and this comparison would fail.
        assertArrayEquals(served, Files.readAllBytes(new File(ThemePathConfig.themeDir, "com.test.resume.mtpk").toPath()));
    }

    private DownloadTask task(String packageName) {
        // The size argument is served.length, so served must be set before this is called.
        return new DownloadTask(7, packageName, "Test theme", base + "/files/" + packageName + ".mtpk", 2, 6,
                0, null, served.length, 0, ConnectivityManager.TYPE_WIFI, 0, null, "test");
    }

    private static DownloadTaskListener listener(final LinkedBlockingQueue<Integer> states) {
        return new DownloadTaskListener() {
            @Override
            public void onStateChanged(int downloadType, String packageName, int state, double speed, int progress) {
                // Only the state is recorded; type, speed and progress are ignored.
                states.add(state);
            }
        };
    }

    /**
     * The first final state (5 done, 3 cancelled, 6 failed, 7 no space) the listener hears.
     */
    private static int awaitEnd(LinkedBlockingQueue<Integer> states) throws InterruptedException {
        // The whole wait is limited to 20 seconds, then the test fails.
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            // Runs work posted to the main looper before each poll, so callbacks delivered there
            // can reach the queue.
            shadowOf(Looper.getMainLooper()).idle();
            Integer state = states.poll(20, TimeUnit.MILLISECONDS);
            // States below 5 other than 3 are skipped, and the loop polls again.
            if (state != null && (state == 3 || state >= 5)) {
                return state;
            }
        }
        throw new AssertionError("download did not end");
    }

    private static byte[] mtpk(String packageName, int versionCode) throws Exception {
        // A package without the wallpaper entry.
        return mtpk(packageName, versionCode, 0);
    }

    /** With a wallpaper entry of so many random bytes, which don't compress. */
    private static byte[] mtpk(String packageName, int versionCode, int wallpaperBytes) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("description.xml"));
        zip.write(("<MEIZU_THEME package=\"" + packageName + "\" versionCode=\"" + versionCode
                + "\" versionName=\"1.0\" mtpkVersion=\"3\" mzos=\"6\"><info name=\"Test theme\" author=\"t\""
                + " description=\"d\" date=\"2020-01-01\"/></MEIZU_THEME>").getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        // A small second entry, so the package holds more than its description.
        zip.putNextEntry(new ZipEntry("icons/a.png"));
        zip.write(new byte[]{1, 2, 3});
        zip.closeEntry();
        if (wallpaperBytes > 0) {
            byte[] wallpaper = new byte[wallpaperBytes];
            // Seeding Random with the size gives the same bytes on every run.
            new Random(wallpaperBytes).nextBytes(wallpaper);
            zip.putNextEntry(new ZipEntry("wallpaper/home.jpg"));
            zip.write(wallpaper);
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }
}
