package com.meizu.customizecenter;

import static com.meizu.customizecenter.Screens.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.meizu.customizecenter.common.dao.FontContentProvider;
import com.meizu.customizecenter.common.dao.FontEntity;
import com.meizu.customizecenter.common.download.DownloadManager2;
import com.meizu.customizecenter.common.download.Downloader;
import com.meizu.customizecenter.common.font.FontConstants;
import com.meizu.customizecenter.util.IntentKeys;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;

/**
 * The online font detail screen, started by a font's id as the web pages start it, against the
 * server stand-in: what it shows, and a free font's download up to its install.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1800dp")
public class OnlineFontActivityTest {
    @Rule
    public final Screens screens = new Screens(Downloader.class, DownloadManager2.class, FontContentProvider.class);

    @Test
    public void detailShowsFontNameAndPublisher() throws IOException {
        screens.serve();
        OnlineFontActivity activity = start(303);

        assertTrue("the detail shows the font's name: " + visibleTexts(activity),
                screens.waitFor(() -> visibleTexts(activity).contains("Brush Script")));
        assertTrue("the detail shows the publisher: " + visibleTexts(activity),
                visibleTexts(activity).contains("Letterloft"));
        assertTrue("the detail shows the price: " + visibleTexts(activity),
                screens.waitFor(() -> visibleTexts(activity).contains(activity.getString(R.string.yuan_tag, 2.0))));
    }

    @Test
    public void freeFontDownloadEndsInstalled() throws IOException {
        DownloadConditions.wifiAndFreeSpace();
        screens.serve();
        OnlineFontActivity activity = start(301);
        String install = activity.getString(R.string.install);
        assertTrue("a free font offers its install button: " + visibleTexts(activity),
                screens.waitFor(() -> visibleTexts(activity).contains(install)));

        activity.findViewById(R.id.online_theme_download_install_txt).performClick();

        // The server's font package is parsed, moved into the font folder and recorded.
        String identifier = "com.standin.font.roundhand";
        assertTrue("the font is installed: " + screens.server().requests(),
                screens.waitFor(() -> CustomizeCenterApplication.getDatabaseHelper().hasFont(identifier)));
        FontEntity font = CustomizeCenterApplication.getDatabaseHelper().getFontByName(identifier);
        assertEquals(2, (int) font.getVersionCode());
        File file = new File(FontConstants.fontDir, identifier + ".mttf");
        assertEquals(file.getAbsolutePath(), font.getPath());
        assertTrue("the package is in the font folder", file.isFile());
    }

    private OnlineFontActivity start(long fontId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineFontActivity.class);
        intent.putExtra(IntentKeys.FontExtraKey.MODULE_NAME.getKey(), IntentKeys.FontExtraKey.WAY_ID.getKey());
        intent.putExtra(IntentKeys.FontExtraKey.ID.getKey(), fontId);
        return screens.start(OnlineFontActivity.class, intent);
    }
}
