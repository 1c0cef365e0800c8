// Stand-in for the ad plug-in's close listener interface (com.meizu.advertise.plugin.views.listener), which the host proxies.
package com.meizu.advertise.plugin.views.listener;

public interface IOnCloseListener {

    void onClose();
}
