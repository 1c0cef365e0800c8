package com.meizu.customizecenter.common.helper.init;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.common.helper.CacheHelper;
import com.meizu.customizecenter.common.helper.image.ImageLoader;

/**
 * Sets up the helpers every screen relies on, before the screen builds its views: drawee views
 * can only be inflated once the image pipeline exists. The application also sets them up on a
 * worker thread, which a screen may outrun; calling this again costs nothing.
 */
public class AppHelperInit {

    public static void init() {
        ImageLoader.getInstance();
        CacheHelper.getInstance(CustomizeCenterApplication.getInstance());
    }
}
