/*
 * Checks that CacheHelper reports an online wallpaper's exposure once. The same item goes through
 * trackExposure, recordExposure and put, and then the lines logged under UsageStatsProxy's tag are
 * counted.
 */
package com.meizu.customizecenter.common.helper;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.meizu.customizecenter.model.wallpaper.WallpaperInfo;
import com.meizu.statsapp.UsageStatsProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The stats helper counts an item as shown once, however often it is bound.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheHelperTest {

    @Test
    public void itemIsReportedShownOnce() {
        CacheHelper helper = CacheHelper.getInstance(RuntimeEnvironment.getApplication());
        WallpaperInfo wallpaper = new WallpaperInfo(WallpaperInfo.WallpaperType.ONLINE);
        // The page name and position set here are the values the expected log line contains.
        wallpaper.setPageName("RankPapFragment");
        wallpaper.setUxipPosition(3);

        helper.trackExposure(wallpaper);
        helper.recordExposure(wallpaper);
        helper.put(wallpaper);

        assertEquals(1, countLogged("event exposure page=RankPapFragment {position=3}"));
    }

    /**
     * Matches by prefix, so any text after the page and position fields does not affect the count.
     */
    private static int countLogged(String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UsageStatsProxy.TAG)) {
            if (item.msg.startsWith(text)) {
                count++;
            }
        }
        return count;
    }
}
