/*
 * Holds a third-party pay client and forwards cancel to it.
 */
package com.meizu.open.pay.sdk;

import com.meizu.open.pay.sdk.thirdparty.ThirdPartyBaseClient;

public class ThirdPartyPayController {
    public interface PayResult {

    }

    private static final String TAG = ThirdPartyPayController.class.getSimpleName();
    protected ThirdPartyBaseClient thirdPartyClient;

    public void cancel() {
        // Without a client, cancel does nothing.
        if (thirdPartyClient != null) {
            thirdPartyClient.cancel();
        }
    }
}
