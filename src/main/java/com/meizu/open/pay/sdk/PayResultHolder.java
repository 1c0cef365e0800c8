/*
 * Lazily creates and holds one ResultDispatcher. release clears the dispatcher's listener and
 * drops it, so the next getInstance builds a fresh one.
 */
package com.meizu.open.pay.sdk;

public class PayResultHolder {
    private static ResultDispatcher instance;

    public static ResultDispatcher getInstance() {
        if (instance == null) {
            instance = new ResultDispatcher();
        }
        return instance;
    }

    public static void release () {
        if (instance != null) {
            instance.clear();
        }
        instance = null;
    }

    public static boolean isActive() {
        return instance != null;
    }
}
