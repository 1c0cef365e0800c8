/*
 * Callback taking a numeric result code and a result string.
 */
package com.meizu.open.pay.sdk;

public interface IResultListener {
    public void onResult(int resultCode, String resultStr);
}
