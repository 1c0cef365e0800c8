package com.meizu.gslb;

/**
 * Implemented by a request (or by the app's settings) that carries its own
 * {@link GslbConfiguration}.
 */
public interface GslbConfigurable {

    GslbConfiguration getConfiguration();
}
