package com.meizu.advertise.api;

import android.os.Bundle;

/**
 * Set through AdManager.setWebJumpHandler. The plugin hands it the deep links of landing pages.
 */
public interface WebJumpHandler {

    void onJump(String deepLink, AdData adData, Bundle extras);
}
