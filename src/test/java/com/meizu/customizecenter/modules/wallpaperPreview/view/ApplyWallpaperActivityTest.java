/*
 * The Screens rule, set to draw, starts ApplyWallpaperActivity with the wallpaper id as a string
 * extra and serves the catalogue from a local server whose logged requests the tests check. One
 * test follows a user's path: download, the account page, the user's own wallpapers, then back
 * into the apply screen from the grid. The other previews the catalogue wallpaper and sets it on
 * the home screen. Both set the wallpaper through openSettingChoices and confirm it by the colour
 * of the centre pixel of the bitmap Robolectric's wallpaper manager holds.
 */
package com.meizu.customizecenter.modules.wallpaperPreview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;

import com.meizu.customizecenter.DownloadConditions;
import com.meizu.customizecenter.NativePapActivity;
import com.meizu.customizecenter.R;
import com.meizu.customizecenter.Screens;
import com.meizu.customizecenter.common.wallpaper.common.BitmapBlurUtil;
import com.meizu.customizecenter.common.wallpaper.download.WallpaperDownloadManager;
import com.meizu.customizecenter.model.wallpaper.WallpaperInfo;
import com.meizu.customizecenter.modules.myAccount.view.AccountActivity;
import com.meizu.customizecenter.widget.WallpaperPreviewLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;


/**
 * The wallpaper screen opened on one catalogue wallpaper by its id, as the home blocks open it:
 * the wallpaper is fetched and previewed, and "set as home screen" sets it through the wallpaper
 * manager; a downloaded wallpaper is among the user's own, and set from there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h800dp")
public class ApplyWallpaperActivityTest {
    /** Catalogue wallpaper 201 and its colour. */
    private static final long WALLPAPER_ID = 201;
    /**
     * Only the low 24 bits are compared, so alpha does not matter: an opaque pixel 0xFF5C8DB8
     * masked with 0xFFFFFF gives 0x5C8DB8.
     */
    private static final int WALLPAPER_RGB = 0x5C8DB8;

    /** The pager's images load once drawn. */
    @Rule
    public final Screens screens = new Screens(WallpaperDownloadManager.class).drawing();

    @Test
    public void downloadedWallpaperIsInMyWallpapersAndSetFromThere() throws IOException {
        // The server starts before the activity, which asks for the wallpaper as it opens.
        screens.serve();
        DownloadConditions.wifiAndFreeSpace();
        ApplyWallpaperActivity activity = start();
        View download = activity.findViewById(R.id.btn_download_wallpaper);
        // The buttons answer once the wallpaper's page has loaded; a tap that is answered shows
        // the progress until the download ends, and the user doesn't tap again meanwhile.
        assertTrue("the wallpaper is downloaded", screens.waitFor(() -> {
            // Tapping only while no progress dialog is showing keeps to one answered tap; taps
            // made before the page has loaded are simply repeated on the next poll.
            Dialog progress = ShadowDialog.getLatestDialog();
            if (download.isEnabled() && (progress == null || !progress.isShowing())) {
                download.performClick();
            }
            // The button turning disabled is taken as the download having finished.
            return !download.isEnabled();
        }));

        // As the launcher's account menu opens the account page.
        AccountActivity account = screens.start(AccountActivity.class);
        // The wallpaper entry starts NativePapActivity, which screens.follow picks up from the
        // account activity.
        account.findViewById(R.id.account_wallpaper_layout).performClick();
        NativePapActivity mine = screens.follow(account, NativePapActivity.class);
        // The first tab's title ends in the count, here " 1" for the single download.
        assertTrue("the saved wallpaper is counted", mine.getSupportActionBar().getTabAt(0).getText().toString().endsWith(" 1"));
        GridView grid = (GridView) mine.findViewById(R.id.grid_view);
        // The single cell must also be shown, so the click below lands on a real view.
        assertTrue("and listed, to apply or delete", screens.waitFor(() -> grid.getCount() == 1 && grid.getChildAt(0).isShown()));

        // Clicking the first cell opens a new ApplyWallpaperActivity for the saved wallpaper.
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        ApplyWallpaperActivity saved = screens.follow(mine, ApplyWallpaperActivity.class);
        View apply = openSettingChoices(saved);
        // Chooses home and lock screen together, then confirms with the apply button.
        saved.findViewById(R.id.setting_both).performClick();
        apply.performClick();
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(saved);
        assertTrue("the saved wallpaper is set on the home and the lock screen", screens.waitFor(() ->
                shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM) != null
                        && shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_LOCK) != null));
        Bitmap lock = shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_LOCK);
        // The lock bitmap must carry the wallpaper's colour as well, not only be present.
        assertEquals(WALLPAPER_RGB, lock.getPixel(lock.getWidth() / 2, lock.getHeight() / 2) & 0xFFFFFF);
    }

    @Test
    public void catalogueWallpaperIsPreviewedAndSetOnHomeScreen() throws IOException {
        screens.serve();
        ApplyWallpaperActivity activity = start();

        // The detail request must carry this wallpaper's id in its query.
        assertTrue("the wallpaper's detail is asked for: " + screens.server().requests(),
                screens.waitFor(() -> screens.requested("/wallpapers/public/wallPaper/detail", "id=" + WALLPAPER_ID)));
        // The preview image comes from this id's 1080x1920 file.
        assertTrue("the wallpaper itself is shown: " + screens.server().requests(),
                screens.waitFor(() -> screens.requested("/img/wallpapers/" + WALLPAPER_ID + "/1080x1920.png", "")));

        View apply = openSettingChoices(activity);
        // In setting mode the radio group of targets becomes visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setting_type_radio_group).getVisibility());

        // setting_launcher picks the home screen only, so only FLAG_SYSTEM is checked below.
        activity.findViewById(R.id.setting_launcher).performClick();
        apply.performClick();

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
        assertTrue("the home screen wallpaper is set",
                screens.waitFor(() -> shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM) != null));
        Bitmap home = shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(home);
        assertEquals(WALLPAPER_RGB, home.getPixel(home.getWidth() / 2, home.getHeight() / 2) & 0xFFFFFF);
        // After setting, the blur view must be hidden and the pager shown again.
        assertTrue("once set, the wallpaper is shown again without the blur over it", screens.waitFor(() ->
                activity.findViewById(R.id.blur_view).getVisibility() != View.VISIBLE
                        && activity.findViewById(R.id.wallpaperPreviewViewPager).isShown()));
    }

    /**
     * Apply first opens the setting choices over the wallpaper; the buttons answer once its page
     * has loaded. Returns the apply button.
     */
    private View openSettingChoices(ApplyWallpaperActivity activity) {
        WallpaperPreviewLayout preview = (WallpaperPreviewLayout) activity.findViewById(R.id.wallpaper_preview_layout);
        View apply = activity.findViewById(R.id.btn_apply_wallpaper);
        boolean settingMode = false;
        // Up to 30 taps, each followed by up to two seconds of waiting, so a page still loading
        // has about a minute before the test fails.
        for (int i = 0; i < 30 && !settingMode; i++) {
            apply.performClick();
            settingMode = screens.waitFor(preview::isSettingMode, Duration.ofSeconds(2));
        }
        assertTrue("apply opens the setting choices", settingMode);
        return apply;
    }

    private ApplyWallpaperActivity start() {
        // Gives BitmapBlurUtil an empty wallpaper list before each start; it is set on the class,
        // not per activity, so it would otherwise carry over.
        BitmapBlurUtil.setWallpaperList(new ArrayList<WallpaperInfo>());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyWallpaperActivity.class);
        // The id is passed as a string, here "201".
        intent.putExtra("id", String.valueOf(WALLPAPER_ID));
        return screens.start(ApplyWallpaperActivity.class, intent);
    }
}
