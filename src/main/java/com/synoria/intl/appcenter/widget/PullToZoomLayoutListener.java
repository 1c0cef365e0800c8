package com.synoria.intl.appcenter.widget;

/**
 * Hears how opaque the part under a PullToZoomGroup's gallery is as the gallery zooms: 1 at rest,
 * less as the gallery grows.
 */
public interface PullToZoomLayoutListener {
    void bottomViewAlphaListener(float alphaValue);
}
