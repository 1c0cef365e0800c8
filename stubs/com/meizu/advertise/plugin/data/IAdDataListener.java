// Stand-in for the ad plug-in's data listener interface (com.meizu.advertise.plugin.data), which the host proxies.
package com.meizu.advertise.plugin.data;

public interface IAdDataListener {

    void onNoAd(long delay);
}
