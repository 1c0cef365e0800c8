package com.meizu.advertise.config;

/**
 * Style of the ad icon; the same settings as the image.
 */
public interface IconConfig extends ImageConfig {
}
