/*
 * Event carrying an integer code and a long timestamp to subscribers.
 */
package com.synoria.intl.appcenter.domain.events;

public class ProgressEvent {
    public int code;
    public long timestamp;

    public ProgressEvent(int code, long timestamp) {
        this.code = code;
        this.timestamp = timestamp;
    }
}
