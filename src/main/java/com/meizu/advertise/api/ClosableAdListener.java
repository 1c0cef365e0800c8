package com.meizu.advertise.api;

/**
 * Listener of an ad the user can close. The plugin's close callback reaches it as onClose.
 */
public interface ClosableAdListener extends AdListener {

    void onClose();
}
