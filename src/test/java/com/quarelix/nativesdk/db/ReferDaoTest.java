/*
 * Saves the same FileInfo twice under one package name with different referrer URLs. It then
 * checks that the store holds one row carrying the second URL and the original timestamp and size.
 * Finally it deletes the row by package and checks the lookup returns null.
 */
package com.quarelix.nativesdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.quarelix.nativesdk.core.FileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The referrer store keeps one row per package: saving a package again replaces its referrer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReferDaoTest {

    @Test
    public void savingAPackageAgainReplacesItsReferrer() {
        // The DAO is obtained on the app's database manager.
        ReferDao dao = ReferDao.getInstance(DbManager.getInstance(RuntimeEnvironment.getApplication()));
        FileInfo info = new FileInfo();
        info.setName("com.example.game");
        info.setUrl("utm_source=first");
        info.setTimestamp(1000L);
        info.setSize(42L);
        dao.save(info);
        // Same name, new URL: the second save must replace the row rather than add one.
        info.setUrl("utm_source=second");
        dao.save(info);

        // One row, not two, after saving the package twice.
        assertEquals(1, dao.findAll().size());
        FileInfo found = dao.findByPackage("com.example.game");
        assertEquals("utm_source=second", found.getUrl());
        // The timestamp 1000 and size 42 survive the replacement.
        assertEquals(1000L, found.getTimestamp());
        assertEquals(42L, found.getSize());

        dao.deleteByPackage("com.example.game");
        // After deletion, looking the package up returns null.
        assertNull(dao.findByPackage("com.example.game"));
    }
}
