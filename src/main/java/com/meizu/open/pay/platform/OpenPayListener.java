/*
 * Callback that receives a pay result code and a message.
 */
package com.meizu.open.pay.platform;

public interface OpenPayListener {

    public void onPayResult(int payResult, String message);
}
