// Stand-in for the native-ad vendor's load callback (com.quarelix.nativesdk).
package com.quarelix.nativesdk;

import java.util.List;

public interface AdListener {
    void onAdsLoaded(List<Campaign> campaigns);

    void onAdsFailed(String error);
}
