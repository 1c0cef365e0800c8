package com.meizu.dynamic;

/**
 * Told once the install of a plugin has finished, whether or not it loaded.
 */
public interface Callback {

    void onInstallFinish();
}
