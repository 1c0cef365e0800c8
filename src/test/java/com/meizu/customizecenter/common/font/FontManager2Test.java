/*
 * Drives FontManager2 through applying a font, going back to the system font and the previous
 * font, refusing a tried font and ending an expired trial. installFont writes a package with
 * FontFactoryTest.writePackage, parses it and saves it in the app database. Each apply or restore
 * reports its code through the listener into results. awaitResult waits for that code and takes
 * the oldest one, and these tests expect 0 after a success. Singletons are dropped before each
 * test so the manager is bound to the current test's application.
 */
package com.meizu.customizecenter.common.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.OnlineFontActivity;
import com.meizu.customizecenter.TestSingletons;
import com.meizu.customizecenter.common.dao.FontContentProvider;
import com.meizu.customizecenter.common.dao.FontEntity;
import com.meizu.customizecenter.common.notification.FontNotificationManager;
import com.meizu.customizecenter.interfaces.IApplyThemeListener;
import com.meizu.customizecenter.service.FontRestoreService;
import com.meizu.customizecenter.util.IntentKeys;
import com.meizu.customizecenter.util.PrefUtil;

import com.meizu.customizecenter.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Applying fonts: the package's font files go where the system reads the theme fonts, the font
 * before is kept to go back to, a tried font needs trials on and its trial licence, and when a
 * trial is over the font before is put back and the tried one offered for sale.
 */
@RunWith(RobolectricTestRunner.class)
public class FontManager2Test {
    /**
     * Codes in arrival order. Each operation's result is awaited before the next starts, so every
     * code pairs with the call that caused it.
     */
    private final List<Integer> results = new ArrayList<>();
    /**
     * Only onApplyFailed records anything, and the tests expect 0 from it after a successful
     * apply. A finished apply therefore comes back through this callback as well.
     */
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
        // Installed into fontDir, the folder the tests use for owned fonts, unlike onlineFontDir
        // for the tried one.
        FontEntity round = installFont(FontConstants.fontDir, "round.mttf", "com.test.font.round");

        manager.applyFont(round, listener);
        assertEquals(0, awaitResult());
        // The file under fonts/ in the package is expected in the system font folder under its own
        // file name.
        assertTrue(new File(FontApplier.getFontsDir(), "Round-Regular.ttf").isFile());
        assertTrue(manager.isApplied(round));
        assertTrue(manager.isUsing("com.test.font.round"));

        manager.restoreSystemFont(listener, true);
        assertEquals(0, awaitResult());
        assertFalse("the applied font files are gone", new File(FontApplier.getFontsDir(), "Round-Regular.ttf").exists());
        // After the restore the system font is current, while round is remembered as the last
        // font. restoreLastFont relies on that.
        assertEquals(FontConstants.SYSTEM_FONT_PACKAGE, manager.getCurrentFont().getIdentifier());
        assertEquals("com.test.font.round", manager.getLastFont().getIdentifier());

        manager.restoreLastFont(listener);
        assertEquals(0, awaitResult());
        assertTrue(manager.isUsing("com.test.font.round"));
    }

    @Test
    public void triedFontIsRefusedWithoutTrialsOrItsLicence() throws IOException {
        // Placed in onlineFontDir, which makes the manager treat it as a tried font that needs
        // trials and a licence.
        FontEntity trial = installFont(FontConstants.onlineFontDir, "leaf.mttf", "com.test.font.leaf");

        // The "theme_control" flag set to false means trials are off, and the apply fails with the
        // plain APPLY_FAILED code.
        PrefUtil.putBoolean(RuntimeEnvironment.getApplication(), "theme_control", false);
        manager.applyFont(trial, listener);
        assertEquals(FontManager2.APPLY_FAILED, awaitResult());

        // Trials allowed, but no licence came with the trial download.
        PrefUtil.putBoolean(RuntimeEnvironment.getApplication(), "theme_control", true);
        manager.applyFont(trial, listener);
        // With trials on, the missing licence gives its own code. The font is not put in use and
        // no trial starts.
        assertEquals(FontManager2.APPLY_LICENSE_FAILED, awaitResult());
        assertFalse(manager.isUsing("com.test.font.leaf"));
        assertFalse(manager.isTrialRunning());
    }

    @Test
    public void overTrialPutsThePreviousFontBackAndOffersTheTriedOne() throws IOException {
        FontEntity before = installFont(FontConstants.fontDir, "round.mttf", "com.test.font.round");
        FontEntity tried = installFont(FontConstants.fontDir, "wave.mttf", "com.test.font.wave");
        // Round is applied first so it becomes the last font once wave replaces it.
        manager.applyFont(before, listener);
        assertEquals(0, awaitResult());
        manager.applyFont(tried, listener);
        assertEquals(0, awaitResult());
        // The tried font in use, as a trial whose licence verified leaves it, since longer ago than
        // a trial lasts.
        manager.setUsingTrial(true);
        // A start time of 1 ms after the epoch lies further back than any trial length. commit
        // writes synchronously, so checkTrial already reads the new value.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.meizu.customizecenter.font", Context.MODE_PRIVATE).edit()
                .putLong("trial_start_time", 1L).commit();

        // checkTrial only asks for FontRestoreService. The loop keeps the last started intent
        // aimed at that class.
        manager.checkTrial();
        Intent restore = null;
        for (Intent started : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (FontRestoreService.class.getName().equals(started.getComponent().getClassName())) {
                restore = started;
            }
        }
        // Robolectric records started services but never runs them, so the service is built with
        // the captured intent and started by hand.
        Robolectric.buildService(FontRestoreService.class, restore).create().startCommand(0, 1);
        // Without a progress screen bound, the restore starts after its wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        List<Intent> offers = new ArrayList<>();
        // getNextStartedActivity removes each activity from the queue, so activities other than
        // OnlineFontActivity are dropped while polling.
        Screens.await(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && OnlineFontActivity.class.getName().equals(started.getComponent().getClassName())) {
                offers.add(started);
            }
            return !offers.isEmpty();
        });
        assertTrue(manager.isUsing("com.test.font.round"));
        assertFalse(manager.isTrialRunning());
        Intent offer = offers.get(0);
        // The sale screen must be opened for the tried font, marked as a trial purchase.
        assertEquals("com.test.font.wave", offer.getStringExtra(IntentKeys.FontExtraKey.IDENTITY.getValue()));
        assertTrue(offer.getBooleanExtra("font_trial_purchase", false));
    }

    /**
     * Creates the folder first, since it may not exist yet in a fresh test environment. Every
     * package carries the same fonts/Round-Regular.ttf entry, and only the package name differs.
     */
    private static FontEntity installFont(String dir, String fileName, String packageName) throws IOException {
        new File(dir).mkdirs();
        File file = FontFactoryTest.writePackage(new File(dir, fileName),
                FontFactoryTest.DESCRIPTION.replace("com.test.font.round", packageName), "fonts/Round-Regular.ttf");
        FontEntity font = FontFactory.parseFont(file, "en_US");
        CustomizeCenterApplication.getDatabaseHelper().saveFont(font);
        return font;
    }

    /**
     * Blocks until at least one code has arrived, then removes and returns the oldest.
     */
    private int awaitResult() {
        Screens.await(() -> !results.isEmpty());
        return results.remove(0);
    }
}
