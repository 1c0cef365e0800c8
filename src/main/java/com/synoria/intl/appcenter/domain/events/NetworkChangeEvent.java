/*
 * Event telling subscribers whether the network is now connected.
 */
package com.synoria.intl.appcenter.domain.events;

public class NetworkChangeEvent {
    public boolean connected;

    public NetworkChangeEvent(boolean connected) {
        this.connected = connected;
    }
}
