// Stand-in for the native-ad vendor's promoted ad (com.quarelix.nativesdk): a campaign shown as a promotion.
package com.quarelix.nativesdk;

public class NativeAd extends Campaign {
}
