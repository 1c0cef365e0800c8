/*
 * Result listener base that forwards each onResult call unchanged to a held delegate
 * IResultListener.
 */
package com.meizu.open.pay.sdk;

public abstract class AbstractResultListener implements IResultListener {

    private IResultListener delegate;

    @Override
    public void onResult(int resultCode, String resultStr) {
        delegate.onResult(resultCode, resultStr);
    }

}
