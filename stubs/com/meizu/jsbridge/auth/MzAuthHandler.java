// Stand-in for the maker's JS bridge sign-in handler, which JsBridgeRegistrar loads by name: web pages get no sign-in through it.
package com.meizu.jsbridge.auth;

import android.app.Activity;
import android.content.Intent;

/**
 * Made once, for the first web page's screen; as it serves no sign-in, the results handed back to
 * it are dropped.
 */
public class MzAuthHandler {

    public MzAuthHandler(Activity activity) {
    }

    public void handleActivityResult(int resultCode, Intent data) {
    }

    public void clearResourse() {
    }
}
