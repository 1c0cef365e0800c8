package com.synoria.intl.appcenter.data.net;

/**
 * Gets the answer of one request on the main thread: the bean, or null when the request failed
 * (no connection, an HTTP error, an envelope code other than 200, or an answer that does not
 * parse).
 */
public interface DataListener<T> {

    void onResult(T result);
}
