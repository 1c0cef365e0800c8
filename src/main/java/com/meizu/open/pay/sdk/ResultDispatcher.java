/*
 * Delivers at most one result per instance to its listener, then releases PayResultHolder.
 */
package com.meizu.open.pay.sdk;

public class ResultDispatcher {

    private AbstractResultListener listener;
    private boolean finished = false;

    public void dispatch(int resultCode, String result) {
        if (!finished) {
            // Set before the callback so that a re-entrant dispatch from the listener is ignored.
            finished = true;
            if (listener != null) {
                listener.onResult(resultCode, result);
            }
            PayResultHolder.release();
        }
    }

    public void clear () {
        listener = null;
    }
}
