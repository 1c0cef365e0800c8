package com.meizu.open.pay.sdk.thirdparty;

/**
 * A payment handed to a third-party payment app. ThirdPartyPayController cancels it when the
 * flow is cancelled.
 */
public abstract class ThirdPartyBaseClient {

    /**
     * Stops the payment in progress; its result is no longer delivered.
     */
    public abstract void cancel();
}
