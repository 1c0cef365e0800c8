// Stand-in for the in-house domain library's MainThread (com.synoria.intl.domain.executor): posts work to the UI thread.
package com.synoria.intl.domain.executor;

/**
 * Runs work on the main (UI) thread.
 */
public interface MainThread {

    void post(Runnable runnable);
}
