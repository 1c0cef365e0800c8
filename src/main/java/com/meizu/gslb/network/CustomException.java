package com.meizu.gslb.network;

import java.io.IOException;

/**
 * A GSLB failure that is not the network's own, such as an address table that cannot be read.
 */
public class CustomException extends IOException {

    public CustomException(String message) {
        super(message);
    }
}
