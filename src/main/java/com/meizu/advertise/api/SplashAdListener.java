package com.meizu.advertise.api;

/**
 * Listener of a splash ad. The plugin's close callback reaches it as onAdDismissed.
 */
public interface SplashAdListener extends AdListener {

    void onAdDismissed();
}
