package com.meizu.open.pay.sdk;

/**
 * Holds the one pay flow in progress, as PayResultHolder holds the result dispatcher.
 */
public class PayFlowHolder {
    private static PayFlow instance;

    /**
     * Creates a new flow lazily, including after every release().
     */
    public static synchronized PayFlow getInstance() {
        if (instance == null) {
            instance = new PayFlow();
        }
        return instance;
    }

    /**
     * Drops the flow; the next payment starts a new one.
     */
    public static synchronized void release() {
        instance = null;
    }
}
