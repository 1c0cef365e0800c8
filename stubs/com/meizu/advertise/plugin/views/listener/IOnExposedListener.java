// Stand-in for the ad plug-in's exposure listener interface (com.meizu.advertise.plugin.views.listener), which the host proxies; with no ad nothing is exposed, so it has no calls.
package com.meizu.advertise.plugin.views.listener;

public interface IOnExposedListener {
}
