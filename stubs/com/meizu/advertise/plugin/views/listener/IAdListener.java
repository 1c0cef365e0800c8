// Stand-in for the ad plug-in's view listener interface (com.meizu.advertise.plugin.views.listener), which the host proxies.
package com.meizu.advertise.plugin.views.listener;

public interface IAdListener {

    void onNoAd(long delay);
}
