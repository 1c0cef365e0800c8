package com.meizu.customizecenter.common.download;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.Screens;
import com.meizu.customizecenter.common.theme.common.ThemePathConfig;
import com.meizu.customizecenter.service.GslbConfig;
import com.meizu.gslb.core.GslbManager;
import com.meizu.customizecenter.common.theme.common.theme.ThemeData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A theme is authorized only by a licence that verifies: the licence server refuses, and a
 * licence kept on the device does not verify without the signing certificate, which the app does
 * not ship.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeLicenseManagerTest {

    @Rule
    public final Screens screens = new Screens(ThemeLicenseManager.class);

    private ThemeLicenseManager licenses;
    private ThemeData theme;

    @Before
    public void setUp() throws Exception {
        screens.serve();
        Context context = RuntimeEnvironment.getApplication();
        // The app sets up GSLB on its init thread; the test does it before asking.
        GslbManager.initInstance(context, new GslbConfig());
        licenses = ThemeLicenseManager.getInstance(context);
        File file = new File(ThemePathConfig.themeDir, "com.test.paid.mtpk");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3});
        out.close();
        theme = new ThemeData();
        theme.setPackageName("com.test.paid");
        theme.setVersion(3);
        theme.setPath(file.getAbsolutePath());
        CustomizeCenterApplication.getDatabaseHelper().insertTheme(theme);
    }

    @Test
    public void onlyAVerifiedLicenceAuthorizes() {
        // No licence on the device: the server is asked and refuses; the theme stays.
        assertFalse(licenses.isAuthorized(theme));
        assertTrue(new File(theme.getPath()).exists());
        assertTrue(screens.server().requests().toString().contains("/themes/public/license/load"));

        // A well-formed, current licence kept from the download does not verify without the
        // certificate: not authorized, and the theme goes.
        byte[] license = new byte[268];
        license[0] = 'M';
        license[1] = 'B';
        license[2] = 1;
        license[3] = 1;
        int now = (int) (System.currentTimeMillis() / 1000);
        putInt(license, 260, now - 86400);
        putInt(license, 264, now + 86400);
        licenses.saveLicense("com.test.paid", 3, Base64.encodeToString(license, Base64.NO_WRAP));

        assertFalse(licenses.isAuthorized(theme));
        assertFalse(new File(theme.getPath()).exists());
        assertNull(CustomizeCenterApplication.getDatabaseHelper().getThemeByPackage("com.test.paid"));
    }

    private static void putInt(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) (value >>> 24);
        bytes[offset + 1] = (byte) (value >>> 16);
        bytes[offset + 2] = (byte) (value >>> 8);
        bytes[offset + 3] = (byte) value;
    }
}
