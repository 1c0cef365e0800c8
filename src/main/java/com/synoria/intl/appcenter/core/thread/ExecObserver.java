/*
 * Callback invoked after a submitted runnable finishes without throwing.
 */
package com.synoria.intl.appcenter.core.thread;

public interface ExecObserver {
    void onComplete();
}
