/*
 * Tests the app's ImageLoader inside a real CustomizeCenterApplication. TestApplication puts
 * SoLoader in test mode and clears the loader's and libraries' static state before the app sets
 * them up. Each test gets a loopback server that serves an 8x6 red PNG. The tests show it in an
 * ImageView, fetch its encoded bytes through the pipeline, and read pictures out of a zip theme
 * package. tearDown stops the server, clears the loader again and deinits SoLoader, so the next
 * test's application starts from nothing. NATIVE graphics mode gives bitmaps real pixels, so PNG
 * encoding and decoding and the pixel checks work.
 */
package com.meizu.customizecenter.common.helper.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.meizu.customizecenter.CustomizeCenterApplication;
import com.sun.net.httpserver.HttpServer;

import com.meizu.customizecenter.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app's image loader over the image libraries: network images into views and to fetch
 * subscribers, and pictures stored inside theme packages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ImageLoaderTest.TestApplication.class)
public class ImageLoaderTest {
    /**
     * The app, with Fresco's native loader in test mode before the app sets up its image loader.
     */
    public static class TestApplication extends CustomizeCenterApplication {
        /**
         * The order matters: test mode and the reset must come before super.onCreate sets up the
         * image libraries.
         */
        @Override
        public void onCreate() {
            SoLoader.setInTestMode();
            try {
                // Static state from an earlier test's application would otherwise survive into
                // this one. A failure becomes an AssertionError so the app does not start half set
                // up.
                forgetImageLoader();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            super.onCreate();
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private byte[] png;
    private String url;

    @Before
    public void setUp() throws IOException {
        // Encoded once. Every request gets the same bytes, and the fetch test compares their
        // length.
        png = pngOf(Color.RED, 8, 6);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/red.png", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/red.png";
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        forgetImageLoader();
        SoLoader.deinitForTest();
    }

    /**
     * Drops the image loader and the libraries' state, so the next app sets them up again.
     */
    static void forgetImageLoader() throws Exception {
        // Clears ImageLoader's static instance field so getInstance builds a new loader for the
        // next application.
        Field instance = ImageLoader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        com.nostra13.universalimageloader.core.ImageLoader universal =
                com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // destroy is called only on an initialized universal loader.
        if (universal.isInited()) {
            universal.destroy();
        }
        Fresco.shutDown();
        // shutDown leaves Fresco's "initialized" flag set.
        Field initialized = Fresco.class.getDeclaredField("sIsInitialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
    }

    @Test
    public void networkImageIsShownInView() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader.getInstance().displayImage(url, view, ImageLoader.getDefaultOptions());

        // Loading is asynchronous, so the test waits until the view holds a bitmap drawable.
        Screens.await(() -> view.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(Color.RED, shown.getPixel(0, 0));
    }

    @Test
    public void networkImageReachesFetchSubscriber() {
        // -1 means no answer yet. A failure sets 0, so the wait ends either way and the assertion
        // tells the two apart.
        AtomicInteger size = new AtomicInteger(-1);
        ImageLoader.getInstance().getPipeline().fetchEncodedImage(url,
                new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
                    @Override
                    protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                        CloseableReference<PooledByteBuffer> result = dataSource.getResult();
                        if (result != null) {
                            // The pooled buffer holds the encoded bytes, so its size must equal
                            // the PNG's length. The reference is closed to return the buffer to
                            // its pool.
                            size.set(result.get().size());
                            CloseableReference.closeSafely(result);
                        }
                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                        size.set(0);
                    }
                }, RuntimeEnvironment.getApplication());

        Screens.await(() -> size.get() >= 0);
        assertEquals(png.length, size.get());
    }

    @Test
    public void picturesAreReadFromThemePackages() throws IOException {
        File theme = folder.newFile("com.test.theme.mtpk");
        // A theme package with only a preview/homepage.png and a wallpaper/wallpaper.png, each a
        // solid colour.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(theme))) {
            zip.putNextEntry(new ZipEntry("preview/homepage.png"));
            zip.write(pngOf(Color.BLUE, 4, 4));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("wallpaper/wallpaper.png"));
            zip.write(pngOf(Color.GREEN, 4, 4));
            zip.closeEntry();
        }

        // The test expects the path of the package followed by "/homepage" to resolve to the
        // preview entry, and "/wallpaper" to the wallpaper entry.
        Bitmap preview = ImageLoader.getInstance().loadBitmap(theme.getAbsolutePath() + "/homepage");
        assertNotNull(preview);
        assertEquals(Color.BLUE, preview.getPixel(1, 1));
        Bitmap wallpaper = ImageLoader.getInstance().loadBitmap(theme.getAbsolutePath() + "/wallpaper");
        assertEquals(Color.GREEN, wallpaper.getPixel(1, 1));

        // The package has no lockscreen picture, so that name gives null.
        assertNull(ImageLoader.getInstance().loadBitmap(theme.getAbsolutePath() + "/lockscreen"));
    }

    /**
     * Fills a bitmap with one colour and encodes it as PNG. PNG ignores the quality value and
     * loses nothing, so decoded pixels compare exactly.
     */
    private static byte[] pngOf(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
