package com.meizu.customizecenter;

import static com.meizu.customizecenter.Screens.catalogueNames;
import static com.meizu.customizecenter.Screens.visibleTexts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.util.Collections;

/**
 * The launcher started as Android starts it, from the manifest, against the server stand-in: the
 * theme home, the wallpaper tab, and the home's error state with the server down.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1800dp")
public class CustomizeCenterActivityTest {
    @Rule
    public final Screens screens = new Screens().drawing();

    @Before
    public void setUp() throws IOException {
        // The application's pool may have started the image loader before the native loader
        // went into test mode, and failed; it starts here then.
        Screens.imageLoader();
        screens.serve();
    }

    @Test
    public void launcherShowsThemeHomeBlocks() {
        CustomizeCenterActivity activity = screens.start(CustomizeCenterActivity.class);

        assertTrue("the theme home shows its rank titles",
                screens.waitFor(() -> visibleTexts(activity).contains("New arrivals")));
        assertFalse("the theme home shows catalogue themes: " + visibleTexts(activity),
                Collections.disjoint(visibleTexts(activity), catalogueNames("themes")));
    }

    @Test
    public void wallpaperTabShowsWallpaperBlocks() {
        CustomizeCenterActivity activity = screens.start(CustomizeCenterActivity.class);
        screens.waitFor(() -> visibleTexts(activity).contains("New arrivals"));

        activity.getSupportActionBar().getTabAt(1).select();

        assertTrue("the wallpaper home shows its rank titles: " + visibleTexts(activity),
                screens.waitFor(() -> visibleTexts(activity).contains("New wallpapers")));
        assertFalse("the theme home is scrolled away", visibleTexts(activity).contains("New arrivals"));
    }

    @Test
    public void homeShowsErrorStateWhenServerIsDown() {
        screens.server().stop();
        CustomizeCenterActivity activity = screens.start(CustomizeCenterActivity.class);
        String error = activity.getString(R.string.internet_error_tap_to_reload);

        assertTrue("the home shows its network error",
                screens.waitFor(() -> visibleTexts(activity).contains(error)));
    }
}
