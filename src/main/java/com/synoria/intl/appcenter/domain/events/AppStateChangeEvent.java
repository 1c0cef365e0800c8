package com.synoria.intl.appcenter.domain.events;

import com.synoria.intl.appcenter.domain.download.State;

/**
 * An app's install has ended (installed or failed): the pages that list apps show it anew.
 */
public class AppStateChangeEvent {
    public final String packageName;
    public final State.StateEnum state;

    public AppStateChangeEvent(String packageName, State.StateEnum state) {
        this.packageName = packageName;
        this.state = state;
    }
}
