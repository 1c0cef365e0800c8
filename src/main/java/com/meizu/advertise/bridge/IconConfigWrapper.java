/*
 * Adds the IconConfig interface to the image config wrapper without adding any behavior.
 */
package com.meizu.advertise.bridge;

import com.meizu.advertise.config.IconConfig;

public class IconConfigWrapper extends ImageConfigWrapper implements IconConfig {

    public IconConfigWrapper(Object config) {
        super(config);
    }

}
