package com.meizu.customizecenter.common.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.TestSingletons;
import com.meizu.customizecenter.common.dao.FontContentProvider;
import com.meizu.customizecenter.common.dao.FontEntity;
import com.meizu.customizecenter.common.notification.FontNotificationManager;
import com.meizu.customizecenter.interfaces.IApplyThemeListener;
import com.meizu.customizecenter.service.FontRestoreService;
import com.meizu.customizecenter.util.PrefUtil;

import com.meizu.customizecenter.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Applying fonts: the package's font files go where the system reads the theme fonts, the font
 * before is kept to go back to, and a tried font is put back when its trial is over.
 */
@RunWith(RobolectricTestRunner.class)
public class FontManager2Test {
    private final List<Integer> results = new ArrayList<>();
    private final IApplyThemeListener listener = new IApplyThemeListener() {
        @Override
        public void onApplyStarted() {
        }

        @Override
        public void onApplyProgress(int progress, int max) {
        }

        @Override
        public void onApplyFailed(int code) {
            results.add(code);
        }
    };
    private FontManager2 manager;

    @Before
    public void setUp() {
        // Singletons keep the context of the test that made them; each test starts without them.
        TestSingletons.forget(FontManager2.class, FontApplier.class, FontNotificationManager.class,
                FontContentProvider.class);
        manager = FontManager2.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void fontIsAppliedAndTheSystemFontRestored() throws IOException {
        FontEntity round = installFont(FontConstants.fontDir, "round.mttf", "com.test.font.round");

        manager.applyFont(round, listener);
        assertEquals(0, awaitResult());
        assertTrue(new File(FontApplier.getFontsDir(), "Round-Regular.ttf").isFile());
        assertTrue(manager.isApplied(round));
        assertTrue(manager.isUsing("com.test.font.round"));

        manager.restoreSystemFont(listener, true);
        assertEquals(0, awaitResult());
        assertFalse("the applied font files are gone", new File(FontApplier.getFontsDir(), "Round-Regular.ttf").exists());
        assertEquals(FontConstants.SYSTEM_FONT_PACKAGE, manager.getCurrentFont().getIdentifier());
        assertEquals("com.test.font.round", manager.getLastFont().getIdentifier());

        manager.restoreLastFont(listener);
        assertEquals(0, awaitResult());
        assertTrue(manager.isUsing("com.test.font.round"));
    }

    @Test
    public void triedFontIsPutBackWhenItsTrialIsOver() throws IOException {
        PrefUtil.putBoolean(RuntimeEnvironment.getApplication(), "theme_control", true);
        FontEntity trial = installFont(FontConstants.onlineFontDir, "wave.mttf", "com.test.font.wave");

        manager.applyFont(trial, listener);
        assertEquals(0, awaitResult());
        assertTrue(manager.isTrialRunning());

        // The trial started longer ago than a trial lasts; applying the font again does not
        // start it anew.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.meizu.customizecenter.font", 0).edit()
                .putLong("trial_start_time", 1L).commit();
        manager.applyFont(trial, listener);
        assertEquals(0, awaitResult());
        manager.checkTrial();

        Intent restore = null;
        for (Intent started : shadowOf((Application) RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (FontRestoreService.class.getName().equals(started.getComponent().getClassName())) {
                restore = started;
            }
        }
        assertNotNull(restore);
        assertTrue(restore.getBooleanExtra("is_go_to_pay_font", false));
    }

    @Test
    public void trialFontIsRefusedWhileTrialsAreOff() throws IOException {
        PrefUtil.putBoolean(RuntimeEnvironment.getApplication(), "theme_control", false);
        FontEntity trial = installFont(FontConstants.onlineFontDir, "leaf.mttf", "com.test.font.leaf");

        manager.applyFont(trial, listener);
        assertEquals(1, awaitResult());
        assertFalse(manager.isUsing("com.test.font.leaf"));
    }

    private static FontEntity installFont(String dir, String fileName, String packageName) throws IOException {
        new File(dir).mkdirs();
        File file = FontFactoryTest.writePackage(new File(dir, fileName),
                FontFactoryTest.DESCRIPTION.replace("com.test.font.round", packageName), "fonts/Round-Regular.ttf");
        FontEntity font = FontFactory.parseFont(file, "en_US");
        CustomizeCenterApplication.getDatabaseHelper().saveFont(font);
        return font;
    }

    private int awaitResult() {
        Screens.await(() -> !results.isEmpty());
        return results.remove(0);
    }
}
