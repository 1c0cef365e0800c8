// Stand-in for the ad plug-in's data listener interface (com.meizu.advertise.plugin.data), which the host proxies.
package com.meizu.advertise.plugin.data;

public interface IAdDataListener {

    void onSuccess(AdData data);

    void onNoAd(long delay);

    void onFailure(int statusCode);
}
