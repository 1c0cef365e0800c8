/*
 * Callback for a hybrid pay result with a code, a result id and a message.
 */
package com.meizu.open.pay.sdk;

public interface PayHybridResultListener {
    public void onHybridResult(int resultCode, String resultUUID, String message);
}
