// Stand-in for the native-ad vendor's click callback (com.quarelix.nativesdk).
package com.quarelix.nativesdk;

public interface ClickListener {
    void onClickResult(Campaign campaign, String msg, int clickCount);

    void onClickFailed(Campaign campaign, String clickUrl);
}
