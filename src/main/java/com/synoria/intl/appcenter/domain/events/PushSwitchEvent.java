/*
 * Event carrying the push switch state and whether that change was confirmed.
 */
package com.synoria.intl.appcenter.domain.events;

public class PushSwitchEvent {
    public boolean enabled;
    public boolean confirmed;

    public PushSwitchEvent(boolean enabled, boolean confirmed) {
        this.enabled = enabled;
        this.confirmed = confirmed;
    }
}
