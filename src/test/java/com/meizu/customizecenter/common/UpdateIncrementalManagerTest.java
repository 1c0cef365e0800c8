/*
 * Sets up an installed theme at version 3, a two-byte patch to version 4 with no licence file
 * beside it, and a stored "_spare" download task that points at a loopback server. It then asks
 * the incremental update manager to check the install. setUp clears the cached singletons and
 * opens the server before each test, so every test starts with fresh managers and a live URL;
 * tearDown stops the server. The test passes once the database reports version 4 and both the
 * patch file and the patch row are gone.
 */
package com.meizu.customizecenter.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.DownloadConditions;
import com.meizu.customizecenter.TestSingletons;
import com.meizu.customizecenter.common.dao.DaoManager;
import com.meizu.customizecenter.common.download.DownloadTask;
import com.meizu.customizecenter.common.download.Downloader;
import com.meizu.customizecenter.common.download.ThemeDownloadManager;
import com.meizu.customizecenter.common.download.ThemeLicenseManager;
import com.meizu.customizecenter.common.theme.ThemeHistoryReporter;
import com.meizu.customizecenter.common.theme.common.ThemePathConfig;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.meizu.customizecenter.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A downloaded patch is applied only when its licence verifies. Without a licence that verifies
 * the patch is dropped, and the full package stored as its spare is downloaded instead.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateIncrementalManagerTest {
    /**
     * The same name is used for the installed file, the patch, the spare key (with "_spare" added)
     * and the description inside each built package.
     */
    private static final String PACKAGE = "com.meizu.theme.up";

    private HttpServer server;
    /**
     * The version-4 package the server returns for any path; it is built before the server starts,
     * so the handler never sends null.
     */
    private byte[] full;

    @Before
    public void setUp() throws Exception {
        // Clears the cached instances so no manager keeps queues or state from an earlier test.
        TestSingletons.forget(UpdateIncrementalManager.class, UpdateManager.class, ThemeLicenseManager.class,
                ThemeDownloadManager.class, Downloader.class, ThemeHistoryReporter.class);
        // Meets the network and storage conditions so the spare download is not held back.
        DownloadConditions.wifiAndFreeSpace();
        full = mtpk(PACKAGE, 4);
        // Port 0 lets the system pick a free loopback port; the real port is read back from
        // getAddress() when the spare URL is built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // The declared length is the exact byte count, which matches the size stored in
                // the spare task.
                exchange.sendResponseHeaders(200, full.length);
                OutputStream out = exchange.getResponseBody();
                out.write(full);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void patchWithoutVerifiedLicenceFallsBackToSparePackage() throws Exception {
        DaoManager database = CustomizeCenterApplication.getDatabaseHelper();
        // The installed file holds a real version-3 package, so the database's move to version 4
        // is a visible change.
        File installed = write(new File(ThemePathConfig.themeDir, PACKAGE + ".mtpk"), mtpk(PACKAGE, 3));
        ThemeData theme = new ThemeData();
        theme.setPackageName(PACKAGE);
        theme.setName("Up");
        theme.setVersion(3);
        theme.setPath(installed.getAbsolutePath());
        database.insertTheme(theme);
        // Two arbitrary bytes with no licence file next to them, so there is no verified licence
        // for this patch.
        File patchFile = write(new File(ThemePathConfig.patchDir, PACKAGE + ".patch"), new byte[]{1, 2});
        ThemeData patch = new ThemeData();
        patch.setPackageName(PACKAGE);
        patch.setName("Up");
        patch.setVersion(4);
        patch.setPath(patchFile.getAbsolutePath());
        database.insertPatch(patch);
        // Keyed PACKAGE + "_spare" and sized full.length, so it matches what the server sends.
        DownloadTask spare = new DownloadTask(5, PACKAGE + "_spare", "Up", "http://"
                + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/up.mtpk",
                4, 6, 0, null, full.length, 0, ConnectivityManager.TYPE_WIFI, 4, null, "auto_update");
        database.saveDownloadInfo(spare);

        // The fallback download and install finish after this call returns, hence the wait below.
        assertTrue(CustomizeCenterApplication.getUpdateIncrementalManager().checkInstalled(PACKAGE, 4));

        // Version 4 can only come from the spare package, since the patch bytes are not a package.
        Screens.await(() -> database.getThemeByPackage(PACKAGE).getVersion() == 4);
        assertFalse(patchFile.exists());
        assertFalse(database.hasPatch(PACKAGE));
    }

    private static File write(File file, byte[] bytes) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        return file;
    }

    /**
     * Builds an in-memory zip with only a description.xml; the versionCode given here is the
     * version the database later reports.
     */
    private static byte[] mtpk(String packageName, int versionCode) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("description.xml"));
        zip.write(("<MEIZU_THEME package=\"" + packageName + "\" versionCode=\"" + versionCode
                + "\" versionName=\"1.0\" mtpkVersion=\"3\" mzos=\"6\"><info name=\"Up\" author=\"t\""
                + " description=\"d\" date=\"2020-01-01\"/></MEIZU_THEME>").getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }
}
