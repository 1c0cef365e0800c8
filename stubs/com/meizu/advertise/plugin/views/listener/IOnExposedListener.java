// Stand-in for the ad plug-in's exposure listener interface (com.meizu.advertise.plugin.views.listener), which the host proxies.
package com.meizu.advertise.plugin.views.listener;

public interface IOnExposedListener {

    void onExposed();
}
