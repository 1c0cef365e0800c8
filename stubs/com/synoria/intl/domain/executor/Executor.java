// Stand-in for the in-house domain library's Executor (com.synoria.intl.domain.executor): runs interactors off the main thread.
package com.synoria.intl.domain.executor;

/**
 * Runs work in the background.
 */
public interface Executor {

    void execute(Runnable work);
}
